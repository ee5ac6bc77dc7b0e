/*
 * Parses one page of products into Product beans, reading have_next and the product array the same
 * way as GetProductsFromCategoryRes. getResult parses the envelope with fromBaseJson and calls
 * fromJson on the inherited result unless ret_code is "-1".
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetProductsFromCompanyRes extends BaseRes {

	public int have_next;
	public List<Product> mProductList = new ArrayList<Product>();
	public Object retObject;
	
	public GetProductsFromCompanyRes() {
		super();
	}
	
	public void getResult(String resp) throws Exception{
		try{
			fromBaseJson(resp);
			if(!ret_code.equals("-1")){
				fromJson(result);
			}
		}catch(Exception e){
			// The new Exception keeps only the original toString as its message; the cause and
			// stack trace are dropped.
			throw new Exception(e.toString());
		}
	}
	
	public void fromJson(String json) throws Exception{
		try{
			//将字符串转化为json
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue();
			if(localJsonObject.has("have_next")){
				have_next = localJsonObject.getInt("have_next");
			}
			if(localJsonObject.has("product")){
				JSONArray localProductList = localJsonObject.getJSONArray("product");
				for(int i = 0 ; i < localProductList.length() ; i++){
					Product localProduct = new Product();
					// Each element is cast to JSONObject, so a non-object element ends parsing
					// with ClassCastException, which getResult rewraps.
					JSONObject localProductObject = (JSONObject) localProductList.get(i);
					if(localProductObject.has("id")){
						localProduct.setId(localProductObject.getInt("id"));
					}
					if(localProductObject.has("name")){
						localProduct.setName(localProductObject.getString("name"));
					}
					if(localProductObject.has("img")){
						localProduct.setImg(localProductObject.getString("img"));
					}
					mProductList.add(localProduct);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
