/*
 * Shows a company's detail screen as three swipeable pages (products, news, contact) with a row of
 * title buttons above them that follows the current page. onCreate runs init, and init's steps
 * depend on their order. The company id must be read from the Intent before initObject passes it
 * to the fragments. The titles and adapter must exist before initView uses them. The title buttons
 * must exist before the page-change listener indexes them. Swiping and tapping a title both end in
 * onPageSelected, which re-highlights the buttons and records the page.
 */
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
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.ui.fragment.CompanyInformationFragment;
import com.example.youshi.ui.fragment.CompanyMessageFragment;
import com.example.youshi.ui.fragment.ProductFragment;

import java.util.ArrayList;

public class CompanyAdDetailActivity extends MyBaseActivity {
    private Button mLeftBtn;
    private TextView mTitleTv;
    private ViewPager mViewPager;
    private LinearLayout mTitleView;

    /**
     * Index of the page last selected; reset to 0 in initObject and updated only in
     * onPageSelected.
     */
    private int mCurrentPage;
    /**
     * Stays 0 when the Intent carries no "company_id" extra, and that 0 is then passed on to all
     * three fragments.
     */
    private int mCompanyId;
    private ProductFragment mProductFragment;
    private CompanyMessageFragment mCompanyMessageFragment;
    private CompanyInformationFragment mCompanyInformationFragment;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Its size sets both the adapter's page count and the number of title buttons, so the two
     * always match.
     */
    private ArrayList<String> mPageTitle;
    /**
     * One button per page, in page order; built by initPageTitle and indexed by page position in
     * onPageSelected.
     */
    private Button[] mButtonViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreateSpecial(savedInstanceState);
        setContentView(R.layout.activity_company_ad);
        if (YouShiApplication.openGlobalAd) {
            initGlobal();
        }
        init();


    }

    /**
     * 初始化工作
     */
    private void init() {
        getIntentMessage();
        initObject();
        initView();
        initListen();

    }

    /**
     * 获取Intent传值过来的信息
     */
    public void getIntentMessage() {
        mCompanyId = getIntent().getIntExtra("company_id", 0);
    }

    /**
     * 初始化变量
     */
    public void initObject() {
        mCurrentPage = 0;
        mPageTitle = new ArrayList<>();
        mProductFragment = new ProductFragment();
        mCompanyMessageFragment = new CompanyMessageFragment();
        mCompanyInformationFragment = new CompanyInformationFragment();
        // A single Bundle is shared by all three fragments, so each one receives the same
        // company_id.
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", mCompanyId);
        mProductFragment.setArguments(bundle);
        mCompanyMessageFragment.setArguments(bundle);
        mCompanyInformationFragment.setArguments(bundle);

        // The title order must match getItem: index 0 is products, 1 is news and 2 is contact.
        mPageTitle.add("产品");
        mPageTitle.add("资讯");
        mPageTitle.add("联系方式");
        // The adapter reads mPageTitle through getCount, so the titles are added before initView
        // calls setAdapter.
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    /**
     * 初始化View
     */
    public void initView() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);

        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("企业官网");

        mViewPager = (ViewPager) findViewById(R.id.vp);
        mViewPager.setAdapter(mMyPagerAdapter);

        mTitleView = (LinearLayout) findViewById(R.id.page_title);
        // Runs after initObject has filled mPageTitle; with the three titles it builds three
        // buttons.
        initPageTitle(mPageTitle.size());
    }

    /**
     * 初始化监听
     */
    public void initListen() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                ReleaseManager.printLog("chj_onPageSelected", String.valueOf(position));
                // Each button first gets the selected background and is then reset to normal
                // unless it is the chosen page, so only one stays highlighted; for position 1 of
                // 3, buttons 0 and 2 end normal and button 1 selected.
                for (int i = 0; i < mButtonViews.length; i++) {
                    mButtonViews[i].setBackgroundResource(R.drawable.page_title_selected);
                    if (position != i) {
                        mButtonViews[i].setBackgroundResource(R.drawable.page_title_normal);
                    }

                }
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化PageTitle，根据页数
     */
    public void initPageTitle(int pageSize) {
        // Clearing first keeps a repeat call from adding a second row of buttons.
        this.mTitleView.removeAllViews();
        mButtonViews = new Button[pageSize];
        for (int i = 0; i < pageSize; i++) {
            Button mButtonView = new Button(CompanyAdDetailActivity.this);
            // Zero width with weight 1 splits the row evenly, so three buttons get a third each.
            mButtonView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            mButtonViews[i] = mButtonView;
            // The first button starts highlighted to match the pager's first page, 0.
            if (i == 0) {
                mButtonViews[i].setBackgroundResource(R.drawable.page_title_selected);
            } else {
                mButtonViews[i].setBackgroundResource(R.drawable.page_title_normal);
            }
            mButtonViews[i].setText(mPageTitle.get(i));
            mButtonViews[i].setTextColor(getResources().getColor(R.color.font_gray));
            // Each listener keeps its own index i, so a tap jumps straight to that page.
            mButtonViews[i].setOnClickListener(new PageViewTitleClickListen(i));
            mTitleView.addView(mButtonViews[i]);
            ReleaseManager.printLog("chj", "initPageTitle");
        }


    }

    /**
     * 页头按钮的点击监听，切换到对应的页
     */
    public class PageViewTitleClickListen implements View.OnClickListener {
        private int index;

        public PageViewTitleClickListen(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Ignores an index at or beyond the page count instead of passing it to the pager.
            if (index < mMyPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(index);
            }
        }

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mPageTitle.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns the contact fragment; with a count of 3, that
            // is only position 2.
            return position == 0 ? mProductFragment : position == 1 ? mCompanyMessageFragment : mCompanyInformationFragment;

        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE tells the pager that no page's position is known, so
            // notifyDataSetChanged makes it drop and re-fetch every page.
            return POSITION_NONE;
        }
    }
}
