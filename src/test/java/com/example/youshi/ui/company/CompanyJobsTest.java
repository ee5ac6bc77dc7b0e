/*
 * Drives the company tab, a category's company list and the company search under Robolectric
 * against a reset stub content server, asserting on views and on the intents the shadow
 * application records. Each test builds an activity, uses Waits.until to let the asynchronous
 * loads land, then clicks views and pops the next started intent to check its target and extras.
 * Paging is exercised by scrolling a list to its end and waiting for the count to grow. Search
 * tests advance the main looper 500 ms after typing so the delayed search runs, and the last test
 * holds the server's monitor to hold its replies back.
 */
package com.example.youshi.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.bean.Company;
import com.example.youshi.ui.CompanyAdDetailActivity;
import com.example.youshi.ui.MessageAdDetailActivity;
import com.example.youshi.ui.fragment.NearbyCompanyFragment;
import com.example.youshi.ui.fragment.RecommendCompanyFragment;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import stub.ContentServer;

/**
 * Jobs 14-16: the company tab, a category's company list and the company search, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
	/**
	 * Shared across tests; getNextStartedActivity removes intents in start order, so each click
	 * that starts an activity must be followed by exactly one read.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void tabTilesGridAdsAndSearchBoxOpenTheirScreens() throws Exception {
		ContentServer server = ContentServer.start();
		// Reset before building, so the counts asserted below come from the server's starting data
		// even after another test has cut its lists.
		server.reset();
		final CompanyActivity a = Robolectric.buildActivity(CompanyActivity.class).setup().get();
		final ViewGroup dots = (ViewGroup) a.findViewById(R.id.indicator);
		// Twelve categories and three indicator dots, the three ads that the modulo below assumes.
		Waits.until(() -> a.mCompanyCategoryList.size() == 12 && dots.getChildCount() == 3);
		int[] tiles = { R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six, R.id.tv_seven,
				R.id.tv_eight };
		// The first eight categories fill the fixed tiles in server order; the remaining 12 - 8 =
		// 4 go to the grid checked below.
		for (int i = 0; i < 8; i++) {
			assertEquals(server.companyClasses.get(i).get("name").getAsString(), ((TextView) a.findViewById(tiles[i])).getText());
		}
		a.findViewById(R.id.ll_three).performClick();
		assertOpensList(3, "五金");
		GridView grid = (GridView) a.findViewById(R.id.gv_company_category);
		assertEquals(4, grid.getCount());
		assertEquals("酒店", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_category)).getText());
		// Grid position 1 follows the eight tiles and grid position 0, so it is the tenth category
		// and must open category id 10.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertOpensList(10, "酒店");

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		PagerAdapter ads = pager.getAdapter();
		// Maps the pager's current item onto the three server ads, e.g. item 4 is ad 1.
		int index = pager.getCurrentItem() % 3;
		JsonObject ad = server.companyAds.get(index);
		((Fragment) ads.instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.adversement_iv).performClick();
		Intent next = app.getNextStartedActivity();
		// Ads of class 1 open the company ad detail with their company_id; any other class opens
		// the message ad detail.
		if (ad.get("class").getAsInt() == 1) {
			assertEquals(CompanyAdDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(ad.get("company_id").getAsInt(), next.getIntExtra("company_id", 0));
		} else {
			assertEquals(MessageAdDetailActivity.class.getName(), next.getComponent().getClassName());
		}

		// On the tab the search box only opens the search screen.
		a.findViewById(R.id.search_content).performClick();
		assertEquals(CompanySearchActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listPagesNearbyByDistanceWithRowActions() throws Exception {
		ContentServer.start().reset();
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix at 24.7,118.43 is simulated before the app's LocationManager starts, so nearby
		// distances and the map link are computed from it.
		shadowOf(lm).setProviderEnabled("gps", true);
		Location here = new Location("gps");
		here.setLatitude(24.7);
		here.setLongitude(118.43);
		shadowOf(lm).simulateLocation(here);
		LocationManager.getInstance().start();

		Intent in = new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class).putExtra("category_id", 1)
				.putExtra("category_name", "石材");
		CompanyListActivity a = Robolectric.buildActivity(CompanyListActivity.class, in).setup().get();
		assertEquals("石材", ((TextView) a.findViewById(R.id.tv_middle)).getText());
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
		final RecommendCompanyFragment recommend = (RecommendCompanyFragment) pages.getItem(0);
		final NearbyCompanyFragment nearby = (NearbyCompanyFragment) pages.getItem(1);
		// Both fragments must have advanced page_num to 2 before their lists are counted.
		Waits.until(() -> recommend.page_num == 2 && nearby.page_num == 2);
		// 11 promoted stone companies, one page; 21 nearby, a page of 20 then one more (header row counted)
		assertEquals(12, recommend.mPullToRefreshListView.getRefreshableView().getCount());
		((ViewGroup) a.findViewById(R.id.page_title)).getChildAt(1).performClick();
		// The second title child switches the pager to the nearby fragment.
		assertEquals(1, vp.getCurrentItem());
		final ListView list = nearby.mPullToRefreshListView.getRefreshableView();
		assertEquals(21, list.getCount());
		// Selecting position 20, the last row, pulls the second page, which adds the twenty-first
		// company: 22 with the header.
		list.setSelection(20);
		Waits.until(() -> list.getCount() == 22);
		double last = -1;
		// Starts at 1 to skip the header; each distance must be no smaller than the one before,
		// and -1 lets the first pass.
		for (int i = 1; i < 22; i++) {
			String d = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_distance)).getText().toString();
			// Strips a three-character prefix and the two-character unit to leave the number.
			double km = Double.parseDouble(d.substring(3, d.length() - 2));
			assertTrue(km >= last);
			last = km;
		}

		// The last visible child is a company row whose phone, map and click actions are checked
		// in turn.
		View row = list.getChildAt(list.getChildCount() - 1);
		String name = ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString();
		row.findViewById(R.id.btn_tel).performClick();
		Intent dial = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getData().toString().startsWith("tel:0595-860000"));
		row.findViewById(R.id.btn_map).performClick();
		// The map link starts from the simulated position.
		assertTrue(app.getNextStartedActivity().getData().toString().startsWith("geo:24.7,118.43?q="));
		row.performClick();
		Intent detail = app.getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(name, ((Company) detail.getSerializableExtra("company")).getName());
	}

	@Test
	public void searchPagesOpensResultAndClears() throws Exception {
		ContentServer.start().reset();
		final CompanySearchActivity a = Robolectric.buildActivity(CompanySearchActivity.class).setup().get();
		EditText box = (EditText) a.findViewById(R.id.search_content);
		View clear = a.findViewById(R.id.btn_clear_content);
		final PullToRefreshListView results = (PullToRefreshListView) a.findViewById(R.id.lv_search);
		final ListView list = results.getRefreshableView();
		// Two edits with no looper time between; only the 500 ms advance that follows lets the
		// search for the final text run.
		box.setText("石");
		box.setText("石材");
		// The clear button is shown as soon as the box has text.
		assertEquals(View.VISIBLE, clear.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Waits.until(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(21, list.getCount());
		list.setSelection(20);
		Waits.until(() -> list.getCount() == 22);

		View row = list.getChildAt(list.getChildCount() - 1);
		String name = ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString();
		row.performClick();
		Intent detail = app.getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(name, ((Company) detail.getSerializableExtra("company")).getName());

		clear.performClick();
		assertEquals("", box.getText().toString());
		// Clearing hides the button with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, clear.getVisibility());
		a.findViewById(R.id.btn_clear).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Pops the next started intent and checks it opens the company list with the given id and
	 * name; the 0 default makes a missing id fail.
	 */
	private void assertOpensList(int id, String name) {
		Intent next = app.getNextStartedActivity();
		assertEquals(CompanyListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("category_id", 0));
		assertEquals(name, next.getStringExtra("category_name"));
	}

	@Test
	public void fewerThanEightCategoriesHideTheTilesLeftOver() throws Exception {
		ContentServer server = ContentServer.start();
		server.reset();
		// Keeps only the first five categories before the tab loads them.
		server.companyClasses.subList(5, server.companyClasses.size()).clear();
		final CompanyActivity a = Robolectric.buildActivity(CompanyActivity.class).setup().get();
		Waits.until(() -> a.mCompanyCategoryList.size() == 5);
		assertEquals(server.companyClasses.get(4).get("name").getAsString(), ((TextView) a.findViewById(R.id.tv_five)).getText());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_five).getVisibility());
		// Tiles without a category are hidden with INVISIBLE, and with fewer than nine categories
		// the grid stays empty.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_six).getVisibility());
		assertEquals(0, ((GridView) a.findViewById(R.id.gv_company_category)).getCount());
	}

	@Test
	public void searchShowsNoDataOfflineAndDropsAnswersToAnEarlierSearch() throws Exception {
		ContentServer server = ContentServer.start();
		server.reset();
		CompanySearchActivity a = Robolectric.buildActivity(CompanySearchActivity.class).setup().get();
		final EditText box = (EditText) a.findViewById(R.id.search_content);
		final View results = a.findViewById(R.id.lv_search), noData = a.findViewById(R.id.tv_no_data), bar = a.findViewById(R.id.pb);
		final ListView list = ((PullToRefreshListView) results).getRefreshableView();
		// Under Waits.offline the search must end with the no-data text shown and the progress bar
		// gone.
		Waits.offline(() -> {
			type(box, "石材");
			Waits.until(() -> noData.getVisibility() == View.VISIBLE && bar.getVisibility() == View.GONE);
		});

		// The server holds its answers while a second search starts: only the second one counts.
		synchronized (server) {
			// While the monitor is held the first search's reply waits; the second search starts
			// 200 ms later and only its 21 rows may show.
			type(box, "陶瓷");
			Thread.sleep(200);
			type(box, "石材");
		}
		Waits.until(() -> results.getVisibility() == View.VISIBLE && list.getCount() == 21);
		assertEquals(View.GONE, noData.getVisibility());
		// The second page for the current search still arrives: 22 rows.
		pull(list);
		Waits.until(() -> list.getCount() == 22);

		// A page asked for before a new search is not added to the new one.
		list.setSelection(0);
		// A new search brings the list back to one page of 21.
		type(box, "石");
		Waits.until(() -> results.getVisibility() == View.VISIBLE && list.getCount() == 21);
		synchronized (server) {
			// A page pulled for the old search is held back until after the next search starts,
			// and must not be appended to the new results.
			pull(list);
			Thread.sleep(200);
			type(box, "石材");
		}
		// (22 at once if the list, left at its end, pulls the next page by itself.)
		Waits.until(() -> results.getVisibility() == View.VISIBLE && list.getCount() >= 21);
		// Paging still works once the stale page has been dropped.
		pull(list);
		Waits.until(() -> list.getCount() == 22);
	}

	/**
	 * Sets the text, then advances the main looper 500 ms so the delayed search for it runs.
	 */
	private static void type(EditText box, String text) {
		box.setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Scrolls to the top, then to the end, which pulls the next page. */
	private static void pull(ListView list) {
		// Going to the top first makes the move to the end a fresh scroll even when the list
		// already sits at its end; idling after each lets the scroll callbacks run.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
