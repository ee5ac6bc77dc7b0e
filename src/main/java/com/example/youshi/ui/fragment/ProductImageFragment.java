/*
 * Shows one product's images as a list, each with an optional caption. setArguments captures the
 * product id, and onCreateView inflates the layout only once, keeping it in mView so later calls
 * return the same view and its loaded rows. init then runs its steps in order: create objects,
 * attach the adapter, add listeners (none here), and request the images for mProductId. On success
 * the response's image list replaces mImageList and the adapter redraws, sizing each picture to
 * the screen width.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductImage;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetProductImagesRes;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductImageFragment extends Fragment
{
    public PullToRefreshListView mPullToRefreshListView;
    public Activity mContext;
    /**
     * Product whose images are requested; filled only by setArguments, and stays 0 if that is
     * never called.
     */
    public int mProductId;
    public ThreadManager mThreadManager;
    public MyListViewAdapter mMyListViewAdapter;
    public List<ProductImage> mImageList;
    View mView;

    /**
     * Reads the id as soon as arguments are attached, so it is ready before onCreateView runs the
     * request. args must not be null, since getInt is called on it directly; a missing
     * "product_id" key gives 0.
     */
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        mProductId = args.getInt("product_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates and runs init, so the request is sent once per fragment
        // instance even if the view is rebuilt.
        if(mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_product_image, container, false);
            mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_product_image);
            // Pulling is turned off because the whole image list comes back in a single request,
            // with no further pages to load.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            init();
        }

        return mView;

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The view is cached and reused, so detach it from its old parent
        ((ViewGroup)mView.getParent()).removeView(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the Activity is already stored when init and the
        // adapter need it for inflating and for the request.
        mContext = getActivity();
    }

    public void init()
    {
        // The order matters: initObject creates the thread manager, adapter and list that initView
        // and initWork use, so calling those first would hit null fields.
        initObject();
        initView();
        initListen();
        initWork();
    }

    public void initWork()
    {
        mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen()
        {
            @Override
            public MyHttpResponse onThreadRunning()
            {
                // Fetches the images for the id stored by setArguments.
                return YouShiApplication.getInstance().getHttpApi().getProductImage(mProductId);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse)
            {
                // The cast expects the response object to be a GetProductImagesRes.
                GetProductImagesRes res = (GetProductImagesRes)pHttpResponse.retObject;
                // The field is pointed at the response's list rather than copied into the old one;
                // the adapter reads mImageList on every call, so it sees the new rows.
                mImageList = res.mProductImageList;
                mMyListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse)
            {

            }

            @Override
            public void returnNull()
            {
                // Shown when no response object comes back, as a network error message.
                NotificationUtil.showNotification("网络异常");
            }
        });

    }

    public void initObject()
    {
        mThreadManager = new ThreadManager();
        mMyListViewAdapter = new MyListViewAdapter();
        // Starts empty so getCount returns 0 and the list draws nothing until the response
        // arrives.
        mImageList = new ArrayList<ProductImage>();
    }

    public void initView()
    {
        mPullToRefreshListView.setAdapter(mMyListViewAdapter);
    }

    public void initListen()
    {

    }

    /**
     * Builds one row per entry of mImageList; getItem and getItemId return constants, so rows are
     * reached only by position.
     */
    public class MyListViewAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mImageList.size();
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
            // A new row is inflated only when there is no view to recycle; its child views are
            // kept in a ViewHolder tag so recycled rows skip findViewById.
            if(view == null)
            {
                view = View.inflate(mContext, R.layout.item_product_image, null);
                holder = new ViewHolder();
                holder.localImageView = (ImageView)view.findViewById(R.id.iv_pic);
                holder.localTextView = (TextView)view.findViewById(R.id.product_msg);
                view.setTag(holder);

            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            // Full screen width minus margins, with a fixed 1.28 aspect ratio
            ViewGroup.LayoutParams layoutParams = holder.localImageView.getLayoutParams();
            // Example: if SCREEN_WIDTH is 1080 and dip2px returns 60, width is 1020 and height is
            // (int)(1020 / 1.28) = 796.
            layoutParams.width = YouShiApplication.SCREEN_WIDTH - Utils.dip2px(mContext, 20.0F);
            layoutParams.height = (int)(Double.valueOf(layoutParams.width) / 1.28);

            // A blank intro hides the caption entirely; otherwise it is set to VISIBLE again,
            // because a recycled row may have hidden it.
            if(Utils.IsEmptyString(mImageList.get(i).getIntro()))
            {
                holder.localTextView.setVisibility(View.GONE);
            }
            else
            {
                holder.localTextView.setVisibility(View.VISIBLE);
                holder.localTextView.setText("介绍:" + mImageList.get(i).getIntro());
            }

            // The picture URL is base_url with the trimmed image path appended; a null path would
            // throw before loading starts.
            YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mImageList.get(i).getImg().trim(), holder.localImageView, YouShiApplication.defaultOptions);


            return view;
        }

        public class ViewHolder
        {
            public TextView localTextView;
            public ImageView localImageView;
        }
    }
}
