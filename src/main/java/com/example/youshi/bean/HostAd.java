/*
 * Groups advertisements under one class name; getmList returns the list held here, so callers fill
 * it in place.
 */
package com.example.youshi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告分类
 */
public class HostAd {
	private String class_name;
	private List<Ad> mList = new ArrayList<Ad>();

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public List<Ad> getmList() {
		return mList;
	}
}
