/*
 * Shows a paged list of companies near the user's stored location for one category, fetched
 * through the application's HTTP API on the fragment's ThreadManager. onCreateView finds the
 * pull-to-refresh list and runs init, whose initWork loads page one and replaces the list; each
 * pull from the bottom calls addMoreData, which appends the next page. Both loaders share
 * page_num, have_next and mCompanyList, and the adapter reads the mCompanyList field on every
 * call, so assigning or extending it and then notifying the adapter is what redraws the rows. Row
 * taps open the company detail screen, the phone dialer, or a route calculation.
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
import com.example.youshi.net.httpRes.NearbyCompanyRes;
import com.example.youshi.ui.company.CompanyDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbyCompanyFragment extends Fragment{

    /**数据*/
    public int categoryId;
    private List<Company> mCompanyList;
    /**
     * Copied from each response; 0 means the server reports no further page, which disables
     * pulling.
     */
    public int have_next;
    /**
     * Page to request next: initWork starts at 1 and each successful load adds one, so the first
     * pull asks for page 2.
     */
    public int page_num;
    /**
     * Fixed at 20 by initObject and sent with every request.
     */
    public int page_size;
    private CompanyAdapter mCompanyAdapter;


    /**控件*/
    public PullToRefreshListView mPullToRefreshListView;
    public ListView mListView;


    /**管理类*/
    public ThreadManager mThreadManager;

    /**公共*/
    public Activity mContext;

    /**
     * Runs when arguments are attached; the bundle must not be null, and a missing category_id key
     * gives 0 from Bundle.getInt.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        categoryId = args.getInt("category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_nearby_company,container,false);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_company);
        // Only a starting value: initWork, reached through init below, switches the list to
        // pulling from the end.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The inner ListView is what receives the adapter in initView.
        mListView = mPullToRefreshListView.getRefreshableView();
        init();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mContext is already set when init hands it to
        // ThreadManager and the adapter inflates rows with it.
        mContext = getActivity();
    }

    /**
     * The order matters: the adapter must exist before initView attaches it, and the first load
     * comes last so its callbacks find the list and adapter in place.
     */
    public void init(){
        initObject();
        initView();
        initListen();
        initWork();
    }

    public void initObject(){
        mThreadManager = new ThreadManager();
        mCompanyList = new ArrayList<Company>();
        mCompanyAdapter = new CompanyAdapter();
        page_num = 1;
        page_size = 20;
    }

    public void initView(){
        mListView.setAdapter(mCompanyAdapter);
    }

    public void initListen(){
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every refresh gesture fetches the next page rather than reloading page one.
                addMoreData();
            }
        });
    }

    public void initWork(){
        // Resets paging so a repeated call starts over from page 1.
        have_next = 0;
        page_num = 1;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // The request uses the category, the current page and the latitude and longitude
                // stored in the application at the moment the request runs.
                return YouShiApplication.getInstance().getHttpApi().getNearbyCompany(categoryId,page_num,page_size,YouShiApplication.getInstance().mLocationInfo.getLat(),YouShiApplication.getInstance().mLocationInfo.getLon());
            }

            @Override
            public void returnSuccess(MyHttpResponse httpResponse) {
                NearbyCompanyRes res = (NearbyCompanyRes)httpResponse.retObject;
                have_next = res.have_next;
                // Advances to the next page only after a successful load, so a failed request is
                // retried with the same page number.
                page_num++;
                // With no next page, pulling is switched off and the list stays as it is.
                if(have_next==0){
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Replaces the list; since getCount and getView read this field, the new list is
                // shown after the notify call.
                mCompanyList = res.mCompanyList;
                mCompanyAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse httpResponse) {

            }

            @Override
            public void returnNull() {
                // A null response only shows a network-error notice; the list is left unchanged.
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    public void addMoreData(){
        // Appends the next page to the existing rows instead of replacing them.
        mThreadManager.startMultThread(mContext, false, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                return YouShiApplication.getInstance().getHttpApi().getNearbyCompany(categoryId,page_num,page_size,YouShiApplication.getInstance().mLocationInfo.getLat(),YouShiApplication.getInstance().mLocationInfo.getLon());
            }

            @Override
            public void returnSuccess(MyHttpResponse httpResponse) {
                // Ends the pull animation before the result is applied.
                mPullToRefreshListView.onRefreshComplete();
                NearbyCompanyRes res = (NearbyCompanyRes)httpResponse.retObject;
                page_num++;
                have_next = res.have_next;
                mPullToRefreshListView.onRefreshComplete();
                if(have_next==0){
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Appends in server order; for example, after pages 1 and 2 of 20 items each, the
                // list holds 40 rows.
                mCompanyList.addAll(res.mCompanyList);
                mCompanyAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse httpResponse) {
                // An error only ends the refresh indicator, leaving page_num unchanged so the next
                // pull requests the same page again.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    public class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count tracks mCompanyList, including after initWork swaps in a new list.
            return mCompanyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the views and listeners stored in its tag; only a new row
            // inflates the layout and looks them up.
            if(convertView==null){
                convertView = View.inflate(mContext, R.layout.item_product_company,null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.companyTv = (TextView) convertView.findViewById(R.id.tv_company_name);
                viewHolder.introduceTv = (TextView) convertView.findViewById(R.id.tv_intro2);
                viewHolder.distanceTv = (TextView)convertView.findViewById(R.id.tv_distance);
                viewHolder.mapBtn = (Button)convertView.findViewById(R.id.btn_map);
                viewHolder.telBtn = (Button) convertView.findViewById(R.id.btn_tel);
                // Each row view owns one listener of each kind, created once and given a new
                // position on every bind.
                viewHolder.mBtnMapClickListen = new BtnMapClickListen();
                viewHolder.mBtnCallClickListen = new BtnCallClickListen();
                viewHolder.mItemOnClickListener = new ItemOnClickListener();
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.companyTv.setText(mCompanyList.get(position).getName());
            viewHolder.introduceTv.setText(mCompanyList.get(position).getIntro2());
            // Builds the label from the distance, so a distance of 3 shows as 距离:3km.
            viewHolder.distanceTv.setText("距离:"+mCompanyList.get(position).getDistance()+"km");
            // getInstance stores the current position and returns the same listener, so a recycled
            // row acts on the company it shows now.
            viewHolder.mapBtn.setOnClickListener(viewHolder.mBtnMapClickListen.getInstance(position));
            viewHolder.telBtn.setOnClickListener(viewHolder.mBtnCallClickListen.getInstance(position));
            convertView.setOnClickListener(viewHolder.mItemOnClickListener.getInstance(position));
            // Resets to the placeholder first so a recycled row does not keep the previous
            // company's picture while the new one loads.
            viewHolder.imageView.setImageResource(R.drawable.default_pic);
            // The image address is the API base URL followed by the company's image path with
            // surrounding spaces removed.
            YouShiApplication.getInstance().imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url+mCompanyList.get(position).getImg().trim(),viewHolder.imageView,YouShiApplication.getInstance().defaultOptions);
            return convertView;
        }

        public class ViewHolder{
            public TextView companyTv;
            public ImageView imageView;
            public TextView introduceTv;
            public TextView distanceTv;
            public Button mapBtn;
            public Button telBtn;
            public BtnMapClickListen mBtnMapClickListen;
            public BtnCallClickListen mBtnCallClickListen;
            public ItemOnClickListener mItemOnClickListener;
        }

    }

    private class ItemOnClickListener implements View.OnClickListener{
        private int position;
        public ItemOnClickListener getInstance(int position){
            this.position = position;
            return this;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Passes the tapped company to CompanyDetailActivity under the key company.
            intent.putExtra("company",mCompanyList.get(position));
            intent.setClass(mContext, CompanyDetailActivity.class);
            startActivity(intent);
        }
    }

    public class BtnCallClickListen implements View.OnClickListener {
        private int position;
        public BtnCallClickListen getInstance(int position){
            this.position = position;
            return this;
        }
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the company's number filled in; the user still has
            // to place the call.
            Uri uri = Uri.parse(String.format("tel:%s",mCompanyList.get(position).getTel().toString()));
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(phoneIntent);
        }
    }

    public class BtnMapClickListen implements View.OnClickListener {
        private int position;

        public BtnMapClickListen getInstance(int position) {
            this.position = position;
            return this;
        }
        @Override
        public void onClick(View v) {
            // Fixed fallback coordinates, kept unless the company has both a nonzero latitude and
            // a nonzero longitude; for example, a latitude of 0 keeps both fallback values even if
            // the longitude is set.
            LocationInfo locationInfo = new LocationInfo(118.438785, 24.712183);
            if (mCompanyList.get(position).getLat() != 0 && mCompanyList.get(position).getLon() != 0) {
                locationInfo.setLat(mCompanyList.get(position).getLat());
                locationInfo.setLon(mCompanyList.get(position).getLon());
            }
            // Route runs from the location stored in the application to the chosen destination.
            LocationNavManager.getInstance().calculateRoute(mContext, YouShiApplication.getInstance().mLocationInfo, locationInfo);
        }

    }

}
