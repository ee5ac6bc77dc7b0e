/*
 * Drives the app's frame against the stub content server: splash auto-login, main tabs, the GPS
 * prompt, double back to exit, the personal tab's unread badge, the update download, crash upload,
 * the global ad strip, and the device position in lists and routes. Tests build activities with
 * Robolectric and poll with Waits.until while worker threads answer. Helpers at the end build the
 * splash or MainActivity, lay out a window at a fixed size and pick started intents by action.
 */
package com.example.youshi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.server.UpdateServer;
import com.example.youshi.ui.message.MessageActivity;
import com.example.youshi.ui.personal.AboutUsActivity;
import com.example.youshi.ui.personal.MyNewsActivity;
import com.example.youshi.ui.widget.TipsDialog;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.ui.widget.universalimageloader.UpdateAppDialog;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Jobs 1 to 6 (start and frame) run from their start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FrameJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() {
		// Resetting after start restores the server's initial lists, which several tests change.
		server = ContentServer.start();
		server.reset();
	}

	@Test
	public void autoLoginRenewsTheSavedUserAndARefusalLogsOut() throws Exception {
		// With the right saved password the splash logs in again, and the renewed record carries
		// the server's score of 10.
		Utils.setUseInfo(savedUser("123456"));
		// The worker rewrites the file while the test reads it, so a read may find none.
		splash(() -> {
			UserInfo saved = Utils.getUseInfo();
			return saved != null && saved.getScore() == 10;
		});
		assertEquals(10, YouShiApplication.mUseInfo.getScore());
		assertEquals("123456", Utils.getUseInfo().getUser_pwd());

		// A wrong saved password is refused: the saved user is cleared and the shared user goes
		// back to id 0.
		Utils.setUseInfo(savedUser("wrong"));
		splash(() -> Utils.getUseInfo() == null);
		assertEquals(0, YouShiApplication.mUseInfo.getId());
	}

	@Test
	public void tabsGpsPromptAndDoubleBackExit() throws Exception {
		// An empty allowed-providers setting makes location look switched off, which brings up the
		// GPS prompt checked below.
		Settings.Secure.putString(app.getContentResolver(), "location_providers_allowed", "");
		MainActivity main = main(false);
		// Clicking radios[i] must switch the tab host to tags[i]; the last click goes back to the
		// first tab.
		int[] radios = { R.id.main_tab_product, R.id.main_tab_html, R.id.main_tab_near, R.id.main_table_me, R.id.main_tab_host };
		String[] tags = { "产品", "企业", "资讯", "我", "首页" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
		}

		TipsDialog gps = (TipsDialog) ShadowDialog.getLatestDialog();
		assertTrue(gps.isShowing());
		// The positive button asks for the location settings screen for a result.
		gps.findViewById(android.R.id.button1).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		// Returning from the settings screen closes the prompt.
		shadowOf(main).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_OK, null);
		assertFalse(gps.isShowing());

		// A second activity is opened to show that the exit finishes screens other than
		// MainActivity.
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The first back press only shows a toast; the second, sent right after, finishes the
		// other screen and kills the process.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void meBadgeFollowsTheServerAndIsRecheckedEveryMinute() throws Exception {
		// A logged-in user is needed for the contact and system checks behind the badge.
		YouShiApplication.mUseInfo = savedUser("123456");
		// Notices 1, 2 and 3 are stored as read in the &&& joined list, so the badge here follows
		// the stub's contact messages.
		Utils.setSystemNew("1&&&2&&&3&&&");
		final MainActivity main = main(false);
		Waits.until(() -> meIcon(main) == R.drawable.btn_me_two);
		// Marking every stub contact read, then advancing the main clock 60 s, fires the periodic
		// recheck that clears the badge.
		for (JsonObject c : server.contacts) {
			c.addProperty("read", 1);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Waits.until(() -> meIcon(main) == R.drawable.btn_me);
	}

	@Test
	public void readNoticesMatchWholeIds() throws Exception {
		// The only notice gets msg_id 5 while only 15 is stored as read; a substring match would
		// count 5 as read, but a whole-id match keeps the badge lit.
		JsonObject notice = server.notices.get(0);
		notice.addProperty("msg_id", 5);
		server.notices.clear();
		server.notices.add(notice);
		Utils.setSystemNew("15&&&");
		final MainActivity main = main(false);
		Waits.until(() -> meIcon(main) == R.drawable.btn_me_two);

		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		// The list creates rows only after layout; more than one child means a data row exists
		// beside the empty header.
		Waits.until(() -> layout(news).findViewById(R.id.lv_company) != null
				&& ((PullToRefreshListView) news.findViewById(R.id.lv_company)).getRefreshableView().getChildCount() > 1);
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.lv_company)).getRefreshableView();
		// Position 1 is the first notice below the header; opening it appends 5 and the separator
		// to the read list.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("15&&&5&&&", Utils.getSystemNew());
	}

	@Test
	public void updateRunsFromTheDialogToTheInstaller() throws Exception {
		// main(true) does not mark today's check as made, so MainActivity checks for an update and
		// shows UpdateAppDialog.
		main(true);
		Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(server.update.get("update_info").getAsString(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The upgrade button only starts UpdateServer; the service is built here from the recorded
		// intent.
		dialog.findViewById(android.R.id.button1).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateServer.class.getName(), start.getComponent().getClassName());

		ServiceController<UpdateServer> service = Robolectric.buildService(UpdateServer.class, start).create().startCommand(0, 1);
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// While downloading, the service shows notification 1234 with the update layout; once the
		// file is saved it cancels that, starts the installer with the APK MIME type and stops
		// itself.
		assertEquals(R.layout.server_update, notices.getNotification(1234).contentView.getLayoutId());
		Intent installer = started(Intent.ACTION_VIEW);
		File apk = new File(YouShiApplication.cacheDir, "update/app-3.apk");
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
		assertTrue(apk.length() > 0);
		assertNull(notices.getNotification(1234));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void updateTheServerCannotServeInstallsNothing() throws Exception {
		// A path the stub cannot serve makes the download fail.
		server.update.addProperty("update_url", "/Uploads/update/none.apk");
		main(true);
		Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ServiceController<UpdateServer> service = Robolectric.buildService(UpdateServer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The failed download still removes its notification.
		Waits.until(() -> notices.getNotification(1234) == null);
		Intent started;
		// Drains every recorded activity start; none may be an installer view intent.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
		// After being killed, a sticky service is started again with no intent.
		assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(null, Service.START_FLAG_RETRY, 2));
	}

	@Test
	public void uncaughtExceptionIsUploaded() throws Exception {
		// The thread dies with an uncaught exception, which the default handler uploads; the stub
		// keeps the text in logs.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("frame crash");
		});
		crash.start();
		// join returns only after the handler ran, and the handler waits on its sender, so the log
		// can be read at once.
		crash.join();
		assertTrue(server.logs.get(0).contains("IllegalStateException: frame crash"));
	}

	@Test
	public void globalAdStripOpensTheAdDetail() throws Exception {
		// The splash must have stored the global ad list before any screen shows the strip.
		splash(() -> new PreferencesUtils(app).getGlobalAdList() != null);
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.global_ad).getVisibility());
		assertEquals(server.globalAds.size(), ((ViewGroup) screen.findViewById(R.id.ll_global_ad)).getChildCount());
		ViewGroup strip = (ViewGroup) layout(screen).findViewById(R.id.vp_global_ad);
		List<String> opened = new ArrayList<String>();
		// Each page's image is clicked in turn and the started screen's short name plus extras
		// collected; the company ad and the message ad must both appear with their ids.
		for (int i = 0; i < strip.getChildCount(); i++) {
			strip.getChildAt(i).findViewById(R.id.adversement_iv).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			opened.add(next.getComponent().getShortClassName() + next.getExtras());
		}
		assertTrue(opened.toString(), opened.contains(".ui.CompanyAdDetailActivityBundle[{company_id=1}]"));
		assertTrue(opened.toString(), opened.contains(".ui.MessageAdDetailActivityBundle[{message_id=2}]"));
	}

	@Test
	public void devicePositionGoesIntoListRequestsAndRoutes() throws Exception {
		// The simulated GPS fix reaches the shared location info through the listener the app
		// registers at start-up.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.70);
		here.setLongitude(118.42);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Exact comparison holds because the latitude is copied from the fix with no arithmetic.
		Waits.until(() -> splash.isFinishing() && YouShiApplication.mLocationInfo.getLat() == 24.70);
		assertEquals(118.42, YouShiApplication.mLocationInfo.getLon(), 0);

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_message)).getRefreshableView();
		// Rows appear only after layout; child 1 is the first message below the empty header.
		Waits.until(() -> layout(messages) != null && list.getChildCount() > 1);
		ProductMessage first = (ProductMessage) list.getItemAtPosition(1);
		// The first stub message lies within 10 of the simulated position, so the list request
		// carried it.
		assertTrue(first.getDistance() < 10);
		list.getChildAt(1).findViewById(R.id.btn_map).performClick();
		Intent route = started(Intent.ACTION_VIEW);
		// The route starts at the device position and ends at the message; 24.70 prints as 24.7
		// through Java's double to string.
		assertEquals("geo:24.7,118.42?q=" + first.getLat() + "," + first.getLon(), route.getDataString());
	}

	private static UserInfo savedUser(String pwd) {
		return new Gson().fromJson("{id:1,user_name:zhangsan,use_type:1,user_pwd:'" + pwd + "'}", UserInfo.class);
	}

	/** Starts the app and waits for the splash to open MainActivity and for the condition. */
	private void splash(final Callable<Boolean> done) throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Waits.until(() -> splash.isFinishing() && done.call());
	}

	/** MainActivity; the day's update check is taken as made unless the test asks for it. */
	private MainActivity main(boolean update) {
		if (!update) {
			// Storing now as the last update time skips the update check and its dialog.
			new PreferencesUtils(app).setUpdateTime(System.currentTimeMillis());
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private int meIcon(MainActivity main) {
		// Index 1 of the compound drawables is the top icon; its source resource id tells which
		// badge is shown.
		return shadowOf(((RadioButton) main.findViewById(R.id.main_table_me)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private static View layout(Activity a) {
		View d = a.getWindow().getDecorView();
		// The decor view is measured and laid out at 480 by 800 pixels so lists and pagers create
		// their child views.
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 800);
		return d;
	}

	private Intent started(final String action) throws Exception {
		final Intent[] found = new Intent[1];
		Waits.until(() -> {
			Intent i;
			// Skips recorded starts with another action; the loop stops at the first match or when
			// none are left, and the wait repeats until a match arrives.
			while ((i = shadowOf(app).getNextStartedActivity()) != null && !action.equals(i.getAction())) {
			}
			return (found[0] = i) != null;
		});
		return found[0];
	}

	@Test
	public void tipChecksStopWithTheMainScreen() throws Exception {
		YouShiApplication.mUseInfo = savedUser("123456");
		new PreferencesUtils(app).setUpdateTime(System.currentTimeMillis());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = screen.get();
		// Message 0 is pending on both handlers once the periodic contact and system checks are
		// scheduled.
		Waits.until(() -> main.mContactTipHandle.hasMessages(0) && main.mSystemTipHandle.hasMessages(0));
		// Destroying MainActivity must drop both: after 60 s of main time, a pause for worker
		// threads and one more idle, neither is queued again.
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.mContactTipHandle.hasMessages(0) || main.mSystemTipHandle.hasMessages(0));
	}

	@Test
	public void backOnTheSplashKeepsTheAppClosed() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
		splash.get().finish(); // Back during the wait: the wait ends on a finishing splash
		splash.setup();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// A finishing splash must start no MainActivity.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
