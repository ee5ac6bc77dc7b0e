/*
 * Pairs one product image reference with its intro text, both read and written through accessors.
 */
package com.example.youshi.bean;

/**
 * 产品图片
 */
public class ProductImage {
	private String img;
	private String intro;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
