/*
 * Turns an uncaught throwable's stack trace into text, logs it, uploads it through the
 * application's HttpApi and then passes the throwable on to the handler that was installed before.
 * init must run first: it stores the application and installs the one shared instance as the
 * default handler.
 */
package com.example.youshi.util;

import android.util.Log;

import com.example.youshi.app.YouShiApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常：记录未捕获的异常，用HttpApi.sendLog上传，再交给原来的处理者
 */
public class GlobalExceptionManager implements Thread.UncaughtExceptionHandler {
	private static final GlobalExceptionManager mInstance = new GlobalExceptionManager();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private YouShiApplication mApp;

	public static GlobalExceptionManager getInstance() {
		return mInstance;
	}

	public void init(YouShiApplication app) {
		mApp = app;
		// The check stops a second init from saving this instance as its own previous handler,
		// which would call itself on every crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * The log goes out on its own thread, since the crashed one may be the main thread, and
	 * waits at most 5 s for it.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		final String log = writer.toString();
		Log.e("GlobalExceptionManager", log);
		Thread sender = new Thread(new Runnable() {
			public void run() {
				mApp.getHttpApi().sendLog(log);
			}
		});
		sender.start();
		try {
			sender.join(5000);
		} catch (InterruptedException e) {
			// 不再等待
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
