/*
 * Tests the product tab grid with its category popups and paging, the product search screen and
 * the three-page product detail, against ContentServer reset before each test. Screens are built
 * on their own, so setUp copies the display width into YouShiApplication.SCREEN_WIDTH, and started
 * activities and popups are read off the application shadow. Paging is driven by selecting a
 * grid's last cell. In these tests page_num reads 1 before any page and one more than the pages
 * loaded for the current category after that, which shows whether another page was asked for. Two
 * tests hold the stub's lock or run offline to set the order of replies and check that stale or
 * missing replies leave the screen consistent.
 */
package com.example.youshi.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Company;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.ui.company.CompanyDetailActivity;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshAdapterViewBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Jobs 11-13: the product tab, product search and product detail, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	/**
	 * The application shadow reports started activities and the latest popup window.
	 */
	private ShadowApplication app;

	@Before
	public void setUp() {
		// start() returns the running stub, later reached through ContentServer.instance().
		ContentServer.start().reset();
		app = shadowOf(RuntimeEnvironment.getApplication());
		// MainActivity sets the screen width the cells are sized from; the tab screens start here on their own.
		YouShiApplication.SCREEN_WIDTH = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void productTabCategoriesGridPagesAndDetail() throws Exception {
		final ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
		final PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.grid_view);
		// The first category's first page has 20 products.
		Waits.until(() -> count(grid) == 20);
		assertEquals("石材", text(a, R.id.tv_main_category));
		assertEquals("全部颜色", text(a, R.id.tv_sub_category));
		pull(grid);
		// A second page of 5 makes 25.
		Waits.until(() -> count(grid) == 25);
		// have_next 0 turned paging off: a further pull asks for nothing.
		pull(grid);
		// The sleep gives a stray request time to be answered and the empty wait lets queued work
		// run, so an extra page would show up in page_num.
		Thread.sleep(300);
		Waits.until(() -> true);
		// 3 is one past the two pages loaded.
		assertEquals(3, a.page_num);

		// Main category row 1 has 2 products, and the sub category goes back to all colours.
		pick(a, R.id.category_main, 1);
		Waits.until(() -> count(grid) == 2);
		assertEquals("陶瓷", text(a, R.id.tv_main_category));
		assertEquals("全部颜色", text(a, R.id.tv_sub_category));
		// Sub row 2 narrows it to 1 product.
		pick(a, R.id.category_sub, 2);
		Waits.until(() -> count(grid) == 1);
		assertEquals("卫浴", text(a, R.id.tv_sub_category));

		// The one remaining product opens its detail with product_id 7.
		grid.getRefreshableView().performItemClick(null, 0, 0);
		Intent i = app.getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("product_id", 0));
	}

	@Test
	public void searchPagesClearsAndOpensDetail() throws Exception {
		final ProductSearchActivity a = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
		final PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.lv_search);
		EditText box = (EditText) a.findViewById(R.id.search_content);
		box.setText("大理石");
		// Advances the main looper clock by 500 ms so delayed work posted by the text change runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The grid must be visible as well as filled.
		Waits.until(() -> count(grid) == 20 && grid.getVisibility() == View.VISIBLE);
		pull(grid);
		Waits.until(() -> count(grid) == 22);
		// Position 21 is the last of 22 items.
		grid.getRefreshableView().performItemClick(null, 21, 0);
		Intent i = app.getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(29, i.getIntExtra("product_id", 0));

		a.findViewById(R.id.btn_clear_content).performClick();
		assertEquals("", box.getText().toString());
		box.setText("没有这种产品");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The server refuses a key without matches, and the screen shows its no-data view.
		Waits.until(() -> a.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		// The progress bar is hidden when the no-data view shows.
		assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());
	}

	@Test
	public void detailPagesOpenCompanyAndMessage() throws Exception {
		// These coordinates are the ones the map intent below carries.
		YouShiApplication.mLocationInfo.setLat(24.6994);
		YouShiApplication.mLocationInfo.setLon(118.4091);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", 1);
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, start).setup().get();
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		LinearLayout titles = (LinearLayout) a.findViewById(R.id.page_title);
		// One title per detail page.
		assertEquals(3, titles.getChildCount());
		// Page 0 is ready once its fragment exists and its list has two child views; child 1 holds
		// the intro.
		Waits.until(() -> list(a, vp, 0) != null && list(a, vp, 0).getChildCount() == 2);
		assertEquals("介绍:雅士白大理石", text(list(a, vp, 0).getChildAt(1), R.id.product_msg));

		titles.getChildAt(1).performClick();
		// A title click switches pages; the wait also needs the page's fragment and a bound data
		// row.
		Waits.until(() -> vp.getCurrentItem() == 1 && list(a, vp, 1) != null && list(a, vp, 1).getAdapter().getCount() == 4 && list(a, vp, 1).getChildCount() > 1);
		View row = list(a, vp, 1).getChildAt(1);
		assertEquals("华泰石材", text(row, R.id.tv_company_name));
		// The distance is shown in km with a numeric value.
		assertTrue(text(row, R.id.tv_distance).matches("距离:[0-9.]+km"));
		// The phone button starts a tel: intent with the company's number.
		row.findViewById(R.id.btn_tel).performClick();
		assertEquals("tel:0595-86000001", app.getNextStartedActivity().getDataString());
		row.findViewById(R.id.btn_map).performClick();
		assertEquals("geo:24.6994,118.4091?q=24.6994,118.4091", app.getNextStartedActivity().getDataString());
		row.performClick();
		Intent i = app.getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, ((Company) i.getSerializableExtra("company")).id);

		titles.getChildAt(2).performClick();
		// Page 2 lists messages about the product, 6 adapter positions.
		Waits.until(() -> vp.getCurrentItem() == 2 && list(a, vp, 2) != null && list(a, vp, 2).getAdapter().getCount() == 6 && list(a, vp, 2).getChildCount() > 1);
		row = list(a, vp, 2).getChildAt(1);
		assertEquals("求购雅士白大理石3", text(row, R.id.tv_message_title));
		row.performClick();
		i = app.getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), i.getComponent().getClassName());
		// The message row passes the message as productMessage, here id 25.
		assertEquals(25, ((ProductMessage) i.getSerializableExtra("productMessage")).getId());
	}

	private static int count(PullToRefreshAdapterViewBase<?> v) {
		return v.getRefreshableView().getAdapter().getCount();
	}

	private static String text(Object parent, int id) {
		// Accepts a View or an Activity, so one helper reads both screen and row text.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Scrolls the grid to its last cell, which is the user's pull at its end. */
	private static void pull(PullToRefreshAdapterViewBase<?> v) throws Exception {
		AbsListView l = v.getRefreshableView();
		l.setSelection(l.getAdapter().getCount() - 1);
		// The empty wait lets work queued by the selection run.
		Waits.until(() -> true);
	}

	/** Opens a category popup and picks a row in it. */
	private void pick(ProductActivity a, int header, int row) {
		a.findViewById(header).performClick();
		// The header click opened this popup, and select_lv is its list.
		ListView lv = (ListView) app.getLatestPopupWindow().getContentView().findViewById(R.id.select_lv);
		// The row index is passed as both position and id, with no view.
		lv.performItemClick(null, row, row);
	}

	/** The inner ListView of a pager page, once the pager has made its fragment's view. */
	private static ListView list(ProductDetailActivity a, ViewPager vp, int page) {
		// Finds the page fragment by the tag FragmentPagerAdapter gives it,
		// android:switcher:<pager id>:<position>.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + page);
		// Null while the fragment or its view is not yet made, so waits can poll; page 1 holds the
		// company list, the other pages the image list.
		View v = f == null || f.getView() == null ? null
				: f.getView().findViewById(page == 1 ? R.id.lv_product_company : R.id.lv_product_image);
		return v == null ? null : ((PullToRefreshListView) v).getRefreshableView();
	}

	@Test
	public void loadsWithoutReplyEndTheDialogAndPaging() throws Exception {
		Waits.offline(() -> {
			// No categories: the dialog goes, and a pull on the empty grid asks for nothing.
			ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
			// The network-error toast shows that the category load got no reply.
			Waits.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			View grid = a.findViewById(R.id.grid_view);
			// The same 300 px upward drag a user makes, sent straight to the grid.
			long t = SystemClock.uptimeMillis();
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
			// page_num stays at 1, so no page was asked for.
			assertEquals(1, a.page_num);
		});

		// The categories come; their first page's reply cannot be read, which HttpApi gives as no reply.
		ShadowToast.reset();
		// A string id for product 0 makes the first page's reply unreadable.
		ContentServer.instance().products.get(0).addProperty("id", "x");
		ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
		Waits.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// The categories still fill the header even though the page failed.
		assertEquals("石材", text(a, R.id.tv_main_category));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageOfAnEarlierCategoryIsDropped() throws Exception {
		final ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
		final PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.grid_view);
		Waits.until(() -> count(grid) == 20);
		// Both requests are out before the server answers either.
		synchronized (ContentServer.instance()) {
			// A pull for page 2 of the first category and a switch to category 1 are both sent
			// while the lock is held.
			pull(grid);
			pick(a, R.id.category_main, 1);
		}
		// The new category's first page arrives: 2 items and page_num 2.
		Waits.until(() -> count(grid) == 2 && a.page_num == 2);
		Thread.sleep(300);
		Waits.until(() -> true);
		// After the wait, the earlier category's page 2 has not been appended and page_num is
		// unchanged.
		assertEquals(2, count(grid));
		assertEquals(2, a.page_num);
	}
}
