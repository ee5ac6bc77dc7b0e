/*
 * Lists recommended companies for one category, paged 20 at a time and requested with the user's
 * stored location. initWork loads page 1 and replaces the list; pulling from the end calls
 * addMoreData, which appends the next page. Both share page_num, which each success advances, and
 * have_next, whose 0 turns pulling off. Each row has a map button that routes from the current
 * location, a call button that opens the dialer, and a row click that opens the company's detail
 * screen. Each row view holds one listener of each kind, and getInstance rebinds it to the row's
 * position.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Company;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.RecommendCompanyRes;
import com.example.youshi.ui.company.CompanyDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendCompanyFragment extends Fragment
{
    /**
     * Category to list, read from arguments in setArguments.
     */
    public int categoryId;
    private List<Company> mCompanyList;
    private CompanyAdapter mCompanyAdapter;
    public PullToRefreshListView mPullToRefreshListView;
    public ThreadManager mThreadManager;
    public Activity mContext;
    /**
     * page_num is the next page to request, have_next is the response flag where 0 means no
     * further pages, and page_size is the rows asked for per page.
     */
    public int page_num,have_next,page_size;

    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // args must not be null; a missing "category_id" key gives 0.
        categoryId = args.getInt("category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // There is no view caching here, so every onCreateView inflates again and reruns init,
        // which rebuilds the list and reloads from page 1.
        View v = inflater.inflate(R.layout.fragment_company_list, container, false);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_company);
        init();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public void init()
    {
        initObject();
        initView();
        initListen();
        initWork();
    }

    public void initObject()
    {
        mThreadManager = new ThreadManager();
        mCompanyList = new ArrayList<Company>();
        mCompanyAdapter = new CompanyAdapter();
        // Paging starts at 1, so the first request asks for page 1.
        page_num = 1;
        page_size = 20;
    }

    public void initView()
    {
        mPullToRefreshListView.setAdapter(mCompanyAdapter);
    }

    public void initListen()
    {
        // Fires when the user pulls from the end of the list, the only direction allowed by the
        // mode set in initWork.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                addMoreData();
            }
        });
    }

    public void initWork()
    {
        // Resets paging and enables pulling again, since an earlier load may have disabled it when
        // have_next was 0.
        page_num = 1;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen()
        {
            @Override
            public MyHttpResponse onThreadRunning()
            {
                // The location is read from YouShiApplication.mLocationInfo, which must be set
                // before this fragment loads.
                return YouShiApplication.getInstance().getHttpApi()
                                                    .getRecommendCompany(categoryId, page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse)
            {
                RecommendCompanyRes res = (RecommendCompanyRes)pHttpResponse.retObject;
                have_next = res.have_next;
                // Example: page 1 succeeds and page_num becomes 2, so the next pull asks for page
                // 2.
                page_num++;

                // A have_next of 0 means the last page has arrived, so pulling is disabled and
                // addMoreData cannot fire again.
                if(have_next == 0)
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                // The first page replaces the list rather than appending to it, so a reload does
                // not duplicate rows.
                mCompanyList = res.mCompanyList;
                mCompanyAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse)
            {

            }

            @Override
            public void returnNull()
            {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    /**
     * Asks for page page_num with the same query as initWork and appends the result; it is only
     * reached through the pull listener.
     */
    public void addMoreData()
    {
        mThreadManager.startMultThread(mContext, false, new ThreadManager.ResultListen()
        {
            @Override
            public MyHttpResponse onThreadRunning()
            {
                return YouShiApplication.getInstance().getHttpApi()
                                                    .getRecommendCompany(categoryId, page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse)
            {
                RecommendCompanyRes res = (RecommendCompanyRes)pHttpResponse.retObject;
                have_next = res.have_next;
                page_num++;
                // Every outcome of this request (success, error or null) ends the pull indicator,
                // so the list never stays stuck refreshing.
                mPullToRefreshListView.onRefreshComplete();

                if(have_next == 0)
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                // Appends to the existing rows: after pages 1 and 2 of 20 each, the list holds 40
                // companies.
                mCompanyList.addAll(res.mCompanyList);
                mCompanyAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse)
            {
                // On error page_num is not advanced, so the next pull asks for the same page
                // again.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void returnNull()
            {
                NotificationUtil.showNotification("网络异常");
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * One instance lives in each row's holder; getInstance overwrites the stored position and
     * returns the same object, so a recycled row opens the company it shows now.
     */
    private class ItemOnClickListener implements View.OnClickListener
    {
        private int localPosition;

        public ItemOnClickListener getInstance(int pPosition)
        {
            this.localPosition = pPosition;
            return this;
        }

        @Override
        public void onClick(View view)
        {
            Intent localIntent = new Intent();

            // Sends the selected Company to the detail screen as the "company" extra.
            localIntent.putExtra("company", mCompanyList.get(localPosition));
            localIntent.setClass(mContext, CompanyDetailActivity.class);
            startActivity(localIntent);
        }
    }

    /**
     * Builds company rows from mCompanyList; getItem and getItemId return constants, so rows are
     * reached by position only.
     */
    public class CompanyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mCompanyList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;

            if(view == null)
            {
                view = View.inflate(mContext, R.layout.item_product_company, null);
                holder = new ViewHolder();
                holder.localImageView = (ImageView)view.findViewById(R.id.iv_pic);
                holder.localCompanyTv = (TextView)view.findViewById(R.id.tv_company_name);
                holder.localIntroduceTv = (TextView)view.findViewById(R.id.tv_intro2);
                holder.localDistanceTV = (TextView)view.findViewById(R.id.tv_distance);
                holder.mapBtn = (Button)view.findViewById(R.id.btn_map);
                holder.telBtn = (Button)view.findViewById(R.id.btn_tel);
                // The three listeners are created once per inflated row and kept in the holder, so
                // scrolling reuses them instead of allocating new ones.
                holder.mBtnMapClickListen = new BtnMapClickListen();
                holder.mBtnCallClickListen = new BtnCallClickListen();
                holder.mItemOnClickListener = new ItemOnClickListener();
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            holder.localCompanyTv.setText(mCompanyList.get(i).getName());
            holder.localIntroduceTv.setText(mCompanyList.get(i).getIntro2());
            holder.localDistanceTV.setText("距离:" + mCompanyList.get(i).getDistance() + "km");
            // The listeners are rebound to position i on every getView call, because a recycled
            // view may have shown another company before.
            holder.mapBtn.setOnClickListener(holder.mBtnMapClickListen.getInstance(i));
            holder.telBtn.setOnClickListener(holder.mBtnCallClickListen.getInstance(i));
            view.setOnClickListener(holder.mItemOnClickListener.getInstance(i));

            // The placeholder is set first so a recycled row does not keep showing the previous
            // company's picture while the new one loads.
            holder.localImageView.setImageResource(R.drawable.default_pic);
            YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mCompanyList.get(i).getImg().trim(), holder.localImageView, YouShiApplication.defaultOptions);

            return view;
        }

        public class ViewHolder
        {
            public ImageView localImageView;
            public TextView localCompanyTv;
            public TextView localIntroduceTv;
            public TextView localDistanceTV;
            public Button mapBtn;
            public Button telBtn;
            public BtnMapClickListen mBtnMapClickListen;
            public BtnCallClickListen mBtnCallClickListen;
            public ItemOnClickListener mItemOnClickListener;
        }
    }

    /**
     * Map button handler; getInstance stores the row position and returns this same instance.
     */
    public class BtnMapClickListen implements View.OnClickListener
    {
        private int localPosition;

        public BtnMapClickListen getInstance(int pPosition)
        {
            localPosition = pPosition;
            return this;
        }

        @Override
        public void onClick(View view)
        {
            // Fixed default destination, used when the company has no coordinates
            LocationInfo locationInfo = new LocationInfo(118.438785,24.712183);
            // Both coordinates must be nonzero to count; a company with latitude 0 but a real
            // longitude still gets the default destination.
            if(mCompanyList.get(localPosition).getLat() != 0.0 && mCompanyList.get(localPosition).getLon() != 0.0)
            {
                locationInfo.setLat(mCompanyList.get(localPosition).getLat());
                locationInfo.setLon(mCompanyList.get(localPosition).getLon());
            }
            // Plans a route from the user's stored location to the chosen destination.
            LocationNavManager.getInstance().calculateRoute(mContext, YouShiApplication.mLocationInfo, locationInfo);

        }
    }

    /**
     * Call button handler, rebound to a row position in the same way as the map handler.
     */
    public class BtnCallClickListen implements View.OnClickListener
    {
        private int localPosition;

        public BtnCallClickListen getInstance(int pPosition)
        {
            localPosition = pPosition;
            return this;
        }

        @Override
        public void onClick(View view)
        {
            // Builds a "tel:" URI from the company's phone, for example "tel:12345"; ACTION_DIAL
            // opens the dialer with the number filled in and does not place the call.
            Uri uri = Uri.parse(String.format("tel:%s",mCompanyList.get(localPosition).getTel().toString()));
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(phoneIntent);
        }
    }
}
