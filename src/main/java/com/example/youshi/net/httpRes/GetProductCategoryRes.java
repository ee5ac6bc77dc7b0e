/*
 * Builds a two-level product category tree from the big_class array of the payload. getResult
 * parses the envelope through fromBaseJson and calls fromJson on the inherited result unless
 * ret_code is "-1". fromJson creates one ProductCategory per big_class entry and fills its subList
 * from that entry's nested sub_class array. Array order is kept at both levels.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductCategory;
import com.example.youshi.bean.ProductSubCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取产品种类列表
 *
 */
public class GetProductCategoryRes extends BaseRes {

	/**
	 * Holds the top-level categories in payload order and grows on every fromJson call.
	 */
	public List<ProductCategory> mProductCategoryList = new ArrayList<ProductCategory>();
	public Object retObject;
	
	public GetProductCategoryRes() {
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
			// A non-object payload fails this cast with ClassCastException, which bypasses the
			// JSONException catch below.
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue();
			if(localJsonObject.has("big_class")){
				JSONArray localBigClassList = localJsonObject.getJSONArray("big_class");
				for(int i = 0 ; i < localBigClassList.length() ; i++){
					ProductCategory localProductCategory = new ProductCategory();
					JSONObject ProductCategoryObject = (JSONObject) localBigClassList.get(i);
					if(ProductCategoryObject.has("id")){
						localProductCategory.setId(ProductCategoryObject.getInt("id"));
					}
					if(ProductCategoryObject.has("name")){
						localProductCategory.setName(ProductCategoryObject.getString("name"));
					}
					// A category without sub_class is still added; it just gets no sub categories
					// appended here.
					if(ProductCategoryObject.has("sub_class")){
						JSONArray localSubCategoryList = ProductCategoryObject.getJSONArray("sub_class");
						for(int j = 0 ; j < localSubCategoryList.length() ; j++){
							ProductSubCategory localProductSubCategory = new ProductSubCategory();
							JSONObject localSubProductsObject = (JSONObject) localSubCategoryList.get(j);
							if(localSubProductsObject.has("id")){
								localProductSubCategory.setId(localSubProductsObject.getInt("id"));
							}
							if(localSubProductsObject.has("name")){
								localProductSubCategory.setName(localSubProductsObject.getString("name"));
							}
							// Writes straight into the public subList field of ProductCategory.
							localProductCategory.subList.add(localProductSubCategory);
						}
					}
					mProductCategoryList.add(localProductCategory);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
