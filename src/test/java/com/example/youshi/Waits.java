package com.example.youshi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.net.HttpApi;

import java.util.concurrent.Callable;

/**
 * The main looper is paused under Robolectric: this runs it while the app's worker threads and the
 * stub server answer, until the condition holds.
 */
public final class Waits {

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the app's requests sent to a closed loopback port, as with no network. */
	public static void offline(Steps steps) throws Exception {
		HttpApi api = YouShiApplication.getInstance().getHttpApi();
		String url = api.http_url;
		api.http_url = "http://127.0.0.1:9/index.php?g=Home&m=AppDefault&a=";
		try {
			steps.run();
		} finally {
			api.http_url = url;
		}
	}
}
