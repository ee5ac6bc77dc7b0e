/*
 * Runs the home-screen ad carousel: a ViewPager whose pages are fragments built from a list of ads
 * fetched from the server, with a row of dots below it. Until the fetch returns, the list is empty
 * and the pager shows a single placeholder page. A non-empty result replaces the list, sets
 * mImageSize, rebuilds the dots and refreshes the adapter. With more than one ad, the adapter
 * reports Integer.MAX_VALUE pages and maps each position to an ad by position % mImageSize.
 * Starting at mImageSize * 100 leaves room to swipe both ways, and onPageSelected uses the same
 * modulo to light the matching dot.
 */
package com.example.youshi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.HostAd;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.HostAdRes;
import com.example.youshi.ui.fragment.HostFragmentA;
import com.example.youshi.ui.fragment.HostFragmentB;
import com.example.youshi.ui.fragment.HostFragmentC;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class HostActivity extends MyBaseActivity {

    public MyPagerAdapter mMyPagerAdapter;
    public ViewPager mViewPager;
    public TextView mTitleTv;
    /**
     * Number of ads, used as the modulo divisor; it starts at 1 so that position % mImageSize
     * gives 0 and never divides by zero before data arrives.
     */
    public int mImageSize;
    /**
     * Starts empty; only returnSuccess replaces it, and only with a non-empty list.
     */
    public List<HostAd> mHostAdList;
    public HostFragmentB mHostFragmentB;
    public HostFragmentC mHostFragmentC;
    public HostFragmentA mHostFragmentA;
    public ThreadManager mThreadManager;


    private ViewGroup mIndicateView;
    /**
     * One dot per ad; created only by updateIndicateViews when it is given a size other than 1.
     */
    private ImageView[] imageViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_host);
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
        mHostAdList = new ArrayList<>();
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mHostFragmentB = new HostFragmentB();
        mHostFragmentC = new HostFragmentC();
        mHostFragmentA = new HostFragmentA();
        mImageSize = 1;

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        mViewPager.setAdapter(mMyPagerAdapter);
        mIndicateView = (ViewGroup) findViewById(R.id.indicator);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("优石");
        mTitleTv.setVisibility(View.VISIBLE);
        // While mImageSize is still 1, this asks for page 100.
        mViewPager.setCurrentItem(mImageSize * 100);
    }

    private void initListen() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // With 3 ads, position 301 gives 301 % 3 = 2, so the third dot is lit.
                int index = position % mImageSize;
                for (int i = 0; i < imageViews.length; i++) {
                    // The chosen dot is set to focused on every pass, and each other dot is set
                    // back to normal, so after the loop only the dot at index is focused.
                    imageViews[index].setBackgroundResource(R.drawable.page_indicator_focused);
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
        mThreadManager.startMultThread(HostActivity.this,
                new ThreadManager.ResultListen() {
                    @Override
                    public MyHttpResponse onThreadRunning() {
                        // Performs the home-ad request; the response it returns is handed to one
                        // of the callbacks below.
                        return YouShiApplication.getInstance().getHttpApi().getHomeAd();
                    }

                    @Override
                    public void returnSuccess(MyHttpResponse httpResponse) {
                        HostAdRes hostAdRes = (HostAdRes) httpResponse.retObject;
                        // An empty list keeps the placeholder page and mImageSize at 1.
                        if(hostAdRes.mHostAdList.size() > 0){
                            mHostAdList = hostAdRes.mHostAdList;
                            mImageSize = mHostAdList.size();
                            // The dots are rebuilt before notifyDataSetChanged, so the indicator
                            // count already matches the new page count.
                            updateIndicateViews(mImageSize);
                            // The new list changes getCount; because getItemPosition returns
                            // POSITION_NONE, the placeholder page is thrown away and rebuilt from
                            // the ads.
                            mMyPagerAdapter.notifyDataSetChanged();
                            // The start page set in initView met a one-page pager and stayed 0, so
                            // it is set again now that the pager has its pages.
                            mViewPager.setCurrentItem(mImageSize * 100, false);

                        }

                    }

                    @Override
                    public void returnError(MyHttpResponse httpResponse) {

                    }

                    @Override
                    public void returnNull() {
                        // Only a null result shows the network-error notice; returnError has an
                        // empty body, so an error response leaves the screen as it is.
                        NotificationUtil.showNotification("网络异常");

                    }
                });
    }

    /**
     * 设置底部小圆点个数以及并高亮显示第一个
     */
    public void updateIndicateViews(int pageSize){
        // With a single ad, the dots are hidden rather than rebuilt, since the pager then has just
        // one page.
        if (pageSize == 1) {
            mIndicateView.setVisibility(View.GONE);
        } else {
            mIndicateView.removeAllViews();
            // A new array replaces the old one, so onPageSelected indexes only the current dots.
            imageViews  = new ImageView[pageSize];
            for (int i = 0; i < pageSize; i++) {
                ImageView mImageView = new ImageView(HostActivity.this);
                // Each dot is 10 by 10 pixels with 10 pixels of side padding.
                mImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                mImageView.setPadding(10, 0, 10, 0);
                imageViews[i] = mImageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
                mIndicateView.addView(imageViews[i]);
            }

            mIndicateView.setVisibility(View.VISIBLE);
        }
    }


    //首页广告适配器
    private class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 1 for 0 or 1 ads (placeholder or single ad) and Integer.MAX_VALUE for 2 or
            // more, which gives the endless swipe.
            return mHostAdList.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment returnFragment;
            // Maps the virtual position to an ad; for example, position 205 with 3 ads gives ad 1.
            int pagerPosition = position % mImageSize;
            // With no ads, getItem returns a bare HostFragmentA as the placeholder page.
            if (mHostAdList.size() > 0){
                // A class_name of "A" or "B" picks that fragment type, and any other value gets
                // HostFragmentC; each fragment receives the ad's own list.
                if (mHostAdList.get(pagerPosition).getClass_name().equals("A")) {
                    HostFragmentA hostFragmentA = HostFragmentA.newInstance();
                    returnFragment = hostFragmentA;
                    hostFragmentA.initContent(mHostAdList.get(pagerPosition).getmList());

                } else if (mHostAdList.get(pagerPosition).getClass_name().equals("B")) {
                    HostFragmentB hostFragmentB = HostFragmentB.newInstance();
                    hostFragmentB.initContent(mHostAdList.get(pagerPosition).getmList());
                    returnFragment = hostFragmentB;

                } else {

                    HostFragmentC hostFragmentC = HostFragmentC.newInstance();
                    hostFragmentC.initContent(mHostAdList.get(pagerPosition).getmList());
                    returnFragment = hostFragmentC;

                }
            }else{
                returnFragment = HostFragmentA.newInstance();
            }
            return returnFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes this state adapter destroy every page on
            // notifyDataSetChanged and rebuild it through getItem.
            return POSITION_NONE;
        }
    }

}
