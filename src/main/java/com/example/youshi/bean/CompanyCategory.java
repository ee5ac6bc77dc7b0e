/*
 * Data holder for one company category: a numeric id, a display name and an image reference.
 */
package com.example.youshi.bean;

/**
 * 企业分类
 */
public class CompanyCategory {
	private int id;
	private String name;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
