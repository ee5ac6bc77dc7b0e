/*
 * Holds the current user's account and profile: login name and password, account type, two social
 * ids, avatar image, score, a rights flag, contact person, phone, company, address and
 * coordinates. An id of 0 marks the logged-out state, and clear returns every field to its
 * default, so that check holds again afterwards.
 */
package com.example.youshi.bean;

/**
 * 用户信息，id为0表示未登录
 */
public class UserInfo {
	private int id;
	private String user_name;
	private String user_pwd;
	private int use_type;
	private String wei_id;
	private String qq_id;
	private String img;
	private int score;
	private int right_flag;
	private String contactor;
	private String tel;
	private String company;
	private String addr;
	private double lat;
	private double lon;

	/**
	 * 注销：回到未登录状态
	 */
	public void clear() {
		// Setting id to 0 restores the logged-out marker; the lines after it null every string and
		// zero every number, so no profile data from the previous account remains.
		id = 0;
		user_name = user_pwd = wei_id = qq_id = img = null;
		use_type = score = right_flag = 0;
		contactor = tel = company = addr = null;
		lat = lon = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public String getWei_id() {
		return wei_id;
	}

	public void setWei_id(String wei_id) {
		this.wei_id = wei_id;
	}

	public String getQq_id() {
		return qq_id;
	}

	public void setQq_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getUse_type() {
		return use_type;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getRight_flag() {
		return right_flag;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
