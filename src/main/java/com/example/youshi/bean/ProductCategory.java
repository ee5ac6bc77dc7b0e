/*
 * Top-level product category holding an id, a name and its subcategories; subList starts empty, is
 * public, and getSubList returns that same list, so callers fill it in place.
 */
package com.example.youshi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品大类
 */
public class ProductCategory {
	public int id;
	private String name;
	public List<ProductSubCategory> subList = new ArrayList<ProductSubCategory>();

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

	public List<ProductSubCategory> getSubList() {
		return subList;
	}
}
