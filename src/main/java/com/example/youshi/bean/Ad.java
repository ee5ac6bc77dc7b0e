/*
 * Plain data holder for one advertisement entry: an image reference plus the ids of the company
 * and info item it points at, and a type number, each kept in a private field.
 */
package com.example.youshi.bean;

/**
 * 广告
 */
public class Ad {
	/**
	 * Numeric ids start at 0 until a setter assigns them.
	 */
	private int company_id;
	private String img;
	private int info_id;
	private int typeClass;
	private String code;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getInfo_id() {
		return info_id;
	}

	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}

	public int getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(int typeClass) {
		this.typeClass = typeClass;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
