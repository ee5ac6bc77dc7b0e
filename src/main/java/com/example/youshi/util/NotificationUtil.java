/*
 * Shows short toasts through the application context from any thread; init must run first, or
 * every call is dropped without a message.
 */
package com.example.youshi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 消息提示：短暂的Toast，可在任意线程调用
 */
public class NotificationUtil {
	private static Context mContext;
	private static Handler mHandler;

	public static void init(Context ctx) {
		mContext = ctx.getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void showNotification(final String text) {
		if (mContext == null || text == null) {
			return;
		}
		// On the main thread the toast shows at once; any other thread posts it to the main
		// looper, which a worker thread may lack.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showNotification(int resId) {
		if (mContext != null) {
			showNotification(mContext.getString(resId));
		}
	}
}
