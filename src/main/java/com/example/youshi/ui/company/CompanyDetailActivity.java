/*
 * Shows one company, passed in the launching intent under "company", as three swipeable pages
 * (products, news, contact) with a row of tab buttons above them. The company must be read from
 * the intent before the fragments are built, because the single Bundle handed to all three carries
 * the company and its id. The pager's adapter serves the three fragments and takes its count from
 * the title list, so titles and pages stay in step. Tab clicks move the pager, and the page-change
 * listener repaints the tabs and records mCurrentPage, so both paths end with the same tab
 * highlighted.
 */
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
import com.example.youshi.bean.Company;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.fragment.CompanyInformationFragment;
import com.example.youshi.ui.fragment.CompanyMessageFragment;
import com.example.youshi.ui.fragment.ProductFragment;

import java.util.ArrayList;

public class CompanyDetailActivity extends MyBaseActivity
{

	/**
	 * One tab button per page title, rebuilt by initPageTitle and repainted on every page change.
	 */
	private Button mButtonViews[];
	private int mCurrentPage;
	private LinearLayout mTitleView;
	private Company mCompany;
	private ArrayList<String> mPageTitle;
	private MyPagerAdapter mMyPagerAdapter;
	private ViewPager mViewPager;
	private ProductFragment mProductFragment;
	private CompanyMessageFragment mCompanyMessageFragment;
	private CompanyInformationFragment mCompanyInformationFragment;
	private TextView mTitleTv;
	private Button mLeftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreateSpecial(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		if (YouShiApplication.openGlobalAd)
		{
			initGlobal();
		}
		init();
	}

	/**
	 * Order matters: initObject needs mCompany, initView attaches the adapter and title list that
	 * initObject made, and initListen uses the views that initView found.
	 */
	private void init()
	{
		getIntentMessage();
		initObject();
		initView();
		initListen();
	}

	public void getIntentMessage()
	{
		// The intent must carry a Company under "company"; if it is absent, mCompany is null and
		// initObject fails at mCompany.id.
		mCompany=(Company) getIntent().getSerializableExtra("company");
	}

	public void initObject()
	{
		mCurrentPage = 0;
		mPageTitle= new ArrayList<String>();
		
		mProductFragment = new ProductFragment();
		mCompanyMessageFragment = new CompanyMessageFragment();
		mCompanyInformationFragment=new CompanyInformationFragment();
		// One Bundle is shared by all three fragments, so each receives the same company_id and
		// company.
		Bundle localBundle = new Bundle();
		localBundle.putInt("company_id", mCompany.id);
		localBundle.putSerializable("company", mCompany);
		mProductFragment.setArguments(localBundle);
		mCompanyMessageFragment.setArguments(localBundle);
		mCompanyInformationFragment.setArguments(localBundle);
		
		mPageTitle.add("产品");
		mPageTitle.add("资讯");
		mPageTitle.add("联系方式");
		
		// The adapter is created here but attached to the pager only in initView, after the layout
		// is inflated.
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		
	}

	public void initView()
	{
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);
		
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText("企业官网");
		
		mViewPager= (ViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(mMyPagerAdapter);
		
		mTitleView = (LinearLayout) findViewById(R.id.page_title);
		// mPageTitle must already hold its three titles, since one button is made per entry.
		initPageTitle(mPageTitle.size());
	}

	public void initListen()
	{
		mLeftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			public void onPageScrollStateChanged(int state)
			{
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			@Override
			public void onPageSelected(int pIndex)
			{
				ReleaseManager.printLog("chj_onPageSelected",
						String.valueOf(pIndex));
				for (int i = 0; i < mButtonViews.length; i++)
				{
					// Every button is first painted selected and then reset unless it is the new
					// page; for pIndex 1, button 1 stays selected and buttons 0 and 2 turn normal.
					mButtonViews[i].setBackgroundResource(R.drawable.page_title_selected);
					if (pIndex != i)
						mButtonViews[i].setBackgroundResource(R.drawable.page_title_normal);
				}
				mCurrentPage = pIndex;
			}
		});
	}

	public void initPageTitle(int pageSize)
	{
		mTitleView.removeAllViews();
		mButtonViews = new Button[pageSize];

		for (int i = 0; i < pageSize; i++)
		{
			Button localButton = new Button(this);
			// Width 0 with weight 1 gives each tab an equal share of the strip, a third each for
			// three titles.
			localButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f));
			mButtonViews[i] = localButton;
			if (i == 0)
			{
				mButtonViews[i].setBackgroundResource(R.drawable.page_title_selected);
			}
			else
			{
				mButtonViews[i].setBackgroundResource(R.drawable.page_title_normal);
			}
			mButtonViews[i].setText(mPageTitle.get(i));
			mButtonViews[i].setTextColor(getResources().getColor(
					R.color.font_gray));
			mButtonViews[i].setOnClickListener(new PageViewTitleClickListen(i));
			mTitleView.addView(mButtonViews[i]);
			ReleaseManager.printLog("chj", "initPageTitle");
		}
	}
	
	
	public class PageViewTitleClickListen implements View.OnClickListener
	{

		private int index;

		public PageViewTitleClickListen(int pIndex)
		{
			this.index = pIndex;
		}

		@Override
		public void onClick(View view)
		{
			// Indexes beyond the adapter's count are ignored; setCurrentItem then fires
			// onPageSelected, which repaints the tabs.
			if (index < mMyPagerAdapter.getCount())
			{
				mViewPager.setCurrentItem(index);
			}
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
			return mPageTitle.size();
		}
		
		@Override
		public Fragment getItem(int position)
		{
			// Position 0 gives products and 1 gives news; any other position, in practice 2, gives
			// the contact page.
			return position == 0 ? mProductFragment
					: (position == 1 ? mCompanyMessageFragment 
							: mCompanyInformationFragment);
		}
		@Override
		public CharSequence getPageTitle(int position)
		{
			return super.getPageTitle(position);
		}
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter's
			// data set is reported changed.
			return POSITION_NONE;
		}
	}

}
