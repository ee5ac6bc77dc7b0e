/*
 * Parses one page of products into Product beans with id, name and img. getResult parses the
 * envelope through fromBaseJson and, unless ret_code is "-1", calls fromJson on the inherited
 * result. fromJson reads have_next and the product array.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetProductsFromCategoryRes extends BaseRes {

	/**
	 * Left at 0 when the key is missing. getInt also accepts numeric strings, and a non-numeric
	 * value throws JSONException.
	 */
	public int have_next;
	public List<Product> mProductList = new ArrayList<Product>();
	public Object retObject;
	
	public GetProductsFromCategoryRes() {
		super();
	}
	
	public void getResult(String resp) throws Exception{
		try{
			fromBaseJson(resp);
			if(!ret_code.equals("-1")){
				fromJson(result);
			}
		}catch(Exception e){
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
				JSONArray ProductList = localJsonObject.getJSONArray("product");
				for(int i = 0 ; i < ProductList.length() ; i++){
					Product localProduct = new Product();
					JSONObject localProductObject = (JSONObject) ProductList.get(i);
					if(localProductObject.has("id")){
						localProduct.setId(localProductObject.getInt("id"));
					}
					if(localProductObject.has("name")){
						localProduct.setName(localProductObject.getString("name"));
					}
					if(localProductObject.has("img")){
						localProduct.setImg(localProductObject.getString("img"));
					}
					// Products keep the array order, and repeated fromJson calls keep appending to
					// the same list.
					mProductList.add(localProduct);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
