/*
 * Parses a product-search reply into Product beans that carry only id, name and img. getResult
 * handles the envelope through the inherited fromBaseJson and calls fromJson on the inherited
 * result unless ret_code is "-1". fromJson reads have_next and appends one Product per element of
 * the product array to mProductList.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProductSearchRes extends BaseRes {
	public int have_next;
	public List<Product> mProductList = new ArrayList<Product>();
	public Object retObject;
	public void getResult(String resString) throws Exception {
		try {
			fromBaseJson(resString);
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}

	}

	public void fromJson(String json) throws Exception {
		try {
			JSONTokener localJSONTokener = new JSONTokener(json);
			JSONObject localJsonObject = (JSONObject) localJSONTokener.nextValue();
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			// A missing product key leaves mProductList untouched, so callers see an absent array
			// and an empty one the same way.
			if (localJsonObject.has("product")) {
				JSONArray ProductList = localJsonObject.getJSONArray("product");
				for (int k = 0; k < ProductList.length(); k++) {
					Product localProduct = new Product();
					JSONObject localProductObject = (JSONObject) ProductList.get(k);
					if (localProductObject.has("id")) {
						localProduct.setId(localProductObject.getInt("id"));
					}
					if (localProductObject.has("name")) {
						localProduct.setName(localProductObject.getString("name"));
					}
					if (localProductObject.has("img")) {
						localProduct.setImg(localProductObject.getString("img"));
					}
					mProductList.add(localProduct);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}

}
