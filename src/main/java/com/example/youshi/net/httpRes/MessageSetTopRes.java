package com.example.youshi.net.httpRes;

/**
 * 只读返回码的结果
 */
public class MessageSetTopRes extends BaseRes {
}
