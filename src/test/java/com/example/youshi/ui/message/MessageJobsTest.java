/*
 * Exercises the message tab, message search, message detail, comments and publishing with pictures
 * under Robolectric against the stub content server, which setUp starts and resets before each
 * test. Helpers keep the tests short: login stores the API's login result in
 * YouShiApplication.mUseInfo so later screens see a user, later advances the main looper's clock,
 * and next pops an activity's next started intent, which is then passed to buildActivity to open
 * the following screen. row turns a data position into a visible child by allowing for header
 * views and scrolling. The Images provider answers the picture picker's media query from its
 * static paths, and the test reads back the server's recorded favourites, contacts, uploads and
 * messages.
 */
package com.example.youshi.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.net.httpRes.GetMessageDetailFromIdRes;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.ImageSelectActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.ui.personal.UseInfomationActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import stub.ContentServer;

/** Jobs 18 to 22: the message tab, search, detail, publishing with a picture, and a comment. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/**
	 * Set per test in setUp; the assertions read the favourites, contacts, uploads and messages it
	 * records.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		server = ContentServer.start();
		server.reset();
	}

	private static void login(String name, String pwd) {
		// Logs in synchronously through the app's HTTP API and keeps the returned app_user as the
		// current user.
		YouShiApplication.mUseInfo = ((LoginRes) YouShiApplication.getInstance().getHttpApi().Login(1, name, pwd, "", "").retObject).app_user;
	}

	private static void later(long ms) {
		// Runs any main-looper work posted with a delay up to ms from now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Intent next(Activity a) {
		// Removes the intent, so each started activity can be read only once.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls the list to its end, which pulls the next page. */
	private static void toEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		later(100);
	}

	/**
	 * Opens the message tab and waits for its first page: 21 adapter items.
	 */
	private static MessageActivity tab() throws Exception {
		final MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView lv = a.mPullToRefreshListView.getRefreshableView();
		Waits.until(() -> lv.getCount() == 21);
		return a;
	}

	private static View row(ListView lv, int i) {
		// Adds the header count and subtracts the first visible position, e.g. with one header and
		// the list at the top, data row 2 is child 3.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	@Test
	public void categoryChangeAndSecondPage() throws Exception {
		MessageActivity a = tab();
		final ListView lv = a.mPullToRefreshListView.getRefreshableView();
		AdapterView<?> strip = (AdapterView<?>) a.findViewById(R.id.lv_message_category);
		assertEquals(5, strip.getChildCount());
		assertEquals("求购", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_category)).getText());
		View first = row(lv, 0);
		assertEquals("供应中国黑花岗岩3", ((TextView) first.findViewById(R.id.tv_message_title)).getText());
		assertTrue(((TextView) first.findViewById(R.id.tv_distance)).getText().toString().matches("距离:[0-9.]+km"));
		// Reaching the end pulls the second page, which adds two items: 21 to 23.
		toEnd(lv);
		Waits.until(() -> lv.getCount() == 23);

		// Choosing the second category reloads the list; the 60 ms advance lets the posted reload
		// run before its four items are awaited.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		later(60);
		Waits.until(() -> lv.getCount() == 4);
		assertEquals(R.drawable.message_category_selected, shadowOf(strip.getChildAt(1).getBackground()).getCreatedFromResId());
		lv.setSelection(0);
		later(10);
		// The first row of this category is a promoted message, marked by its flag drawable.
		View pinned = row(lv, 0);
		assertEquals("求购石英石台面2", ((TextView) pinned.findViewById(R.id.tv_message_title)).getText());
		assertEquals(R.drawable.tuiguang_flag, shadowOf(((ImageView) pinned.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());
		pinned.findViewById(R.id.btn_map).performClick();
		// The map link carries the message's coordinates and the phone button dials its number.
		assertTrue(next(a).getDataString().endsWith("?q=24.6967,118.4249"));
		pinned.findViewById(R.id.btn_tel).performClick();
		assertEquals("tel:13800000001", next(a).getDataString());
		pinned.performClick();
		assertEquals(MessageDetailActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void searchAfterPauseAndPaging() throws Exception {
		final MessageSearchActivity s = Robolectric.buildActivity(MessageSearchActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) s.findViewById(R.id.lv_search)).getRefreshableView();
		TextView box = (TextView) s.findViewById(R.id.search_content);
		box.setText("供");
		box.setText("供应");
		// The looper advance lets the delayed search for the final text run.
		later(500);
		Waits.until(() -> lv.getCount() == 21);
		toEnd(lv);
		Waits.until(() -> lv.getCount() == 23);
		// Position 22 counts the header, so it is data row 21, the one on the second page.
		lv.performItemClick(row(lv, 21), 22, 0);
		assertEquals(MessageDetailActivity.class.getName(), next(s).getComponent().getClassName());
		s.findViewById(R.id.btn_clear_content).performClick();
		assertEquals("", box.getText().toString());
		s.findViewById(R.id.btn_clear).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void favouriteShareAndCommentFromDetail() throws Exception {
		// The assertions below show this user has id 1.
		login("zhangsan", "123456");
		MessageActivity a = tab();
		// Data row 2 is message 21, whose title and two pictures the detail must show.
		row(a.mPullToRefreshListView.getRefreshableView(), 2).performClick();
		final MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, next(a)).setup().get();
		assertEquals("供应黑金沙大理石21", ((TextView) d.findViewById(R.id.tv_message_title)).getText());
		final ListView pics = (ListView) d.findViewById(R.id.lv);
		Waits.until(() -> pics.getAdapter().getCount() == 2);

		d.findViewById(R.id.btn_fav).performClick();
		Waits.until(() -> "收藏成功".equals(toast()));
		// The newest favourite recorded by the server links user 1 to message 21.
		assertEquals(1, server.favourites.get(server.favourites.size() - 1).get("user_id").getAsInt());
		assertEquals(21, server.favourites.get(server.favourites.size() - 1).get("info_id").getAsInt());
		d.findViewById(R.id.btn_right).performClick();
		Waits.until(() -> toast().startsWith("分享失败"));

		d.findViewById(R.id.btn_comment).performClick();
		final CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next(d)).setup().get();
		// An empty comment is rejected with a toast and nothing is sent.
		c.findViewById(R.id.btn_submit).performClick();
		assertEquals("评论内容不能为空", toast());
		((TextView) c.findViewById(R.id.et_content)).setText("还有货吗");
		c.findViewById(R.id.btn_submit).performClick();
		Waits.until(c::isFinishing);
		JsonObject sent = server.contacts.get(server.contacts.size() - 1);
		assertEquals("还有货吗", sent.get("content").getAsString());
		assertEquals(1, sent.get("user_id").getAsInt());
		// The recipient is user 2, the author of message 21.
		assertEquals(2, sent.get("recv_user_id").getAsInt());
		assertEquals(21, sent.get("info_id").getAsInt());
	}

	/** The device's images as MediaStore lists them. */
	public static class Images extends ContentProvider {
		/**
		 * Must be set before each query; an empty array gives an empty gallery.
		 */
		public static String[] paths;
		/**
		 * Kept so the test can check that the picker closed the cursor.
		 */
		static Cursor last;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return last = c;
		}

		/**
		 * The remaining provider methods do nothing and return empty results.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void publishWithAPictureShowsInItsCategory() throws Exception {
		Images.paths = new String[0];
		// Registered under the media authority, so the picker's MediaStore queries reach Images.
		Robolectric.setupContentProvider(Images.class, "media");
		YouShiApplication.SCREEN_WIDTH = 480;
		YouShiApplication.SCREEN_HEIGHT = 800;

		MessageActivity a = tab();
		// Without a user, publishing shows a toast and opens the personal screen.
		a.mRightBtn.performClick();
		assertEquals("请登录再发布资讯", toast());
		assertEquals(MeActivity.class.getName(), next(a).getComponent().getClassName());
		login("lisi", "654321");
		// This user is sent to the user information screen instead of the publish form.
		a.mRightBtn.performClick();
		assertEquals(UseInfomationActivity.class.getName(), next(a).getComponent().getClassName());
		login("zhangsan", "123456");
		a.mRightBtn.performClick();
		Intent publishIntent = next(a);
		final PublishMessageActivity p = Robolectric.buildActivity(PublishMessageActivity.class, publishIntent).setup().get();
		p.findViewById(R.id.btn_publish).performClick();
		assertEquals("资讯标题不能为空", toast());
		AdapterView<?> categories = (AdapterView<?>) p.findViewById(R.id.gv_message_category);
		// Checks the category at index 1, which the server records as class_id 2.
		categories.getChildAt(1).findViewById(R.id.cb).performClick();
		later(10);

		// An empty gallery: the picker leaves its loading dialog and shows the camera cell alone.
		AdapterView<?> grid = (AdapterView<?>) p.findViewById(R.id.gv_selected);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent pick = next(p);
		final ImageSelectActivity cam = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
		final AdapterView<?> cells = (AdapterView<?>) cam.findViewById(R.id.gridView);
		// With no images the picker must dismiss its loading dialog and show only the camera cell.
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing() && cells.getChildCount() == 1);
		assertTrue(Images.last.isClosed());
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		Intent capture = next(cam);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancelled capture keeps the picker open; once the picture exists at mSnapUrl, an OK
		// result finishes it.
		shadowOf(cam).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertFalse(cam.isFinishing());
		copyPicture(cam.mSnapUrl);
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(cam.isFinishing());
		shadowOf(p).receiveResult(pick, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		later(10);
		// The grid shows each chosen picture plus one cell for adding more: 1 + 1 = 2.
		assertEquals(2, grid.getChildCount());

		File dcim = new File(YouShiApplication.cacheDir, "DCIM");
		dcim.mkdirs();
		Images.paths = new String[] { new File(dcim, "a.png").getPath(), new File(dcim, "b.png").getPath() };
		for (String path : Images.paths) {
			copyPicture(path);
		}
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		pick = next(p);
		final ImageSelectActivity s = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
		final AdapterView<?> images = (AdapterView<?>) s.findViewById(R.id.gridView);
		// The camera cell plus the two gallery images: 3.
		Waits.until(() -> images.getAdapter().getCount() == 3 && images.getChildCount() == 3);
		images.getChildAt(1).findViewById(R.id.checkBox).performClick();
		images.getChildAt(2).findViewById(R.id.checkBox).performClick();
		s.findViewById(R.id.btn_right).performClick();
		assertTrue(s.isFinishing());
		shadowOf(p).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		later(10);
		// Three pictures plus the add cell make 4, and deleting one leaves 3.
		assertEquals(4, grid.getChildCount());
		grid.getChildAt(2).findViewById(R.id.btn_del).performClick();
		later(10);
		assertEquals(3, grid.getChildCount());

		((TextView) p.findViewById(R.id.et_message_title)).setText("求购新石材");
		p.findViewById(R.id.btn_publish).performClick();
		// With a title but no content, publishing is refused.
		assertEquals("资讯内容不能为空", toast());
		((TextView) p.findViewById(R.id.et_message_content)).setText("量大从优");
		p.findViewById(R.id.btn_publish).performClick();
		Waits.until(p::isFinishing);
		// Only the two pictures left in the grid are uploaded, and the new message names them.
		assertEquals(2, server.uploads.size());
		JsonObject made = server.messages.get(server.messages.size() - 1);
		assertEquals(2, made.get("class_id").getAsInt());
		assertEquals(1, made.get("user_id").getAsInt());
		assertEquals(2, made.getAsJsonArray("images").size());
		assertTrue(server.uploads.containsKey(made.getAsJsonArray("images").get(0).getAsString()));

		// Passing the publish result back to the tab reloads the category, now 4 + 1 = 5 items,
		// with the new message after the promoted first row.
		shadowOf(a).receiveResult(publishIntent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		final ListView lv = a.mPullToRefreshListView.getRefreshableView();
		later(60);
		Waits.until(() -> lv.getCount() == 5);
		lv.setSelection(0);
		later(10);
		assertEquals("求购新石材", ((TextView) row(lv, 1).findViewById(R.id.tv_message_title)).getText());
		row(lv, 1).performClick();
		final MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, next(a)).setup().get();
		final ListView pics = (ListView) d.findViewById(R.id.lv);
		Waits.until(() -> pics.getAdapter().getCount() == 2);
	}

	private static void copyPicture(String path) throws Exception {
		// Copies the bundled PNG; REPLACE_EXISTING lets the same path be written again.
		try (InputStream in = ContentServer.class.getResourceAsStream("Uploads/img/message.png")) {
			Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void noReplyEndsTheLoadingViews() throws Exception {
		// Offline, the tab must end its loading dialog and the search its progress bar, each with
		// a network error toast.
		Waits.offline(() -> {
			Robolectric.buildActivity(MessageActivity.class).setup();
			Waits.until(() -> "网络异常".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// Cleared so the search's toast is awaited, not the tab's.
			ShadowToast.reset();
			MessageSearchActivity s = Robolectric.buildActivity(MessageSearchActivity.class).setup().get();
			((TextView) s.findViewById(R.id.search_content)).setText("供应");
			later(500);
			Waits.until(() -> "网络异常".equals(toast()));
			assertEquals(View.GONE, s.findViewById(R.id.pb).getVisibility());
			assertEquals(View.VISIBLE, s.findViewById(R.id.tv_no_data).getVisibility());
		});
	}

	@Test
	public void detailPicturesFitTheScreenWidth() {
		YouShiApplication.SCREEN_WIDTH = 480;
		YouShiApplication.SCREEN_HEIGHT = 800;
		Intent i = new Intent().putExtra("productMessage", ((GetMessageDetailFromIdRes) YouShiApplication.getInstance()
				.getHttpApi().getMessageContent(21).retObject).mMessage);
		MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, i).setup().get();
		// The available width is the screen width less 20 dp; a square wider than it scales to w
		// by w, and a 600 by 700 picture scales to width w.
		int w = 480 - Utils.dip2px(d, 20.0F);
		// A square picture, and a portrait one wider than the screen but not taller.
		assertEquals(Arrays.asList(w, w), d.getImageScale(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
		assertEquals(w, (int) d.getImageScale(Bitmap.createBitmap(600, 700, Bitmap.Config.ARGB_8888)).get(0));
	}
}
