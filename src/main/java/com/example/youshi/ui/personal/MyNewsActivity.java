package com.example.youshi.ui.personal;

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
import com.example.youshi.ui.fragment.NewsFragment;
import com.example.youshi.ui.fragment.SystemNewFragment;

/**
 * Shows the user's contact messages and the system notices on two pages, with a row of title
 * buttons kept in step with the ViewPager. Started by MeActivity for a logged-in user.
 */
public class MyNewsActivity extends MyBaseActivity
{

	private Button mButtonViews[];
	private String mPageTitle[] = { "用户消息", "系统消息" };
	private Fragment mFragments[];
	private ViewPager mViewPager;
	private LinearLayout mTitleView;
	private TextView mTitleTv;
	private Button mLeftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreateSpecial(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		if (YouShiApplication.openGlobalAd)
		{
			initGlobal();
		}
		init();
	}

	private void init()
	{
		initObject();
		initView();
		initListen();
	}

	public void initObject()
	{
		// The order of the fragments is the order of mPageTitle.
		mFragments = new Fragment[] { new NewsFragment(), new SystemNewFragment() };
	}

	public void initView()
	{
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);

		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText("我的消息");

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
