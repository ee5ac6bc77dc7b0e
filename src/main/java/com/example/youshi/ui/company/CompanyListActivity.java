package com.example.youshi.ui.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.fragment.NearbyCompanyFragment;
import com.example.youshi.ui.fragment.RecommendCompanyFragment;

/**
 * Lists the companies of one category on two pages (recommended, nearby), with a row of title
 * buttons kept in step with the ViewPager. Started by CompanyActivity with "category_id" and
 * "category_name".
 */
public class CompanyListActivity extends MyBaseActivity
{

	private Button mButtonViews[];
	private String mPageTitle[] = { "推荐企业", "附近企业" };
	private Fragment mFragments[];
	private int mCategoryId;
	private String mCategoryName;
	private ViewPager mViewPager;
	private LinearLayout mTitleView;
	private TextView mTitleTv;
	private Button mLeftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreateSpecial(savedInstanceState);
		setContentView(R.layout.activity_company_list);
		if (YouShiApplication.openGlobalAd)
		{
			initGlobal();
		}
		init();
	}

	private void init()
	{
		getIntentMessage();
		initObject();
		initView();
		initListen();
	}

	public void getIntentMessage()
	{
		mCategoryId = getIntent().getIntExtra("category_id", 0);
		mCategoryName = getIntent().getStringExtra("category_name");
	}

	public void initObject()
	{
		// The order of the fragments is the order of mPageTitle.
		mFragments = new Fragment[] { new RecommendCompanyFragment(), new NearbyCompanyFragment() };
		// One Bundle is shared by the fragments; each reads "category_id" in its setArguments, so it is
		// set before the pager adds them.
		Bundle localBundle = new Bundle();
		localBundle.putInt("category_id", mCategoryId);
		for (int i = 0; i < mFragments.length; i++)
		{
			mFragments[i].setArguments(localBundle);
		}
	}

	public void initView()
	{
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);

		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText(mCategoryName);

		mViewPager = (ViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		mTitleView = (LinearLayout) findViewById(R.id.page_title);
		initPageTitle();
	}

	public void initListen()
	{
		mLeftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pIndex)
			{
				// Runs on swipes and on title clicks, so the highlighted button follows the page.
				for (int i = 0; i < mButtonViews.length; i++)
				{
					mButtonViews[i].setBackgroundResource(pIndex == i ? R.drawable.page_title_selected
							: R.drawable.page_title_normal);
				}
			}
		});
	}

	public void initPageTitle()
	{
		mTitleView.removeAllViews();
		mButtonViews = new Button[mPageTitle.length];
		for (int i = 0; i < mPageTitle.length; i++)
		{
			final int index = i;
			Button localButton = new Button(this);
			localButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			localButton.setBackgroundResource(i == 0 ? R.drawable.page_title_selected : R.drawable.page_title_normal);
			localButton.setText(mPageTitle[i]);
			localButton.setTextColor(getResources().getColor(R.color.font_gray));
			localButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mViewPager.setCurrentItem(index);
				}
			});
			mButtonViews[i] = localButton;
			mTitleView.addView(localButton);
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter
	{
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return mFragments.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragments[position];
		}
	}

}
