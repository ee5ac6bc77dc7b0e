/*
 * Exercises the home ad pager and the screens its ads open, the company detail pages, product
 * pictures and the message ad screen against the stub server. Tests build activities with
 * Robolectric, poll with Waits.until while worker threads answer, and move pagers by synthetic
 * touch drags or by clicking page titles. The helpers page, swipe and tap return the shown
 * fragment, drag a pager one item and click a view to return the activity it started.
 */
package com.example.youshi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.message.CommentActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.net.httpRes.CompanySearchRes;
import com.example.youshi.ui.company.CompanyActivity;
import com.example.youshi.ui.company.CompanyDetailActivity;
import com.example.youshi.ui.fragment.HostFragmentA;
import com.example.youshi.ui.fragment.HostFragmentB;
import com.example.youshi.ui.fragment.HostFragmentC;
import com.example.youshi.ui.product.ProductImageActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Jobs 7-10 and 17: the home ad board, the company and message ad details, company detail, product pictures. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class HomeAdJobsTest {

	@Before
	public void setUp() {
		ContentServer.start().reset();
	}

	private static Fragment page(ViewPager vp) {
		// For a fragment adapter, instantiateItem on the current index returns the fragment
		// already added for it, so the shown page is reached without the pager's internals.
		return (Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
	}

	/** Drags across most of the view: dir 1 to the right (the page before), -1 to the left (the page after). */
	private static void swipe(ViewGroup v, int dir) throws Exception {
		long t = SystemClock.uptimeMillis();
		// For dir 1 the drag starts at 10% of the width, moves in eight steps of 10% to 90%, and
		// lifts there; dir -1 mirrors it from 90% down to 10%.
		float w = v.getWidth(), y = v.getHeight() / 2f, x = dir > 0 ? w * 0.1f : w * 0.9f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dir * w * 0.1f * i, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dir * w * 0.8f, y, 0));
		// An always-true wait idles the main looper once, letting the pager settle.
		Waits.until(() -> true);
	}

	private static Intent tap(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeAdsOpenBothDetailScreens() throws Exception {
		final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// mImageSize 3 means the three home ads loaded; the pager starts at item 300, and 300 mod
		// 3 is 0, the first fragment.
		Waits.until(() -> host.mImageSize == 3);
		ViewPager vp = host.mViewPager;
		ViewGroup dots = (ViewGroup) host.findViewById(R.id.indicator);
		assertEquals(3, dots.getChildCount());
		assertEquals(300, vp.getCurrentItem());
		assertTrue(page(vp) instanceof HostFragmentA);
		Intent company = tap(host, page(vp).getView().findViewById(R.id.iv));
		assertEquals(CompanyAdDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(1, company.getIntExtra("company_id", 0));

		swipe(vp, 1);
		// Dragging right goes back one item; 299 mod 3 is 2, the third fragment.
		assertEquals(299, vp.getCurrentItem());
		assertTrue(page(vp) instanceof HostFragmentC);
		Intent message = tap(host, page(vp).getView().findViewById(R.id.iv_7));
		assertEquals(MessageAdDetailActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(8, message.getIntExtra("message_id", 0));

		// Two drags left reach 301, which is 1 mod 3: the second fragment, with the second dot
		// focused.
		swipe(vp, -1);
		swipe(vp, -1);
		assertTrue(page(vp) instanceof HostFragmentB);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(3, tap(host, page(vp).getView().findViewById(R.id.iv_2)).getIntExtra("company_id", 0));
	}

	@Test
	public void companyTabAdPagerAlsoStartsFarFromZero() throws Exception {
		final ViewPager vp = (ViewPager) Robolectric.buildActivity(CompanyActivity.class).setup().get().findViewById(R.id.pager);
		// A count above 1 shows the ads arrived; this pager also starts at 300.
		Waits.until(() -> vp.getAdapter().getCount() > 1);
		assertEquals(300, vp.getCurrentItem());
	}

	@Test
	public void companyDetailPagesProductsAndMessages() throws Exception {
		// 21 copies of the first stub product, ids 100 to 120, give company 1 23 products: a full
		// first page of 20 and 3 more.
		for (int i = 0; i < 21; i++) {
			JsonObject p = ContentServer.instance().products.get(0).deepCopy();
			p.addProperty("id", 100 + i);
			ContentServer.instance().products.add(p);
		}
		CompanySearchRes found = (CompanySearchRes) YouShiApplication.getInstance().getHttpApi()
				.searchCompany("华泰", 1, 20, 24.71, 118.43).retObject;
		Intent start = new Intent().putExtra("company", found.mCompanyList.get(0));
		final CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, start).setup().get();
		ViewPager vp = (ViewPager) detail.findViewById(R.id.vp);
		final AbsListView grid = ((PullToRefreshBase<GridView>) detail.findViewById(R.id.grid_view)).getRefreshableView();
		Waits.until(() -> grid.getCount() == 20);
		// Selecting the last row scrolls the grid to its end, which loads page 2.
		grid.setSelection(19);
		Waits.until(() -> grid.getCount() == 23); // the second page: company 1's 2 products and 21 added ones

		LinearLayout titles = (LinearLayout) detail.findViewById(R.id.page_title);
		// Title children 1 and 2 switch the pager to the messages page and the contact page.
		titles.getChildAt(1).performClick();
		Waits.until(() -> true);
		assertEquals(1, vp.getCurrentItem());
		final AbsListView messages = ((PullToRefreshBase<ListView>) page(vp).getView().findViewById(R.id.lv_product_image)).getRefreshableView();
		Waits.until(() -> messages.getCount() == 1 + 5); // the list's empty header row and company 1's 5 messages
		titles.getChildAt(2).performClick();
		Waits.until(() -> true);
		View contact = page(vp).getView();
		assertEquals("华泰石材", ((TextView) contact.findViewById(R.id.tv_company)).getText().toString());
		// The contact map carries one marker for the company.
		assertEquals(1, ((MapView) contact.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
	}

	private static CompanyAdDetailActivity companyAd(int id) {
		return Robolectric.buildActivity(CompanyAdDetailActivity.class, new Intent().putExtra("company_id", id)).setup().get();
	}

	@Test
	public void contactPageShowsTheCompanyOnTheMapAndLinksItsSite() throws Exception {
		// Company 2's contact page: its text fields, a map centred on the company at zoom 14 with
		// one marker, a tappable phone number and a site link.
		CompanyAdDetailActivity detail = companyAd(2);
		ViewPager vp = (ViewPager) detail.findViewById(R.id.vp);
		((LinearLayout) detail.findViewById(R.id.page_title)).getChildAt(2).performClick();
		Waits.until(() -> true);
		final View page = page(vp).getView();
		final TextView name = (TextView) page.findViewById(R.id.tv_company);
		// The fields are filled by a request, so the test waits for the name before reading the
		// rest.
		Waits.until(() -> "鑫源石材".equals(name.getText().toString()));
		assertEquals("林先生", ((TextView) page.findViewById(R.id.tv_contact)).getText().toString());
		assertEquals("c2@example.com", ((TextView) page.findViewById(R.id.tv_email)).getText().toString());
		assertEquals("水头镇6号", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
		AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
		assertEquals(24.7191, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(118.4043, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(14f, map.getCameraPosition().zoom, 0f);
		assertEquals(1, map.getMapScreenMarkers().size());

		// Tapping the phone starts a tel: intent with the number as shown.
		assertEquals("tel:0595-86000002", tap(detail, page.findViewById(R.id.tv_tel)).getData().toString());
		TextView site = (TextView) page.findViewById(R.id.tv_website);
		// The site text carries exactly one link span, and its onClick starts a view intent for
		// the URL.
		URLSpan[] links = ((Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(site);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/c2", web.getData().toString());
	}

	@Test
	public void productTappedShowsTheCompanysPicturesOfIt() throws Exception {
		CompanyAdDetailActivity detail = companyAd(1);
		final AbsListView grid = ((PullToRefreshBase<GridView>) detail.findViewById(R.id.grid_view)).getRefreshableView();
		// Company 1's two products fill two cells; the grid has no header, so position 0 is the
		// first product.
		Waits.until(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent start = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, start.getIntExtra("product_id", 0));
		ProductImageActivity pictures = Robolectric.buildActivity(ProductImageActivity.class, start).setup().get();
		final AbsListView list = pictures.mPullToRefreshListView.getRefreshableView();
		// One picture row plus the list's empty header.
		Waits.until(() -> list.getChildCount() == 1 + 1);
		assertEquals("介绍:华泰石材雅士白大理石", ((TextView) list.getChildAt(1).findViewById(R.id.product_msg)).getText().toString());
	}

	@Test
	public void messageAdFavouriteCommentAndRefusedShare() throws Exception {
		final MessageAdDetailActivity ad = Robolectric.buildActivity(MessageAdDetailActivity.class,
				new Intent().putExtra("message_id", 4)).setup().get();
		// The wait ends when the detail has loaded and its loading dialog is closed.
		Waits.until(() -> ad.mProductMessage != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("供应石英石台面4", ad.mMessageTitleTv.getText().toString());
		assertEquals(1, ad.mBitmapList.size());
		assertEquals("tel:13800000001", tap(ad, ad.mTelTv).getData().toString());

		// Without a login, the favourite button shows a toast and opens MeActivity instead of
		// saving.
		Intent me = tap(ad, ad.mFavBtn);
		assertEquals("请登录再收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());

		// Logging in through HttpApi makes the stub's user 1 the shared user.
		YouShiApplication.mUseInfo = ((LoginRes) YouShiApplication.getInstance().getHttpApi().Login(1, "zhangsan", "123456", "", "").retObject).app_user;
		ad.mFavBtn.performClick();
		Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 2, the third entry in the stub's favourites, is the one just added.
		assertEquals(1, ContentServer.instance().favourites.get(2).get("user_id").getAsInt());
		assertEquals(4, ContentServer.instance().favourites.get(2).get("info_id").getAsInt());

		Intent comment = tap(ad, ad.mCommentBtn);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(4, ((ProductMessage) comment.getSerializableExtra("productMessage")).getId());

		// Share shows a dialog; the refused share ends with a toast starting with the failure text
		// and the dialog closed.
		ad.mRightBtn.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Waits.until(() -> ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messageAdClosesItsDialogOfflineAndActsBeforeItsDetail() throws Exception {
		// With requests sent to a closed port the detail load fails: a network-error toast shows
		// and the loading dialog still closes.
		Waits.offline(() -> {
			Robolectric.buildActivity(MessageAdDetailActivity.class, new Intent().putExtra("message_id", 4)).setup();
			Waits.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		});

		YouShiApplication.mUseInfo = ((LoginRes) YouShiApplication.getInstance().getHttpApi().Login(1, "zhangsan", "123456", "", "").retObject).app_user;
		// While the lock is held, share and favourite are clicked before any detail arrives; the
		// favourite must still go out once the lock is released.
		synchronized (ContentServer.instance()) { // the server holds its answers: no detail yet
			MessageAdDetailActivity ad = Robolectric.buildActivity(MessageAdDetailActivity.class,
					new Intent().putExtra("message_id", 4)).setup().get();
			ad.mRightBtn.performClick(); // nothing to share yet
			ad.mFavBtn.performClick();
		}
		// The favourite is saved for message 4 even though it was clicked before the detail
		// loaded.
		Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, ContentServer.instance().favourites.get(2).get("info_id").getAsInt());
	}
}
