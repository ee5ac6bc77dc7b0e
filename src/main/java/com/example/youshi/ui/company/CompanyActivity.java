/*
 * Shows the company home screen: a looping ad pager with dot indicators, eight fixed category
 * tiles, a grid for any further categories, and a search box that opens CompanySearchActivity.
 * onCreate binds views and listeners, then initWork starts two background requests through
 * ThreadManager, one for categories and one for ads. Their success callbacks replace
 * mCompanyCategoryList and mAdLists and refresh the tiles, grid, pager and dots. The pager starts
 * from ads cached by PreferencesUtils and maps its virtual positions to ads with a modulo by
 * mImageSize, which the adapter, the page listener and the ad callback share. Pre-draw listeners
 * measure the top bar and the pager once, and the category area gets the height left on screen.
 */
package com.example.youshi.ui.company;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.bean.CompanyCategory;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetCompanyAdRes;
import com.example.youshi.net.httpRes.GetCompanyCategoryRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.fragment.AdFragment;
import com.example.youshi.ui.widget.SpecialGridView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyActivity extends MyBaseActivity {
	private RelativeLayout mTopRl,mViewPagerRl,mGlobalRl;
	/**
	 * Tiles one to eight show categories 0 to 7; mStateCategoryLl is the category area whose
	 * height is set to mItemHeight by the third pre-draw listener.
	 */
	private LinearLayout mStoneOneLl,mStoneTwoLl,mStoneThreeLl,mStoneFourLl,mStoneFiveLl,mStoneSixLl
	,mStoneSevenLl,mStoneEightLl,mStateCategoryLl;
	private TextView mTvOne, mTvTwo, mTvThree, mTvFour, mTvFive, mTvSix, mTvSeven, mTvEight;
	private EditText mSearchEd;
	/**
	 * Virtual pager position, which can run far beyond the ad count; only onPageSelected writes
	 * it.
	 */
	private int mCurrentPosition;
	/**
	 * Indicator dots built by updateIndicateViews, one per ad, indexed like position % mImageSize.
	 */
	private ImageView[] imageViews;
	private PreferencesUtils mPreferencesUtils;
	private List<Ad> mAdLists;
	private ViewGroup mIndicateView;
	/**
	 * Replaced as a whole by the category callback; indexes 0 to 7 feed the tiles and index 8
	 * onward feeds the grid.
	 */
	public List<CompanyCategory> mCompanyCategoryList;
	private AdAdapter mAdAdapter;
	public boolean hasMeasuredOne;
	public boolean hasMeasuredTwo;
	public boolean hasMeasuredThree;
	public boolean hasMeasuredFour;
	public int mTopHeight;
	public int mViewPagerHeight;
	/**
	 * Height in pixels of the category area, 0 until the third pre-draw listener measures it, so
	 * grid cells start with height 0.
	 */
	public int mItemHeight;
	public int mGlobalAdHeight;
	public SpecialGridView mSpecialGridView;
	private ViewPager mAdvertisementVp;
	public SpecialGridViewAdapter mSpecialGridViewAdapter;
	private TextView mTitleTv;
	public ThreadManager mThreadManager;
	/**
	 * Divisor that turns a virtual pager position into an ad index; it is set to 1 rather than 0
	 * while there are no cached ads.
	 */
	public int mImageSize;
	public class SpecialGridViewAdapter extends BaseAdapter{

		// the first eight categories are shown in the fixed tiles, the grid shows the rest
		@Override
		public int getCount() {

			// With 11 categories the grid has 3 cells, for categories 8, 9 and 10; with 8 or fewer
			// it has none.
			return	Math.max(mCompanyCategoryList.size()-8, 0);
		}

		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if(view==null){
				view=View.inflate(CompanyActivity.this,R.layout.item_company_category,null);
				holder=new ViewHolder();
				holder.mLinearLayout=view.findViewById(R.id.ll_company_category);
				holder.mTextView= (TextView) view.findViewById(R.id.tv_category);
				view.setTag(holder);
			}else {
				holder= (ViewHolder) view.getTag();
			}
			// Every bind resets the cell height to a fifth of mItemHeight, so recycled cells pick
			// up the value once it is measured.
			ViewGroup.LayoutParams layoutParams=holder.mLinearLayout.getLayoutParams();
			layoutParams.height=mItemHeight/5;
			holder.mLinearLayout.setLayoutParams(layoutParams);
			// Grid cell i shows category i+8, the same offset the item click listener uses.
			holder.mTextView.setText(mCompanyCategoryList.get(i+8).getName());
			return view;
		}

		public class ViewHolder{
			public View mLinearLayout;
			public TextView mTextView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because initView looks up every view with
		// findViewById; init runs before the base class's onCreate is called.
		setContentView(R.layout.activity_company);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		initObject();
		initView();
		initListen();
		initWork();
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		mPreferencesUtils = new PreferencesUtils(this);
		// Ads cached from an earlier run let the pager show content before the network reply
		// arrives.
		mAdLists = mPreferencesUtils.getCompanyAdList();
		if(mAdLists==null){
			mAdLists= new ArrayList<>();
		}
		mCurrentPosition = 0;
		mCompanyCategoryList =new ArrayList<>();
		mSpecialGridViewAdapter=new SpecialGridViewAdapter();
		// An empty list still yields mImageSize 1, so position % mImageSize never divides by zero.
		if(!mAdLists.isEmpty()){
			mImageSize=mAdLists.size();
		}else {
			mImageSize=1;
		}
		mItemHeight=0;
	}

	private void initView() {

		mTopRl= (RelativeLayout) findViewById(R.id.rl_top);
		mGlobalRl= (RelativeLayout) findViewById(R.id.global_ad);
		mStoneOneLl= (LinearLayout) findViewById(R.id.ll_one);
		mStoneTwoLl= (LinearLayout) findViewById(R.id.ll_two);
		mStoneThreeLl= (LinearLayout) findViewById(R.id.ll_three);
		mStoneFourLl= (LinearLayout) findViewById(R.id.ll_four);
		mStoneFiveLl= (LinearLayout) findViewById(R.id.ll_five);
		mStoneSixLl= (LinearLayout) findViewById(R.id.ll_six);
		mStoneSevenLl= (LinearLayout) findViewById(R.id.ll_seven);
		mStoneEightLl= (LinearLayout) findViewById(R.id.ll_eight);
		mTvOne = (TextView) findViewById(R.id.tv_one);
		mTvTwo = ((TextView) findViewById(R.id.tv_two));
		mTvThree = ((TextView) findViewById(R.id.tv_three));
		mTvFour= (TextView) findViewById(R.id.tv_four);
		mTvFive= (TextView) findViewById(R.id.tv_five);
		mTvSix= (TextView) findViewById(R.id.tv_six);
		mTvSeven= (TextView) findViewById(R.id.tv_seven);
		mTvEight= (TextView) findViewById(R.id.tv_eight);
		mStateCategoryLl= (LinearLayout) findViewById(R.id.ll_company_category_state);
		mSearchEd = (EditText) findViewById(R.id.search_content);
		mViewPagerRl= (RelativeLayout) findViewById(R.id.rl_ad);
		mSpecialGridView= (SpecialGridView) findViewById(R.id.gv_company_category);
		mSpecialGridView.setAdapter(mSpecialGridViewAdapter);
		mTitleTv= (TextView) findViewById(R.id.tv_title);
		mTitleTv.setText("企业");
		mTitleTv.setVisibility(View.VISIBLE);
		mAdvertisementVp= (ViewPager) findViewById(R.id.pager);
		mIndicateView= (ViewGroup) findViewById(R.id.indicator);
		mAdvertisementVp.setBackgroundResource(0);
		mAdAdapter = new AdAdapter(mAdLists,getSupportFragmentManager());
		mAdvertisementVp.setAdapter(mAdAdapter);
		// Starting far from 0 lets the user swipe backwards; with 3 cached ads the pager opens at
		// 300, and 300 % 3 = 0 shows the first ad.
		mAdvertisementVp.setCurrentItem(mImageSize * 100);
		// Size 1 hides the indicator; any other size rebuilds the dots with the first one focused.
		updateIndicateViews(mAdLists.size());
	}
	private void initListen(){

		mTopRl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The flag makes the height be read on the first pre-draw only; later draws leave
				// mTopHeight unchanged.
				if(!hasMeasuredOne){
					mTopHeight=mTopRl.getMeasuredHeight();
					hasMeasuredOne=true;
				}
			// Returning true lets the pending draw go ahead.
			return true;}
		});
		mViewPagerRl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!hasMeasuredTwo){
					// mViewPagerHeight is read on the first pre-draw only and feeds the
					// mItemHeight sum below.
					mViewPagerHeight=mViewPagerRl.getMeasuredHeight();
					hasMeasuredTwo=true;
				}
				return true;}
		});
		mStateCategoryLl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// mItemHeight depends on mTopHeight and mViewPagerHeight; if they have not been
				// measured yet they count as 0 in the sum.
				if(!hasMeasuredThree){
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					// The top of the visible display frame gives the status bar height that is
					// subtracted below.
					int statusBarHeight=frame.top;
					hasMeasuredThree=true;
					ViewGroup.LayoutParams layoutParams=mStateCategoryLl.getLayoutParams();
					// Example: screen height 1920, bottom tab 150, top bar 144, pager 500 and
					// status bar 72 leave 1054; with the global ad on a 1080-wide screen another
					// 1080/6 = 180 comes off, leaving 874.
					if(YouShiApplication.getInstance().openGlobalAd){
						mItemHeight=YouShiApplication.getInstance().SCREEN_HEIGHT
								-YouShiApplication.getInstance().SCREEN_TAB_BOTTOM_HEIGHT-mTopHeight
								-YouShiApplication.getInstance().SCREEN_WIDTH/6-mViewPagerHeight
								-statusBarHeight;
					}else {
						mItemHeight=YouShiApplication.getInstance().SCREEN_HEIGHT
								-YouShiApplication.getInstance().SCREEN_TAB_BOTTOM_HEIGHT-mTopHeight
								-mViewPagerHeight
								-statusBarHeight;
					}
					layoutParams.height=mItemHeight;
					mStateCategoryLl.setLayoutParams(layoutParams);
					// Rebinding the grid gives each cell the new height, 874/5 = 174 in the
					// example above.
					mSpecialGridViewAdapter.notifyDataSetChanged();
				}
				return true;}
		});
		mSearchEd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(CompanyActivity.this,CompanySearchActivity.class);
				startActivity(intent);
			}
		});
		mSpecialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent();
				// Position i maps to category i+8, because the first eight categories sit on the
				// fixed tiles.
				intent.putExtra("category_name", mCompanyCategoryList.get(i+8).getName());
				intent.putExtra("category_id", mCompanyCategoryList.get(i+8).getId());
				intent.setClass(CompanyActivity.this,CompanyListActivity.class);
				startActivity(intent);
			}
		});


		mAdvertisementVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Example: with 3 ads, position 302 gives index 2, so dot 2 is focused.
				int index = position % mImageSize;
				mCurrentPosition = position;
				// Each pass re-marks the focused dot and clears every other dot, so only
				// imageViews[index] stays focused.
				for (int i = 0; i < imageViews.length; i++) {

					imageViews[index]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if (index != i) {
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void initWork() {
		// First request: the category list, fetched in onThreadRunning off the main thread and
		// delivered to one of the three result callbacks.
		mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi().getCompanyClass();
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				// The reply's retObject is cast to the response type this request produces.
				GetCompanyCategoryRes companyCategoryRes= (GetCompanyCategoryRes) pHttpResponse.retObject;
				// The list is replaced as a whole. The tile click listeners below read
				// mCompanyCategoryList when clicked, so they always follow the latest list.
				// With fewer than eight categories the tiles left over are hidden (fillTile).
				mCompanyCategoryList =companyCategoryRes.mCompanyCategoryList;
				// The grid count becomes size-8 at once, so it shows the categories past the
				// eighth.
				mSpecialGridViewAdapter.notifyDataSetChanged();
				fillTile(mStoneOneLl, mTvOne, 0);
				fillTile(mStoneTwoLl, mTvTwo, 1);
				fillTile(mStoneThreeLl, mTvThree, 2);
				fillTile(mStoneFourLl, mTvFour, 3);
				fillTile(mStoneFiveLl, mTvFive, 4);
				fillTile(mStoneSixLl, mTvSix, 5);
				fillTile(mStoneSevenLl, mTvSeven, 6);
				fillTile(mStoneEightLl, mTvEight, 7);
				// Each tile opens CompanyListActivity for its fixed index, passing the category id
				// and name as extras; the listeners are set again on each successful reply.
				mStoneOneLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(0).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(0).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneTwoLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(1).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(1).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneThreeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(2).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(2).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneFourLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(3).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(3).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneFiveLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(4).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(4).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneSixLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(5).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(5).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneSevenLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(6).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(6).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});
				mStoneEightLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("category_id", mCompanyCategoryList.get(7).getId());
						intent.putExtra("category_name", mCompanyCategoryList.get(7).getName());
						intent.setClass(CompanyActivity.this,CompanyListActivity.class);
						startActivity(intent);
					}
				});

			}

			// A reply that is an error does nothing here; a null reply shows a notification
			// instead.
			@Override
			public void returnError(MyHttpResponse pHttpResponse) {

			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
		// Second request: the ad list, handled the same way as the category request above.
		mThreadManager.startMultThread(this, false, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				return  YouShiApplication.getInstance().getHttpApi().getCompanyAd();
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				GetCompanyAdRes getCompanyAdRes= (GetCompanyAdRes) pHttpResponse.retObject;
				mAdLists = getCompanyAdRes.mAdList;
				// mImageSize, the dots and the pager are all refreshed from the new list so the
				// modulo mapping and the dot count agree.
				mImageSize=mAdLists.size();
				updateIndicateViews(mAdLists.size());
				// Because getItemPosition returns POSITION_NONE, this rebuilds every page fragment
				// from the new list.
				mAdAdapter.notifyDataSetChanged();
				// The start item set in initView met an empty pager and stayed 0, so it is
				// set again now that the ads are in.
				mAdvertisementVp.setCurrentItem(mImageSize * 100, false);
			}

			@Override
			public void returnError(MyHttpResponse pHttpResponse) {

			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}

	/** Puts category i on its tile; with no category i the tile is hidden, so it cannot be tapped. */
	private void fillTile(View tile, TextView name, int i) {
		// Example: with 5 categories, tiles for indexes 5, 6 and 7 are hidden and the first five
		// get names.
		if (i < mCompanyCategoryList.size()) {
			name.setText(mCompanyCategoryList.get(i).getName());
		} else {
			tile.setVisibility(View.INVISIBLE);
		}
	}

	public void updateIndicateViews(int pageSize) {
		// With one page the indicator is hidden and the method returns early, leaving imageViews
		// as it was.
		if (pageSize == 1) {
			mIndicateView.setVisibility(View.GONE);
			return;
		}

		// Old dots are removed first so that repeated calls do not stack extra dots.
		mIndicateView.removeAllViews();
		imageViews = new ImageView[pageSize];
		for (int i = 0; i < pageSize; i++) {
			ImageView imageView = new ImageView(this);
			// ViewGroup.LayoutParams takes pixels, so each dot is 10 by 10 pixels whatever the
			// screen density.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageView.setPadding(10, 0, 10, 0);
			imageViews[i] = imageView;
			// Dot 0 starts focused, matching a start position that is a multiple of the ad count.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mIndicateView.addView(imageViews[i]);

		}
		//设置view显示
		mIndicateView.setVisibility(View.VISIBLE);
	}


	public class AdAdapter extends FragmentStatePagerAdapter {
		/**
		 * The list argument is not stored; the adapter reads the activity's mAdLists, so a list
		 * swapped in by the ad callback is seen after notifyDataSetChanged.
		 */
		public AdAdapter(List<Ad> adList , FragmentManager fm){
			super(fm);
		}
		// with more than one ad the pager scrolls endlessly
		@Override
		public int getCount() {

			// One ad gives a single fixed page and no ads give none; only two or more give the
			// endless count.
			return mAdLists.size() > 1 ? Integer.MAX_VALUE : mAdLists.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and recreate every
			// page, so new ad data replaces the old pages.
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int position) {
			// Example: with 3 ads, position 305 gives index 2; a fresh AdFragment is filled with
			// that ad each time a page is created.
			int index = position % mImageSize;
			AdFragment fragment = AdFragment.newInstance();
			fragment.initContent(mAdLists.get(index));
			return fragment;
		}

	}
}
