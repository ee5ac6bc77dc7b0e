package com.example.youshi.bean;

/**
 * 广告页面，以Gson保存
 */
public class Advertisement {
}
