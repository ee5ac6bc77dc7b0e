/*
 * Serializable data holder for one company's profile: name, two intro texts, phone, address,
 * contact person, email, website, coordinates, a distance value, a push flag and an image.
 * Implementing Serializable lets an instance be passed whole between components that accept
 * serialized objects. The id and website fields are public, so callers can read or write them
 * directly as well as through the setters.
 */
package com.example.youshi.bean;

import java.io.Serializable;

/**
 * 企业
 */
public class Company implements Serializable {
	public int id;
	private String name;
	private String intro;
	private String intro2;
	private double lat;
	private double lon;
	/**
	 * distance is only stored as given by its setter; nothing here derives it from lat and lon.
	 */
	private double distance;
	private String img;
	private String tel;
	private String addr;
	private String contactor;
	private String email;
	public String website;
	private int push_flag;
	/**
	 * Fixed serialization version, so serialized forms stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro2() {
		return intro2;
	}

	public void setIntro2(String intro2) {
		this.intro2 = intro2;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public int getPush_flag() {
		return push_flag;
	}

	public void setPush_flag(int push_flag) {
		this.push_flag = push_flag;
	}
}
