package com.example.youshi.ui;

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

/**
 * A screen of pages (vp) under a row of title buttons (page_title) kept in step with them, as in
 * CompanyDetailActivity: CompanyListActivity, ProductDetailActivity and MyNewsActivity.
 */
public abstract class TitlePagerActivity extends MyBaseActivity
{
	private Button mButtonViews[];
	private ViewPager mViewPager;

	/**
	 * One Bundle is shared by the fragments, set before the pager adds them; a null Bundle sets
	 * none. The order of the fragments is the order of the page titles.
	 */
	protected void initPages(Bundle savedInstanceState, String pTitle, String[] pPageTitle,
			final Fragment[] pFragments, Bundle pArguments)
	{
		super.onCreateSpecial(savedInstanceState);
		setContentView(R.layout.activity_title_pager);
		if (YouShiApplication.openGlobalAd)
		{
			initGlobal();
		}
		for (int i = 0; pArguments != null && i < pFragments.length; i++)
		{
			pFragments[i].setArguments(pArguments);
		}
		Button leftBtn = (Button) findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_middle)).setText(pTitle);

		mViewPager = (ViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return pFragments.length;
			}

			@Override
			public Fragment getItem(int position)
			{
				return pFragments[position];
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

		LinearLayout titleView = (LinearLayout) findViewById(R.id.page_title);
		mButtonViews = new Button[pPageTitle.length];
		for (int i = 0; i < pPageTitle.length; i++)
		{
			final int index = i;
			Button localButton = new Button(this);
			localButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			localButton.setBackgroundResource(i == 0 ? R.drawable.page_title_selected : R.drawable.page_title_normal);
			localButton.setText(pPageTitle[i]);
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
			titleView.addView(localButton);
		}
	}
}
