/*
 * Runs the start path end to end: it resets the stub server, sets up SplashActivity and waits
 * until the splash is finishing and has started MainActivity. It then checks that the stored
 * global ad list matches the server's and that MainActivity opens on its first tab.
 */
package com.example.youshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.ui.MainActivity;
import com.example.youshi.ui.SplashActivity;
import com.example.youshi.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stub.ContentServer;

/**
 * Starts the app as a user does, from SplashActivity with the stub server, and reports the screen
 * it reaches: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void splashLoadsSettingsAndOpensMain() throws Exception {
		ContentServer.start().reset();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// A lambda cannot assign a local, so the started intent goes into a one-slot array; both
		// conditions must hold in the same poll.
		Waits.until(() -> (next[0] = app.getNextStartedActivity()) != null && splash.isFinishing());
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		Waits.until(() -> new PreferencesUtils(splash).getGlobalAdList() != null);
		assertTrue(YouShiApplication.openGlobalAd);
		assertEquals(ContentServer.instance().globalAds.size(), new PreferencesUtils(splash).getGlobalAdList().size());

		// The recorded start is not launched by Robolectric, so MainActivity is built here from
		// the captured intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		assertEquals("首页", main.getTabHost().getCurrentTabTag());
		System.out.println("Reached " + main.getClass().getSimpleName() + ", tab " + main.getTabHost().getCurrentTabTag());
	}
}
