/*
 * Result holder whose retCode starts at "0" until a caller changes it.
 */
package com.example.youshi.net;

/**
 * 网络请求的返回：retCode为"0"表示成功，"-1"表示失败；retObject为解析后的Res对象
 */
public class MyHttpResponse {
	public String retCode = "0";
	public Object retObject;
}
