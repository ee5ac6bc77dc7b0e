/*
 * Logging entry points whose bodies are all empty, so every printLog and printCurrentTime call
 * does nothing.
 */
package com.example.youshi.manager;

/**
 * 日志输出入口，正式版不输出任何内容。
 */
public class ReleaseManager {
    public static final boolean releaseStatus = true;

    public static void printLog(String content) {
    }

    public static void printLog(String JTag, String content) {
    }

    public static void printCurrentTime(String content) {
    }


}
