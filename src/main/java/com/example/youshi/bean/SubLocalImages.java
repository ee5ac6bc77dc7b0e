/*
 * One folder's path and the image paths inside it; the image list starts empty, and setmImagesUrl
 * replaces it with the given list instead of copying it.
 */
package com.example.youshi.bean;

import java.util.ArrayList;

/**
 * 一个文件夹的图片
 */
public class SubLocalImages {
	public String mFolderUrl;
	public ArrayList<String> mImagesUrl = new ArrayList<String>();

	public String getmFolderUrl() {
		return mFolderUrl;
	}

	public void setmFolderUrl(String mFolderUrl) {
		this.mFolderUrl = mFolderUrl;
	}

	public void setmImagesUrl(ArrayList<String> mImagesUrl) {
		this.mImagesUrl = mImagesUrl;
	}
}
