/*
 * Parses the product_image array of a response into ProductImage beans, each holding an image URL
 * and an intro text. getResult runs fromBaseJson first and parses the inherited result only when
 * ret_code is not "-1".
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetProductImagesRes extends BaseRes {
	
	public GetProductImagesRes(){
		super();
		// The list is created here rather than at its declaration. Either way it exists before
		// fromJson appends to it, so a fresh instance starts empty.
		mProductImageList = new ArrayList<ProductImage>();
	}
	
	public List<ProductImage> mProductImageList; //产品图片列表
	public Object retObject;
	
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
			if(localJsonObject.has("product_image")){
				JSONArray localProductImageList = localJsonObject.getJSONArray("product_image");
				for(int i = 0 ; i < localProductImageList.length() ; i++){
					ProductImage localProductImage = new ProductImage();
					JSONObject localProductImageObject = (JSONObject) localProductImageList.get(i) ;
					if(localProductImageObject.has("img")){
						localProductImage.setImg(localProductImageObject.getString("img"));
					}
					if(localProductImageObject.has("intro")){
						localProductImage.setIntro(localProductImageObject.getString("intro"));
					}
					// Each element is added even if it lacks both img and intro, and elements stay
					// in array order.
					mProductImageList.add(localProductImage);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
}
