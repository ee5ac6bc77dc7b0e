/*
 * Static registry of activities added through addActivity; AppExit finishes each one not already
 * finishing, clears the list, then kills the process.
 */
package com.example.youshi.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：记录打开的界面，退出程序时全部关闭
 */
public class AppManager {
	private static List<Activity> mActivityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 退出程序：关闭所有界面，结束进程
	 */
	public static void AppExit() {
		// Loops from the most recently added activity back to the first.
		for (int i = mActivityList.size() - 1; i >= 0; i--) {
			Activity activity = mActivityList.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
