/*
 * Shows the images of one product for one company in a scrolling list, each scaled to nearly the
 * screen width, with its intro text shown when there is one. The company and product ids come from
 * the launching intent's extras, default 0, and initWork fetches the list once. Pull-to-refresh is
 * switched off, so there is no paging. A successful response replaces mImageList, and the adapter
 * redraws from it.
 */
package com.example.youshi.ui.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductImage;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetCompanyPImageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductImageActivity extends MyBaseActivity {
    public Button mLeftBtn;
    public TextView mTitleTv;
    public PullToRefreshListView mPullToRefreshListView;
    public ThreadManager mThreadManager;
    public MyListViewAdapter mMyListViewAdapter;
    public List<ProductImage> mImageList;
    public int mCompanyId, mProductId;

    public class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mImageList must not be null here. initObject makes it an empty list before the
            // adapter is attached, so the list shows nothing until the response arrives.
            return mImageList.size();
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
            if (convertView == null) {
                convertView = View.inflate(ProductImageActivity.this, R.layout.item_product_image,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.localImageView = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.localTextView = (TextView) convertView.findViewById(R.id.product_msg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row's image is sized on every bind: full SCREEN_WIDTH less 20 dp, at a 1.28
            // width-to-height ratio. For example, 720 with dip2px returning 40 gives 680 by 531,
            // since 680 / 1.28 = 531.25 and the cast truncates it.
            ViewGroup.LayoutParams linear = viewHolder.localImageView.getLayoutParams();
            linear.width = YouShiApplication.SCREEN_WIDTH - Utils.dip2px(ProductImageActivity.this, 20.0F);
            linear.height = (int) (Double.valueOf(linear.width) / 1.28);

            // The intro view is hidden for an empty intro and made visible again otherwise,
            // because a recycled row may carry the other state.
            if (Utils.IsEmptyString(mImageList.get(position).getIntro())) {
                viewHolder.localTextView.setVisibility(View.GONE);
            } else {
                viewHolder.localTextView.setVisibility(View.VISIBLE);
                viewHolder.localTextView.setText("介绍:" + mImageList.get(position).getIntro());
            }

            // The image URL is the API base URL plus the trimmed relative img path; no placeholder
            // is set first.
            YouShiApplication.imageLoader.displayImage(
                    YouShiApplication.getInstance().getHttpApi().base_url
                            + mImageList.get(position).getImg().trim(), viewHolder.localImageView,
                    YouShiApplication.defaultOptions);
            return convertView;
        }

        public class ViewHolder {
            public ImageView localImageView;
            public TextView localTextView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init looks views up, so it has to follow setContentView.
        setContentView(R.layout.activity_product_image);
        init();
        super.onCreate(savedInstanceState);
    }

    public void init() {
        // The extras are read first because initWork's request uses mCompanyId and mProductId.
        getIntentMessage();
        initObject();
        initView();
        initListen();
        initWork();
    }

    private void getIntentMessage() {
        mCompanyId = getIntent().getIntExtra("company_id", 0);
        mProductId = getIntent().getIntExtra("product_id", 0);
    }

    public void initObject() {
        mThreadManager = new ThreadManager();
        mMyListViewAdapter = new MyListViewAdapter();
        mImageList = new ArrayList<ProductImage>();
    }

    public void initView() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("产品图片");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_product_image);
        // Pulling is switched off for good, since the whole list comes in one request.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mMyListViewAdapter);
    }

    public void initListen() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initWork() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {

            @Override
            public MyHttpResponse onThreadRunning() {
                return YouShiApplication.getInstance().getHttpApi()
                        .getProductImageByCompany(mCompanyId, mProductId);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                GetCompanyPImageRes mCompanyPImageRes = (GetCompanyPImageRes) pHttpResponse.retObject;
                mImageList = mCompanyPImageRes.mProductImageList;
                mMyListViewAdapter.notifyDataSetChanged();
            }

            // On an error response nothing changes, so the list stays empty and no notice is
            // shown.
            @Override
            public void returnError(MyHttpResponse pHttpResponse) {
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }
}
