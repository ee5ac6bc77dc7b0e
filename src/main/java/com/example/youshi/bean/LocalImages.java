/*
 * Flat list of image paths plus per-folder groups; both lists start empty.
 */
package com.example.youshi.bean;

import java.util.ArrayList;

/**
 * 本机图片，按文件夹分组
 */
public class LocalImages {
	public ArrayList<String> mAllImagesUrl = new ArrayList<String>();
	public ArrayList<SubLocalImages> mFolderList = new ArrayList<SubLocalImages>();
}
