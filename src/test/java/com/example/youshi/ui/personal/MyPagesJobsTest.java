/*
 * Exercises the screens a logged-in user reaches from the Me tab: own messages and pinning,
 * favourites, contact messages and notices, feedback, the admin's message list and the advert web
 * page. Each test logs in by calling HttpApi.Login directly and placing the returned user in
 * YouShiApplication.mUseInfo, then builds the screen with the extras a caller would pass. The list
 * helpers treat adapter position 0 as a non-data row, so row(lv, n) binds position n + 1 and
 * rows() counts one less than the adapter. Paging is driven by a synthetic upward drag, and the
 * stub's messages, contacts, feedbacks and users lists are read back to confirm what the app sent.
 */
package com.example.youshi.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ContactNew;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.net.httpRes.GetMessageDetailFromIdRes;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.AdversementWebActivity;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Jobs 27 to 32: the user's own pages, started as MeActivity starts them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesJobsTest {
	private ContentServer server;

	@Before
	public void setUp() {
		server = ContentServer.start();
		// Restores seeded data, since pins, favourites, replies and deletions change the stub.
		server.reset();
	}

	/** What LoginActivity does on success. */
	private static void login(String name, String pwd) {
		// Only the in-memory user is set; the stored copy Utils keeps is not written here.
		LoginRes res = (LoginRes) YouShiApplication.getInstance().getHttpApi().Login(1, name, pwd, "", "").retObject;
		YouShiApplication.mUseInfo = res.app_user;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// A null intent becomes an empty one for screens started without extras.
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	private static ListView list(Activity a, int id) {
		// PullToRefreshListView wraps the real ListView, and rows, clicks and selection all go to
		// the inner one.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Returns -1 while no adapter is set, so waits on a count keep polling instead of
		// throwing; an adapter of 16 gives 15 rows.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 1;
	}

	/** A drag upwards on the list's end, the way a user pulls for the next page. */
	private static void pull(ListView lv) {
		// Selecting the last position first puts the list at its end before the drag.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		View p = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		// The drag runs from y 400 to y 100 in 60 ms, a 300 px pull upward, sent to the parent
		// pull-to-refresh view.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** Row `row` (0 based) as its adapter binds it. */
	private static View row(ListView lv, int row) {
		// A null convertView makes a fresh view on each call, so after a click the row must be
		// bound again to show its new state.
		return lv.getAdapter().getView(row + 1, null, lv);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myMessagesPinWhileThePointsLast() throws Exception {
		login("zhangsan", "123456");
		MyMessageActivity a = start(MyMessageActivity.class, null);
		final ListView lv = list(a, R.id.lv_message);
		// zhangsan owns 15 messages.
		Waits.until(() -> rows(lv) == 15);
		// 10 points, 5 a pin (day_of_score): two pins, then the refusal.
		String[] said = { "置顶成功", "置顶成功", "当前积分不够置顶，请发布资讯或者分享资讯获取积分" };
		// i walks the rows and k counts pin attempts; rows already pinned are skipped, and the
		// loop stops after the third attempt.
		for (int i = 0, k = 0; k < 3; i++) {
			Button b = (Button) row(lv, i).findViewById(R.id.btn_set_top);
			if ("置顶".equals(b.getText().toString())) {
				// Clearing toasts first means the wait below sees only this click's reply.
				ShadowToast.reset();
				b.performClick();
				Waits.until(() -> toast() != null);
				assertEquals(said[k], toast());
				// Rebinding reads the label from the adapter's data after the reply: pinned for
				// the first two, unchanged after the refusal.
				b = (Button) row(lv, i).findViewById(R.id.btn_set_top);
				assertEquals(k++ < 2 ? "已置顶" : "置顶", b.getText().toString());
			}
		}
		// 10 − 2 × 5 = 0 points left on the server.
		assertEquals(0, server.users.get(0).get("score").getAsInt());
	}

	@Test
	public void favouritesListedAfterFavouriting() throws Exception {
		login("zhangsan", "123456");
		// Message 7 is fetched directly through HttpApi and passed as the productMessage extra.
		Intent i = new Intent().putExtra("productMessage", ((GetMessageDetailFromIdRes) YouShiApplication.getInstance()
				.getHttpApi().getMessageContent(7).retObject).mMessage);
		MessageDetailActivity d = start(MessageDetailActivity.class, i);
		d.findViewById(R.id.btn_fav).performClick();
		Waits.until(() -> "收藏成功".equals(toast()));

		MyFavMessageActivity a = start(MyFavMessageActivity.class, null);
		final ListView lv = list(a, R.id.lv_message);
		// Three favourites, with the one just added first.
		Waits.until(() -> rows(lv) == 3);
		assertEquals("供应芝麻灰花岗岩7", ((TextView) row(lv, 0).findViewById(R.id.tv_message_title)).getText().toString());
		row(lv, 0).performClick();
		Intent open = next(a);
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		// The row click passes that favourite on as productMessage with the same id.
		assertEquals(7, ((ProductMessage) open.getSerializableExtra("productMessage")).getId());
	}

	@Test
	public void contactMessagesSecondPageAndReply() throws Exception {
		login("zhangsan", "123456");
		MyNewsActivity a = start(MyNewsActivity.class, null);
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_lv)).getRefreshableView();
		// Page one holds 20 contact messages, and the pull adds a second page of 2.
		Waits.until(() -> rows(lv) == 20);
		pull(lv);
		Waits.until(() -> rows(lv) == 22);

		// Position 1 is the first data row, row 0.
		lv.performItemClick(row(lv, 0), 1, 1);
		Intent open = next(a);
		assertEquals(ContactMessageDetailActivity.class.getName(), open.getComponent().getClassName());
		// info_id 4 ties the contact to message 4, whose title the detail then shows.
		assertEquals(4, ((ContactNew) open.getSerializableExtra("ContactNew")).getInfo_id());
		final ContactMessageDetailActivity d = start(ContactMessageDetailActivity.class, open);
		// All three loads of the detail screen must have finished before replying.
		Waits.until(() -> d.mProductMessage != null && d.mContactNewList.size() == 1 && d.mUrlList.size() == 1);
		assertEquals("供应石英石台面4", ((TextView) d.findViewById(R.id.tv_message_title)).getText().toString());
		((EditText) d.findViewById(R.id.et_content)).setText("回复22");
		d.findViewById(R.id.btn_submit).performClick();
		Waits.until(() -> d.isFinishing());
		assertEquals("发送成功", toast());
		JsonObject sent = server.contacts.get(server.contacts.size() - 1);
		// The reply goes to user 2, the other party, not to the logged-in user.
		assertEquals(2, sent.get("recv_user_id").getAsInt());
		assertEquals("回复22", sent.get("content").getAsString());
	}

	@Test
	public void noticeMarkedReadAndOpened() throws Exception {
		login("zhangsan", "123456");
		// Clears the stored read-notice record so that only this click's entry ends up in it.
		Utils.setSystemNew(null);
		MyNewsActivity a = start(MyNewsActivity.class, null);
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_company)).getRefreshableView();
		Waits.until(() -> rows(lv) == 3);
		lv.performItemClick(row(lv, 1), 2, 2);
		// The click writes the notice into Utils' stored record before the detail opens.
		assertEquals("2&&&", Utils.getSystemNew());
		Intent open = next(a);
		assertEquals(SystemNewDetailActivity.class.getName(), open.getComponent().getClassName());
		final SystemNewDetailActivity d = start(SystemNewDetailActivity.class, open);
		assertEquals("积分规则说明", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		final ListAdapter pics = ((ListView) d.findViewById(R.id.lv_new_image)).getAdapter();
		// The notice's two pictures fill the image list once loaded.
		Waits.until(() -> pics.getCount() == 2);
	}

	@Test
	public void feedbackRefusesEmptyTextThenSends() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class, null);
		// The version text is only checked to contain 2.
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("2"));

		final FeedBackActivity a = start(FeedBackActivity.class, null);
		// Empty content is refused at once with a toast, so the toast is read without waiting.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈内容不能为空", toast());
		a.mContentEt.setText("列表加载慢");
		a.mContactEt.setText("13800000009");
		a.findViewById(R.id.btn_submit).performClick();
		Waits.until(() -> a.isFinishing());
		// Exactly one feedback arrives, carrying both fields.
		assertEquals(1, server.feedbacks.size());
		assertEquals("列表加载慢", server.feedbacks.get(0).get("content").getAsString());
		assertEquals("13800000009", server.feedbacks.get(0).get("contact").getAsString());
	}

	@Test
	public void adminDeletesAMessage() throws Exception {
		login("admin", "admin888");
		AllMessageActivity a = start(AllMessageActivity.class, null);
		final ListView lv = list(a, R.id.lv_message);
		Waits.until(() -> rows(lv) == 20);
		pull(lv);
		// A first page of 20 and a second of 10: 30 messages on the stub.
		Waits.until(() -> rows(lv) == 30);
		// Position 1 is row 0, whose message must be the one removed; position 6 is the one the
		// view will show next.
		final int id = ((ProductMessage) lv.getAdapter().getItem(1)).getId();
		Object sixth = lv.getAdapter().getItem(6);
		View v = row(lv, 0);
		v.findViewById(R.id.btn_delete).performClick();
		// Scrolled before the reply: the tapped row's view now shows the sixth message.
		lv.getAdapter().getView(6, v, lv);
		Waits.until(() -> rows(lv) == 29);
		// Removal shifts later positions by one, so the old position 6 is now 5, which shows the
		// tapped row went and not the one v displays.
		assertEquals(sixth, lv.getAdapter().getItem(5));
		assertEquals("删除成功", toast());
		// The server drops from 30 to 29, and none left has the removed id.
		assertEquals(29, server.messages.size());
		for (JsonObject m : server.messages) {
			assertFalse(m.get("id").getAsInt() == id);
		}
	}

	@Test
	public void webPageLoadsTheUrl() {
		Intent i = new Intent().putExtra("mUrl", "http://www.example.com/ad").putExtra("title", "广告");
		AdversementWebActivity a = start(AdversementWebActivity.class, i);
		assertEquals("广告", ((TextView) a.findViewById(R.id.tv_middle)).getText().toString());
		// The WebView shadow records the last URL loaded.
		assertEquals("http://www.example.com/ad", shadowOf((android.webkit.WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void pinActsOnTheRowTappedThoughItsViewIsRebound() throws Exception {
		login("zhangsan", "123456");
		MyMessageActivity a = start(MyMessageActivity.class, null);
		final ListView lv = list(a, R.id.lv_message);
		Waits.until(() -> rows(lv) == 15);
		// The search starts at position 1 to skip the non-data position, and j starts past i, so
		// the two rows differ.
		int i = pinnable(lv, 1), j = pinnable(lv, i + 1);
		ProductMessage tapped = (ProductMessage) lv.getAdapter().getItem(i);
		ProductMessage other = (ProductMessage) lv.getAdapter().getItem(j);
		// A fresh view for row i is clicked, then rebound to row j before the reply, as a scroll
		// would.
		View v = lv.getAdapter().getView(i, null, lv);
		v.findViewById(R.id.btn_set_top).performClick();
		lv.getAdapter().getView(j, v, lv);
		Waits.until(() -> "置顶成功".equals(toast()));
		// Only the tapped message object is marked pinned, and the stub agrees for both messages.
		assertEquals(1, tapped.getTop_flag());
		assertEquals(0, other.getTop_flag());
		for (JsonObject m : server.messages) {
			if (m.get("id").getAsInt() == tapped.getId() || m.get("id").getAsInt() == other.getId()) {
				assertEquals(m.get("id").getAsInt() == tapped.getId() ? 1 : 0, m.get("top_flag").getAsInt());
			}
		}
	}

	/** The first position from `from` on whose row offers 置顶. */
	private static int pinnable(ListView lv, int from) {
		// Binds one position after another until a row shows the pin label.
		while (!"置顶".equals(((Button) lv.getAdapter().getView(from, null, lv).findViewById(R.id.btn_set_top)).getText().toString())) {
			from++;
		}
		return from;
	}

	@Test
	public void replySentBeforeTheMessageHasLoaded() throws Exception {
		login("zhangsan", "123456");
		// A contact from admin (2) to zhangsan (1) about message 1, in the form MyNewsActivity
		// passes.
		ContactNew c = new ContactNew();
		c.setUser_id(2);
		c.setUser_name("admin");
		c.setRecv_user_id(1);
		c.setRecv_user_name("zhangsan");
		c.setInfo_id(1);
		final ContactMessageDetailActivity d;
		// The server answers nothing until the reply has been sent.
		synchronized (server) {
			// The screen is built, filled in and sent while the lock is held, so the send comes
			// before any load reply.
			d = start(ContactMessageDetailActivity.class, new Intent().putExtra("ContactNew", c));
			d.mContentEt.setText("还有货吗");
			d.findViewById(R.id.btn_submit).performClick();
		}
		Waits.until(() -> d.isFinishing());
		JsonObject sent = server.contacts.get(server.contacts.size() - 1);
		// The reply uses the ContactNew's info_id and goes back to its sender, user 2.
		assertEquals(1, sent.get("info_id").getAsInt());
		assertEquals(2, sent.get("recv_user_id").getAsInt());
	}
}
