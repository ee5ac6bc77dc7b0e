/*
 * Lists the companies linked to one product in a pull-to-refresh list that loads 20 at a time. The
 * product id comes from the arguments. The first time the view is built, initWork fetches page 1
 * and replaces the list. Each pull from the end runs addMoreData, which fetches the next page and
 * appends it. Both loads share page_num and have_next, and they turn the pull gesture off once the
 * server reports no further page.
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
import com.example.youshi.net.httpRes.GetCompanyFromProductRes;
import com.example.youshi.ui.company.CompanyDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCompanyFragment extends Fragment {
	/**
	 * Root view kept across view re-creations, so the list, its data and its listeners are built
	 * only once per fragment instance.
	 */
	public View v;

	public PullToRefreshListView mPullToRefreshListView;
	public MyPullToRefreshListViewAdapter mMyPullToRefreshListViewAdapter;
	public ThreadManager mThreadManager;
	/**
	 * Backs the adapter: initWork swaps in the server's list, addMoreData appends to it, and the
	 * click listeners index into it by row position.
	 */
	private List<Company> mCompanyList;
	public Activity mContext;
	/**
	 * have_next is the server's flag, where 0 means no further page; page_num is the next page to
	 * request, starting at 1.
	 */
	public int have_next, page_num, page_size;

	public int mProductId;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// The Bundle must not be null here; a missing product_id key yields 0.
		mProductId = args.getInt("product_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After onDestroyView the cached view is returned as is, so init and the first-page
		// request do not run again.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_product_company, container,
					false);
			mPullToRefreshListView = (PullToRefreshListView) v
					.findViewById(R.id.lv_product_company);

			init();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old container so onCreateView can hand it to a new
		// one.
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before onCreateView, so it is ready when init passes it to the request and the
		// adapter inflates rows.
		mContext = getActivity();
	}

	public void init() {
		// Order matters: the adapter and list must exist before initView attaches them, and the
		// listener is set before the first request.
		initObject();
		initView();
		initListen();
		initWork();
	}

	public void initObject() {
		mThreadManager = new ThreadManager();
		mMyPullToRefreshListViewAdapter = new MyPullToRefreshListViewAdapter();
		mCompanyList = new ArrayList<Company>();
		have_next = 0;
		page_num = 1;
		page_size = 20;
	}

	public void initView() {
		mPullToRefreshListView.setAdapter(mMyPullToRefreshListViewAdapter);
	}

	public void initListen() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						addMoreData();
					}
				});
	}

	public void initWork() {
		have_next = 0;
		page_num = 1;
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// onThreadRunning builds the request; its outcome arrives in returnSuccess, returnError or
		// returnNull.
		mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {

			public MyHttpResponse onThreadRunning() {
				return YouShiApplication
						.getInstance()
						.getHttpApi()
						.getCompanyFromProduct(
								mProductId,
								page_num,
								page_size,
								YouShiApplication.mUseInfo.getLat(),
								YouShiApplication.mUseInfo
										.getLon());
			}

			public void returnSuccess(MyHttpResponse httpResponse) {
				GetCompanyFromProductRes res = (GetCompanyFromProductRes) httpResponse.retObject;
				have_next = res.have_next;
				// After page 1, page_num becomes 2, so the first pull-up requests page 2, then 3,
				// and so on.
				page_num++;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				mCompanyList = res.mCompanyList;
				mMyPullToRefreshListViewAdapter.notifyDataSetChanged();
			}

			public void returnError(MyHttpResponse httpResponse) {
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}

	public void addMoreData() {
		mThreadManager.startMultThread(mContext, false, new ThreadManager.ResultListen() {

			public MyHttpResponse onThreadRunning() {
				return YouShiApplication
						.getInstance()
						.getHttpApi()
						.getCompanyFromProduct(
								mProductId,
								page_num,
								page_size,
								YouShiApplication.mUseInfo.getLat(),
								YouShiApplication.mUseInfo
										.getLon());
			}

			public void returnSuccess(MyHttpResponse httpResponse) {
				GetCompanyFromProductRes res = (GetCompanyFromProductRes) httpResponse.retObject;
				have_next = res.have_next;
				page_num++;
				// The refresh animation is ended on every outcome, including error and null below,
				// so the list accepts the next pull.
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Appended so rows already shown keep their positions and the listeners' stored
				// indexes stay valid.
				mCompanyList.addAll(res.mCompanyList);
				mMyPullToRefreshListViewAdapter.notifyDataSetChanged();
			}

			public void returnError(MyHttpResponse httpResponse) {
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Row count follows mCompanyList; getItem and getItemId return placeholders, so clicks go
	 * through the per-row listeners, not item lookup.
	 */
	public class MyPullToRefreshListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCompanyList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {

			ViewHolder holder = null;
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_product_company,
						null);

				holder = new ViewHolder();

				holder.localImageView = (ImageView) view
						.findViewById(R.id.iv_pic);
				holder.localCompanyTv = (TextView) view
						.findViewById(R.id.tv_company_name);
				holder.localContentTv = (TextView) view
						.findViewById(R.id.tv_intro2);
				holder.localDistanceTv = (TextView) view
						.findViewById(R.id.tv_distance);
				holder.localFlagIv = (ImageView) view.findViewById(R.id.iv_flag);
				holder.mapBtn = (Button) view.findViewById(R.id.btn_map);
				holder.telBtn = (Button) view.findViewById(R.id.btn_tel);

				holder.mBtnMapClickListen = new BtnMapClickListen();
				holder.mBtnCallClickListen = new BtnCallClickListen();
				holder.mItemOnClickListener = new ItemOnClickListener();

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.localCompanyTv.setText(mCompanyList.get(i).getName());
			holder.localContentTv.setText(mCompanyList.get(i).getIntro2());
			// A distance of 1.5, for example, shows as the label followed by 1.5km.
			holder.localDistanceTv.setText("距离:"
					+ mCompanyList.get(i).getDistance() + "km");
			
			// Only push_flag 1 shows the flag; any other value hides it, which also clears a flag
			// left on a recycled row.
			if (mCompanyList.get(i).getPush_flag() == 1) {
				holder.localFlagIv.setVisibility(View.VISIBLE);
				holder.localFlagIv.setImageResource(R.drawable.tuiguang_flag);
			} else {
				holder.localFlagIv.setVisibility(View.GONE);
			}

			// getInstance overwrites the stored position and returns the same listener, so a
			// recycled row's buttons act on the company now bound to it.
			holder.mapBtn.setOnClickListener(holder.mBtnMapClickListen
					.getInstance(i));
			holder.telBtn.setOnClickListener(holder.mBtnCallClickListen
					.getInstance(i));
			view.setOnClickListener(holder.mItemOnClickListener.getInstance(i));

			// The placeholder is set first so a recycled row does not show the previous company's
			// picture while the new one loads.
			holder.localImageView.setImageResource(R.drawable.default_pic);
			YouShiApplication.imageLoader.displayImage(
					YouShiApplication.getInstance().getHttpApi().base_url
							+ mCompanyList.get(i).getImg(), holder.localImageView,
					YouShiApplication.defaultOptions);

			return view;
		}

		public class ViewHolder {
			public ImageView localImageView;
			public TextView localCompanyTv;
			public TextView localContentTv;
			public TextView localDistanceTv;
			public ImageView localFlagIv;
			public Button mapBtn, telBtn;

			public BtnMapClickListen mBtnMapClickListen;
			public BtnCallClickListen mBtnCallClickListen;
			public ItemOnClickListener mItemOnClickListener;
		}
	}

	public class BtnMapClickListen implements View.OnClickListener {
		private int localPosition;

		public BtnMapClickListen getInstance(int i) {
			localPosition = i;
			return this;
		}

		@Override
		public void onClick(View v) {
			// Fall back to a fixed destination when the company has no coordinates
			LocationInfo location = new LocationInfo(118.438785, 24.712183);
			// Both coordinates must be non-zero to replace the fallback; if either is zero, the
			// fixed destination is used for both.
			if (mCompanyList.get(localPosition).getLat() != 0
					&& mCompanyList.get(localPosition).getLon() != 0) {
				location.setLat(mCompanyList.get(localPosition).getLat());
				location.setLon(mCompanyList.get(localPosition).getLon());
			}

			LocationNavManager.getInstance().calculateRoute(mContext,
					YouShiApplication.mLocationInfo, location);
		}
	}

	public class BtnCallClickListen implements View.OnClickListener {
		private int localPosition;

		public BtnCallClickListen getInstance(int i) {
			localPosition = i;
			return this;
		}

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(String.format("tel:%s", mCompanyList
					.get(localPosition).getTel()));
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(phoneIntent);
		}
	}

	private class ItemOnClickListener implements View.OnClickListener {
		private int localPosition;

		public ItemOnClickListener() {
		}

		public ItemOnClickListener getInstance(int i) {
			localPosition = i;
			return this;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// Passes the whole Company object under the key company for the detail screen.
			intent.putExtra("company", mCompanyList.get(localPosition));
			intent.setClass(mContext, CompanyDetailActivity.class);

			startActivity(intent);
		}
	}
}
