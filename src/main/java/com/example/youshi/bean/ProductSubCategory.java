/*
 * Product subcategory with an id and a name; the no-arg constructor leaves id 0 and name null,
 * while the two-argument one sets both at once.
 */
package com.example.youshi.bean;

/**
 * 产品小类
 */
public class ProductSubCategory {
	public int id;
	private String name;

	public ProductSubCategory() {
	}

	public ProductSubCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
