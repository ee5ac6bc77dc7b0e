/*
 * Parses a reply into ProductImage entries. The inherited fromBaseJson reads the envelope first;
 * unless ret_code is "-1", fromJson walks the "product_image" array and appends one image, with
 * its img and intro, to mProductImageList.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetCompanyPImageRes extends BaseRes{
	public Object retObject;
	public List<ProductImage> mProductImageList;
	public GetCompanyPImageRes() {
        mProductImageList =new  ArrayList<ProductImage>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// With ret_code "-1" the list stays empty and no exception is raised.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;
		JSONObject localProductImageObject;
		JSONArray localProductImageList;
		ProductImage localProductImage;
		try {
			jsonParser = new JSONTokener(content);
			localJsonObject = (JSONObject) jsonParser.nextValue();
			if (localJsonObject.has("product_image")) {
				localProductImageList = localJsonObject.getJSONArray("product_image");
				for (int i = 0; i < localProductImageList.length(); i++) {
					localProductImage = new ProductImage();
					localProductImageObject = (JSONObject) localProductImageList.get(i);
					// An absent key leaves that ProductImage field at the value a new object
					// starts with.
					if (localProductImageObject.has("img")) {
						localProductImage.setImg(localProductImageObject.getString("img"));
					}
					if (localProductImageObject.has("intro")) {
						localProductImage.setIntro(localProductImageObject.getString("intro"));
					}

					mProductImageList.add(localProductImage);
				}
			}
		} catch (JSONException ex) {
			// Only JSONException is caught here. A top-level value that is not an object throws
			// ClassCastException past this block, and getResult wraps it.
			throw new Exception(ex.toString());
		}
	}
}
