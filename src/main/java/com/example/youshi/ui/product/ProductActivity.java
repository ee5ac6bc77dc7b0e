/*
 * Shows a grid of products filtered by a main category and a sub-category, both picked from one
 * shared popup list, and pages through them with pull-from-end loading. initWork fetches the
 * category tree, puts an id-0 sub entry at the front of every sub list, and then loads page 1 of
 * the first main category. A popup selection and a pull both call getProduct with the current ids,
 * page_num and page_size. A selection replaces mProductList, while a pull appends to it. page_num
 * goes up after each successful page, and pulling is switched off once have_next is 0.
 */
package com.example.youshi.ui.product;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Product;
import com.example.youshi.bean.ProductCategory;
import com.example.youshi.bean.ProductSubCategory;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetProductCategoryRes;
import com.example.youshi.net.httpRes.GetProductsFromCategoryRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.LoadingProgress;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshGridView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters and the listeners share state: mMainCategory picks which level the popup list
 * shows, and mMainCategoryIndex with mSubCategoryIndex picks the filter used by every product
 * request.
 */
public class ProductActivity extends MyBaseActivity {
    private ProductGridViewAdapter mProductGridViewAdapter;

    public class ProductGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while mProductList is null; otherwise one cell per product loaded so far,
            // across all fetched pages.
            return mProductList != null ? mProductList.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the grid click listener reads mProductList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated only when there is no recycled cell, and its children are cached
            // in a ViewHolder tag, so findViewById runs only for new cells.
            if (convertView == null) {
                convertView = View.inflate(ProductActivity.this,
                        R.layout.item_product_gv, null);
                viewHolder = new ViewHolder();
                viewHolder.localImageView = (ImageView) convertView
                        .findViewById(R.id.dish_picture);
                viewHolder.localTextView = (TextView) convertView
                        .findViewById(R.id.product_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image size is set on every bind, recycled or not, by changing the existing
            // params object in place.
            ViewGroup.LayoutParams linear = viewHolder.localImageView
                    .getLayoutParams();
            // Width is half of SCREEN_WIDTH less 15, and height keeps a 1.28 width-to-height
            // ratio; for example, SCREEN_WIDTH 720 gives 345 by 269, since 345 / 1.28 = 269.53 and
            // the int cast truncates it.
            linear.width = YouShiApplication.SCREEN_WIDTH / 2 - 15;
            linear.height = (int) (linear.width / 1.28);
            viewHolder.localTextView.setText(mProductList.get(position)
                    .getName());
            // Resetting the picture stops a recycled cell from showing the previous product's
            // image until the load of mBaseUrl plus the trimmed img path finishes.
            viewHolder.localImageView.setImageResource(R.drawable.default_pic);// 先设置默认图片
            // 知道图片的路径后，调用ImageLoader来加载。第一个参数是url地址；第二个是显示的ImageView;第三个是配置显示的选项.
            YouShiApplication.imageLoader.displayImage(
                    mBaseUrl
                            + mProductList.get(position).getImg()
                                    .trim(), viewHolder.localImageView,
                    YouShiApplication.defaultOptions);
            return convertView;
        }

        public class ViewHolder {
            public ImageView localImageView;
            public TextView localTextView;

            public ViewHolder() {
            }
        }
    }

    private CategoryListAdapter mCategoryListAdapter;

    public class CategoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 until the category tree has loaded. In main mode it counts the main
            // categories; in sub mode it counts the selected main category's sub list, which
            // includes the id-0 entry added in initWork.
            if (mProductCategoriesList.isEmpty()) {
                return 0;
            }
            return mMainCategory ? mProductCategoriesList.size() : mProductCategoriesList.get(mMainCategoryIndex).getSubList().size();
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
                convertView = View.inflate(ProductActivity.this,
                        R.layout.item_category, null);
                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView
                        .findViewById(R.id.category_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // getCount reads the same mMainCategory flag to choose its source, so callers must set
            // the flag before notifyDataSetChanged for count and text to agree.
            if (mMainCategory) {
                viewHolder.mTextView.setText(mProductCategoriesList.get(position)
                        .getName());
            } else {
                viewHolder.mTextView.setText(mProductCategoriesList.get(mMainCategoryIndex).subList.get(position).getName());
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView mTextView;

            public ViewHolder() {
            }
        }
    }

    private PopupWindow mPopupWindow;
    private View mPopupView;
    private ListView mPopupListView;
    private PullToRefreshGridView mPullToRefreshGridView;
    private TextView mMainCategoryTv;
    private TextView mSubCategoryTv;
    private RelativeLayout mCategoryMainRl;
    private RelativeLayout mCategorySubRl;
    private EditText mSearchEd;

    private ThreadManager mThreadManager;
    public LoadingProgress mLoadingProgress;
    private boolean mMainCategory;// 标记当前显示的是主分类列表还是子分类列表
    /**
     * Index into mProductCategoriesList of the selected main category; it stays 0 until the user
     * picks one.
     */
    private int mMainCategoryIndex;
    /**
     * Index into that category's subList. Value 0 selects the id-0 entry inserted in initWork, and
     * the index is reset to 0 whenever the main category changes.
     */
    private int mSubCategoryIndex;
    private int mScreenHeight;
    private int mScreenWidth;

    private List<ProductCategory> mProductCategoriesList;
    private List<Product> mProductList;
    public String mBaseUrl;
    private TextView mTitleTv;
    /**
     * page_num is the next page to request; it starts at 1 and goes up only after a successful
     * load. page_size is 20, set in initObject. have_next holds the server flag, and a value of 0
     * switches off further pulls.
     */
    public int page_num, page_size, have_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init looks views up, so setContentView must run before it.
        setContentView(R.layout.activity_product);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // initObject must run first, because initView attaches the adapters it creates, and
        // initListener and initWork use the views that initView finds.
        initObject();
        initView();
        initListener();
        initWork();
    }

    private void initObject() {
        mThreadManager = new ThreadManager();
        mLoadingProgress = new LoadingProgress(this, "");
        mBaseUrl = YouShiApplication.getInstance().getHttpApi().base_url;
        mProductCategoriesList = new ArrayList<ProductCategory>();
        mProductList = new ArrayList<Product>();
        mCategoryListAdapter = new CategoryListAdapter();
        mProductGridViewAdapter = new ProductGridViewAdapter();
        mMainCategory = true;
        mMainCategoryIndex = 0;
        mSubCategoryIndex = 0;
        // The full display size is kept for the popup; the click listeners later shrink the popup
        // to half this width.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        page_num = 1;
        page_size = 20;
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText("产品");
        // The popup's list is inflated on its own and serves main and sub categories through the
        // single mCategoryListAdapter.
        mPopupView = LayoutInflater.from(this).inflate(
                R.layout.layout_select_listview, null);
        mPopupListView = (ListView) mPopupView.findViewById(R.id.select_lv);
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        mPopupListView.setAdapter(mCategoryListAdapter);
        mPullToRefreshGridView.setAdapter(mProductGridViewAdapter);
        mCategoryMainRl = (RelativeLayout) findViewById(R.id.category_main);
        mCategorySubRl = (RelativeLayout) findViewById(R.id.category_sub);
        mMainCategoryTv = (TextView) findViewById(R.id.tv_main_category);
        mSubCategoryTv = (TextView) findViewById(R.id.tv_sub_category);
        mSearchEd = (EditText) findViewById(R.id.search_content);

        // Created focusable at full width and half height. Both header click listeners set a new
        // size before each showAsDropDown.
        mPopupWindow = new PopupWindow(mPopupView, mScreenWidth,
                mScreenHeight / 2, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.update();
    }

    private void initListener() {
        // Both header areas open the same popup below the tapped view and differ only in the
        // mMainCategory value. That value is set before notifyDataSetChanged, so the list rebinds
        // at the right level.
        mCategoryMainRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMainCategory = true;
                mCategoryListAdapter.notifyDataSetChanged();
                mPopupListView.setVisibility(View.VISIBLE);
                mPopupWindow.setWidth(mScreenWidth / 2);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
        mCategorySubRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMainCategory = false;
                mCategoryListAdapter.notifyDataSetChanged();
                mPopupListView.setVisibility(View.VISIBLE);
                mPopupWindow.setWidth(mScreenWidth / 2);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
        mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A new main category resets the sub choice to 0, the id-0 entry, because the old
                // sub index may not exist in the new category's sub list.
                if (mMainCategory) {
                    mMainCategoryIndex = position;
                    mSubCategoryIndex = 0;
                } else {
                    mSubCategoryIndex = position;
                }
                // Starting again at page 1 and turning pull-from-end back on undoes a DISABLED
                // mode left by an earlier selection that ran out of pages.
                page_num = 1;
                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mMainCategoryTv
                        .setText(mProductCategoriesList.get(mMainCategoryIndex)
                                .getName());
                mSubCategoryTv
                        .setText(mProductCategoriesList
                                .get(mMainCategoryIndex).subList.get(mSubCategoryIndex).getName());
                mPopupWindow.dismiss();
                // The ids are copied into final locals so the anonymous listener can use them in
                // its background request.
                final int bigId = mProductCategoriesList.get(mMainCategoryIndex).getId();
                final int subId = mProductCategoriesList.get(mMainCategoryIndex).subList.get(mSubCategoryIndex).getId();
                mThreadManager.startMultThread(ProductActivity.this,
                        new ThreadManager.ResultListen() {

                            @Override
                            public MyHttpResponse onThreadRunning() {
                                return YouShiApplication
                                        .getInstance()
                                        .getHttpApi()
                                        .getProduct(bigId, subId, page_num, page_size);
                            }

                            @Override
                            public void returnSuccess(
                                    MyHttpResponse pHttpResponse) {
                                GetProductsFromCategoryRes mProRes = (GetProductsFromCategoryRes) pHttpResponse.retObject;
                                // A selection replaces the whole list with the new page, unlike
                                // addMoreData, which appends. After this success page_num is 2, so
                                // the first pull asks for page 2.
                                mProductList = mProRes.mProductList;
                                have_next = mProRes.have_next;
                                page_num++;
                                if (have_next == 0) {
                                    mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                mProductGridViewAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void returnError(
                                    MyHttpResponse pHttpResponse) {
                                // On an error or null response the grid is emptied, so products
                                // from the previous selection do not stay under the new labels,
                                // and pulling is switched off.
                                mProductList.clear();
                                mProductGridViewAdapter.notifyDataSetChanged();
                                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }

                            @Override
                            public void returnNull() {
                                NotificationUtil.showNotification("网络异常");
                                mProductList.clear();
                                mProductGridViewAdapter.notifyDataSetChanged();
                                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        });
            }
        });
        mPullToRefreshGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Opens the detail screen for the tapped product, passing its id as the
                        // product_id extra.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("product_id",
                                mProductList.get(position).getId());
                        mIntent.setClass(ProductActivity.this,
                                ProductDetailActivity.class);
                        startActivity(mIntent);
                    }
                });
        // Pull-from-end is the only mode this class ever enables, so every refresh means loading
        // the next page.
        mPullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        addMoreData();
                    }
                });
        // The search field acts as a button that opens ProductSearchActivity; this class never
        // reads its text.
        mSearchEd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(ProductActivity.this,
                        ProductSearchActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Loads the category tree first, then page 1 of the first main category with sub id 0. The
     * progress dialog shown here is dismissed by whichever callback ends the load.
     */
    public void initWork() {
        // Resets paging so the first product request asks for page 1 with no earlier have_next
        // value.
        page_num = 1;
        have_next = 0;
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLoadingProgress.showProgressDialog();
        mThreadManager.startMultThread(this,
                false, new ThreadManager.ResultListen() {

                    @Override
                    public MyHttpResponse onThreadRunning() {
                        return YouShiApplication.getInstance().getHttpApi()
                                .getProductClass();
                    }

                    @Override
                    public void returnSuccess(MyHttpResponse pHttpResponse) {
                        // The response list replaces the empty one from initObject. The id-0 entry
                        // is put at the front of each sub list, so the default sub index 0 refers
                        // to the same sub id 0 that the first product request sends.
                        GetProductCategoryRes mProRes = (GetProductCategoryRes) pHttpResponse.retObject;
                        mProductCategoriesList = mProRes.mProductCategoryList;
                        for (int i = 0; i < mProductCategoriesList.size(); i++) {
                            mProductCategoriesList.get(i).getSubList().add(0, new ProductSubCategory(0, "全部颜色"));
                        }
                        // The labels start at the first main category and its inserted entry,
                        // matching the indices 0 and 0 set in initObject.
                        mMainCategoryTv.setText(mProductCategoriesList.get(0)
                                .getName());
                        mSubCategoryTv.setText(mProductCategoriesList.get(0).subList.get(0).getName());
                        final int bigId = mProductCategoriesList.get(0).id;
                        // The product request is chained inside the category success so that bigId
                        // is known before it starts; page_num is still 1 at this point.
                        mThreadManager.startMultThread(ProductActivity.this, false,
                                new ThreadManager.ResultListen() {

                                    @Override
                                    public MyHttpResponse onThreadRunning() {
                                        return YouShiApplication
                                                .getInstance()
                                                .getHttpApi()
                                                .getProduct(bigId, 0, page_num, page_size);
                                    }

                                    @Override
                                    public void returnSuccess(
                                            MyHttpResponse pHttpResponse) {
                                        GetProductsFromCategoryRes mProRes = (GetProductsFromCategoryRes) pHttpResponse.retObject;
                                        mProductList = mProRes.mProductList;
                                        have_next = mProRes.have_next;
                                        page_num++;
                                        if (have_next == 0) {
                                            mPullToRefreshGridView
                                                    .setMode(PullToRefreshBase.Mode.DISABLED);
                                        }
                                        mProductGridViewAdapter
                                                .notifyDataSetChanged();
                                        // The dialog covers both chained requests, so it is
                                        // dismissed only after the product page has arrived.
                                        mLoadingProgress.progressDismiss();
                                    }

                                    @Override
                                    public void returnError(
                                            MyHttpResponse pHttpResponse) {
                                        // After a failed product load the grid stays empty, and
                                        // pull mode stays PULL_FROM_END as set at the start.
                                        mLoadingProgress.progressDismiss();
                                    }

                                    @Override
                                    public void returnNull() {
                                        mLoadingProgress.progressDismiss();
                                        NotificationUtil.showNotification("网络异常");
                                    }
                                });
                    }

                    // Without categories there is nothing to page, so pulling is switched off.
                    @Override
                    public void returnError(MyHttpResponse pHttpResponse) {
                        mLoadingProgress.progressDismiss();
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    @Override
                    public void returnNull() {
                        mLoadingProgress.progressDismiss();
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        NotificationUtil.showNotification("网络异常");
                    }
                });
    }

    public void addMoreData() {
        // The selection's ids are captured before the request so the success check can compare
        // them with whatever is selected when the page arrives.
        final int bigId = mProductCategoriesList.get(mMainCategoryIndex).id;
        final int subId = mProductCategoriesList.get(mMainCategoryIndex).getSubList().get(mSubCategoryIndex).id;
        mThreadManager.startMultThread(ProductActivity.this,
                false, new ThreadManager.ResultListen() {

                    @Override
                    public MyHttpResponse onThreadRunning() {
                        // page_num is read when the request runs. Only a success increments it, so
                        // after a failure the next pull asks for the same page again.
                        return YouShiApplication.getInstance().getHttpApi()
                                .getProduct(bigId, subId, page_num, page_size);
                    }

                    @Override
                    public void returnSuccess(MyHttpResponse pHttpResponse) {
                        // A page of a selection left meanwhile is dropped.
                        if (bigId != mProductCategoriesList.get(mMainCategoryIndex).id
                                || subId != mProductCategoriesList.get(mMainCategoryIndex).getSubList().get(mSubCategoryIndex).id) {
                            mPullToRefreshGridView.onRefreshComplete();
                            return;
                        }
                        GetProductsFromCategoryRes mProRes = (GetProductsFromCategoryRes) pHttpResponse.retObject;
                        // Appends the new page; with page_size 20, after page 1 and one pull there
                        // are up to 40 products and page_num is 3.
                        mProductList.addAll(mProRes.mProductList);
                        have_next = mProRes.have_next;
                        page_num++;
                        // Every outcome calls onRefreshComplete so the pull indicator resets.
                        // Pulling stays on unless have_next is 0.
                        mPullToRefreshGridView.onRefreshComplete();
                        if (have_next == 0) {
                            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        mProductGridViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void returnError(MyHttpResponse pHttpResponse) {
                        mLoadingProgress.progressDismiss();
                        mPullToRefreshGridView.onRefreshComplete();
                    }

                    @Override
                    public void returnNull() {
                        mPullToRefreshGridView.onRefreshComplete();
                        NotificationUtil.showNotification("网络异常");

                    }
                });
    }
}
