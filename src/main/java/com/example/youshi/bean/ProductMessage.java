/*
 * Serializable record of one info post: author id and name, push and top flags, title, content,
 * contact person, phone, a time string, coordinates, address, collect count, image and a distance.
 * Instances can be passed whole between components that accept serialized objects, and id is also
 * a public field that callers can use directly.
 */
package com.example.youshi.bean;

import java.io.Serializable;

/**
 * 资讯
 */
public class ProductMessage implements Serializable {
	public int id;
	private int user_id;
	private String other_name;
	private int push_flag;
	/**
	 * Both flags are stored as given ints; no meaning for particular values is assigned here.
	 */
	private int top_flag;
	private String title;
	private String content;
	private String contactor;
	private String tel;
	/**
	 * The time is kept as the supplied string and is not parsed.
	 */
	private String time;
	private double lat;
	private double lon;
	private String addr;
	private int collect_count;
	private String img;
	/**
	 * distance is only stored; nothing here derives it from lat and lon.
	 */
	private double distance;
	/**
	 * Fixed serialization version, so serialized forms stay readable while fields change only
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPush_flag() {
		return push_flag;
	}

	public void setPush_flag(int push_flag) {
		this.push_flag = push_flag;
	}

	public int getTop_flag() {
		return top_flag;
	}

	public void setTop_flag(int top_flag) {
		this.top_flag = top_flag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}
}
