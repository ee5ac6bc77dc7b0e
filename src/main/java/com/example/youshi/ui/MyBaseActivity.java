/*
 * Base activity that registers each instance with AppManager and, when
 * YouShiApplication.openGlobalAd is set, fills a global ad banner in the subclass's layout. The
 * ads come from preferences and are shown by GlobalAdapter in a ViewPager that loops by mapping
 * page positions onto the list with a modulo, while a row of dot indicators tracks the current ad.
 * Subclasses must set their content view before calling onCreate, since initGlobal looks up the
 * banner views; onCreateSpecial skips the banner.
 */
package com.example.youshi.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.manager.AppManager;
import com.example.youshi.ui.fragment.AdFragment;
import com.example.youshi.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBaseActivity extends FragmentActivity {

	private ViewGroup mGlobalIndicateView;
	private ViewPager mGlobalVp;
	private RelativeLayout mGlobalRl;

	private int GlobalImageSize = 0;
	private PreferencesUtils mGlobalPreferencesUtils;
	private PreferencesUtils mPreferencesUtils;
	private List<Ad> mGlobalAdLists;

	private boolean mMeasuredThree = false;
	private GlobalAdapter mGlobalAdapter;
	private ImageView[] mGlobalIvs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
		if(YouShiApplication.openGlobalAd){
			initGlobal();
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Same registration as onCreate but without building the global banner, for subclasses that do
	 * not show it.
	 */
	public void onCreateSpecial(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
	}

	protected void initGlobal() {
		initGlobalAd();
		initGlobalView();
		initGlobalListen();
		initGlobalWork();
	}

	private void initGlobalAd() {
		mGlobalPreferencesUtils = new PreferencesUtils(this);
		mPreferencesUtils = new PreferencesUtils(this);
		mGlobalAdLists = mPreferencesUtils.getGlobalAdList();
		// A missing stored list becomes an empty one, so the size and adapter code below never see
		// null.
		if (mGlobalAdLists == null) {
			mGlobalAdLists = new ArrayList<Ad>();
		}
		// Cached ad count, used as the modulo divisor by the pager and the indicators.
		GlobalImageSize = mGlobalAdLists.size();
	}

	private void initGlobalView() {
		mGlobalRl = (RelativeLayout) findViewById(R.id.global_ad);
		mGlobalRl.setVisibility(View.VISIBLE);
		mGlobalVp = (ViewPager) findViewById(R.id.vp_global_ad);
		mGlobalIndicateView = (ViewGroup) findViewById(R.id.ll_global_ad);
		mGlobalVp.setBackgroundResource(0);
		mGlobalAdapter = new GlobalAdapter(mGlobalAdLists,
				getSupportFragmentManager());
		mGlobalVp.setAdapter(mGlobalAdapter);
		// Starting at 100 times the count keeps the first ad in front while leaving many pages to
		// swipe back through; with 3 ads the start page is 300, and 300 % 3 = 0.
		mGlobalVp.setCurrentItem(GlobalImageSize * 100);
		globalInitIndicateViews(mGlobalAdLists.size());
	}

	private void initGlobalListen() {

		mGlobalRl.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The flag limits the resize to the first pre-draw; returning true lets
						// every draw proceed.
						if (!mMeasuredThree) {
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							int statusBarHeight = frame.top;
							mMeasuredThree = true;

							// 动态设置mGlobalRl的高度
							ViewGroup.LayoutParams layoutParams = mGlobalRl
									.getLayoutParams();
							// The banner height is a sixth of the screen width, e.g. 180 px on a
							// 1080 px wide screen.
							int localWidth = YouShiApplication.SCREEN_WIDTH / 6;
							layoutParams.height = localWidth;
							mGlobalRl.setLayoutParams(layoutParams);
						}
						return true;
					}
				});
		
		mGlobalVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the looping page back to an ad index, e.g. page 301 with 3 ads is ad 1, and
				// highlights only that dot.
				int localIndex = position % GlobalImageSize;
				for (int i = 0; i < mGlobalIvs.length; i++) {
					mGlobalIvs[localIndex]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if (localIndex != i) {
						mGlobalIvs[i]
								.setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}
		});
	}

	private void initGlobalWork() {
	}

	private void globalInitIndicateViews(int pageSize) {
		// One ad needs no dots, so the row is hidden; otherwise one 10x10 px dot per ad is built,
		// the first focused to match the start page.
		if (pageSize == 1) {
			mGlobalIndicateView.setVisibility(View.GONE);
		} else {
			mGlobalIndicateView.removeAllViews();
			mGlobalIvs = new ImageView[pageSize];
			for (int i = 0; i < pageSize; i++) {
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(10,
						10);
				imageView.setLayoutParams(layout);
				imageView.setPadding(10, 0, 10, 0);
				mGlobalIvs[i] = imageView;
				if (i == 0) {
					mGlobalIvs[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mGlobalIvs[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}

				mGlobalIndicateView.addView(mGlobalIvs[i]);
			}
			mGlobalIndicateView.setVisibility(View.VISIBLE);
		}
	}

	private class GlobalAdapter extends FragmentStatePagerAdapter {

		private List<Ad> list;

		public GlobalAdapter(List<Ad> adList, FragmentManager fragmentManager) {
			super(fragmentManager);
			this.list = adList;
		}

		@Override
		public int getCount() {
			// More than one ad gives an effectively endless pager; one or zero ads give exactly
			// that many pages.
			int count = mGlobalAdLists.size() > 1 ? Integer.MAX_VALUE
					: mGlobalAdLists.size();
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild its fragments whenever the adapter is notified
			// of a change.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo wraps the huge page range onto the ad list, e.g. page 302 with 3 ads
			// shows ad 2.
			int localIndex = position % GlobalImageSize;
			AdFragment local = AdFragment.newInstance();
			local.initContent(this.list.get(localIndex));
			return local;
		}
	}
}
