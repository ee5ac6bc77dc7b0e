/*
 * Shows one company's products in a pull-to-refresh grid that loads 20 at a time. The company id
 * comes from the arguments. The first time the view is built, initWork fetches page 1 and replaces
 * the list, and each pull from the end runs addMoreData to fetch and append the next page. Both
 * loads share page_num and have_next and turn the pull gesture off once the server reports no
 * further page. Tapping a cell opens the product image screen with the company and product ids.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Product;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetProductsFromCompanyRes;
import com.example.youshi.ui.product.ProductImageActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshGridView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment {
	public View v;
	
	/**
	 * Read in setArguments; the Bundle must not be null, and a missing company_id key gives 0.
	 */
	private int mCompanyId;
	
	public PullToRefreshGridView mPullToRefreshGridView;
	public ProductPullToRefreshGridViewAdapter mProductPullToRefreshGridViewAdapter;
	private ThreadManager mThreadManager;
	private List<Product> mProductList;
	public Activity mContext;
	public int have_next,page_num,page_size;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		mCompanyId = args.getInt("company_id");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and init runs only once; later calls return the cached view, which
		// onDestroyView detaches from its previous parent.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_product, container, false);
			
			mPullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.grid_view);

			init();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void init(){
		initObject();
		initView();
		initListen();
		initWork();
	}
	
	public void initObject(){
		// getActivity is available here because init runs from onCreateView, after the fragment is
		// attached.
		mContext = getActivity();
		mThreadManager = new ThreadManager();
		mProductPullToRefreshGridViewAdapter = new ProductPullToRefreshGridViewAdapter();
		mProductList = new ArrayList<Product>();
		have_next = 0;
		page_num = 1;
		page_size = 20;
	}
	
	public void initTest(){
		for (int i = 0; i < 5; i++) {
			Product localProduct = new Product();
			localProduct.setName("产品");
			mProductList.add(localProduct);
		}
	}
	
	public void initView(){
		mPullToRefreshGridView.setAdapter(mProductPullToRefreshGridViewAdapter);
	}
	
	public void initListen(){
		mPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i,
					long l) {
				Intent intent = new Intent();
				intent.setClass(mContext, ProductImageActivity.class);
				intent.putExtra("company_id", mCompanyId);
				// The product id comes from the list entry at the tapped grid position.
				intent.putExtra("product_id", mProductList.get(i).getId());
				startActivity(intent);
			}
		});
		
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				addMoreData();
			}
		});
	}
	
	public void initWork(){
		have_next = 0;
		page_num = 1;
		// Re-enables pulling from the end in case an earlier load disabled it.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {
			
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getProductFromCompany(mCompanyId,page_num,page_size);
			}
			
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetProductsFromCompanyRes res = (GetProductsFromCompanyRes) httpResponse.retObject;
				have_next = res.have_next;
				// Page 1 is loaded, so the next pull-up asks for page 2.
				page_num ++;
				// A have_next of 0 disables the pull gesture, so addMoreData is not triggered
				// again.
				if (have_next == 0) {
					mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Replaced by the server's list; getCount returns 0 if this is ever null.
				mProductList = res.mProductList;
				mProductPullToRefreshGridViewAdapter.notifyDataSetChanged();
			}
			
			public void returnError(MyHttpResponse httpResponse) {
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}
	
	public void addMoreData(){
		// Uses the current page_num; returnError and returnNull leave it unchanged, so the next
		// pull asks for the same page again.
		mThreadManager.startMultThread(mContext,false, new ThreadManager.ResultListen() {
			
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getProductFromCompany(mCompanyId,page_num,page_size);
			}
			
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetProductsFromCompanyRes res = (GetProductsFromCompanyRes) httpResponse.retObject;
				have_next = res.have_next;
				page_num ++;
				// The refresh animation is ended on success, error and null alike, so the grid
				// accepts the next pull.
				mPullToRefreshGridView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Appended so earlier cells keep their positions for the item-click lookup.
				mProductList.addAll(res.mProductList);
				mProductPullToRefreshGridViewAdapter.notifyDataSetChanged();
			}
			
			public void returnError(MyHttpResponse httpResponse) {
				mPullToRefreshGridView.onRefreshComplete();
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				mPullToRefreshGridView.onRefreshComplete();
			}
		});
	}
	
	public class ProductPullToRefreshGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProductList != null ? mProductList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener reads mProductList by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_product_gv, null);

				holder = new ViewHolder();

				holder.localImageView = (ImageView) convertView
						.findViewById(R.id.dish_picture);
				holder.localTextView = (TextView) convertView
						.findViewById(R.id.product_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The cell width is half the screen width less 15, and the height keeps a 1.28 ratio.
			// With SCREEN_WIDTH 720, the width is 345 and the height is 345 / 1.28 = 269.53,
			// truncated to 269.
			ViewGroup.LayoutParams layoutParams = holder.localImageView.getLayoutParams();
			layoutParams.width = YouShiApplication.SCREEN_WIDTH / 2 - 15;
			layoutParams.height = (int) (layoutParams.width / 1.28);
			holder.localImageView.setLayoutParams(layoutParams);

			holder.localTextView.setText(mProductList.get(position).getName());

			// The image path has surrounding whitespace trimmed and is joined to the API
			// yuming_url.
			YouShiApplication.imageLoader.displayImage(YouShiApplication
					.getInstance().getHttpApi().yuming_url
					+ mProductList.get(position).getImg().trim(),
					holder.localImageView, YouShiApplication.defaultOptions);

			return convertView;
		}

		public class ViewHolder {
			public ImageView localImageView;
			public TextView localTextView;
		}
	}
}
