/*
 * Lists the messages tied to one product, fetched page by page from the HTTP API together with the
 * device's current location, and lets the user open a message, dial its number or get a route to
 * it. The product id is read in setArguments. onCreateView inflates the view once and caches it,
 * running init only on the first call. initWork loads page 1 and replaces the list; each later
 * pull runs addMoreData, which appends the next page. Both paths advance page_num and turn pulling
 * off once the server reports have_next as 0, and the adapter reads the shared mMessageList
 * directly.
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
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMessageFromProductRes;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment{
	
	/** The m message list. */
	private List<ProductMessage> mMessageList;
	
	/** The m message adapter. */
	private MessageAdapter mMessageAdapter;
	
	/** The m pull to refresh list view. */
	public PullToRefreshListView mPullToRefreshListView;
	
	/** The m context. */
	public Activity mContext;

	/** The m thread manager. */
	public ThreadManager mThreadManager;


	/** The m product_id */
	public int mProductId;

	/** The have_next. */
	public int have_next;

	/** The page_num. */
	public int page_num;

	/** The page_size. */
	public int page_size;

	/**
	 * Reads product_id as soon as arguments arrive; Bundle.getInt gives 0 if the key is absent.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Reads the argument bundle without a null check, so callers must pass a non-null bundle.
		mProductId = args.getInt("product_id");
	}

	/**
	 * Cached root view that survives onDestroyView, so coming back to the fragment reuses the same
	 * list and loaded pages without fetching page 1 again.
	 */
	public View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(v== null){
			v = inflater.inflate(R.layout.fragment_product_image, container, false);
			mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_product_image);
			// This mode is temporary; initWork switches it to PULL_FROM_END before the first
			// request.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			init();
		}
		return v;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old container, because a view can have only one parent
		// and onCreateView will return this same instance next time.
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}


	/**
	 * Inits the fragment.
	 */
	public void init(){
		initObject();
		initView();
		initListen();
		initWork();
	}

	
	/**
	 * Inits the object.
	 */
	public void initObject(){
		mThreadManager = new ThreadManager();
		mMessageList = new ArrayList<>();
		mMessageAdapter = new MessageAdapter();
		have_next = 0;
		page_num = 1;
		page_size = 20;
	}
	
	/**
	 * Inits the view.
	 */
	public void initView(){	
		mPullToRefreshListView.setAdapter(mMessageAdapter);
	}

	/**
	 * Inits the listen.
	 */
	public void initListen(){
		// With the list in PULL_FROM_END mode, pulling past the end triggers this listener and
		// loads the next page.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				addMoreData();
			}
		});
	}

	/**
	 * Inits the work.
	 */
	public void initWork(){
		// Resets paging, so every call to initWork starts again from the first page.
		page_num = 1;
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				// Builds the request from the current page and the global location at the moment
				// of the call; its result is passed to one of the three callbacks below.
				return YouShiApplication.getInstance().getHttpApi().getMessageFromProduct(mProductId, page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				GetMessageFromProductRes localGetMessageFromProductRes = (GetMessageFromProductRes) pHttpResponse.retObject;

				have_next = localGetMessageFromProductRes.have_next;
				// Advances the page after each success: the first load asks for page 1 and leaves
				// page_num at 2, so the first pull then asks for page 2.
				page_num++;

				// A have_next of 0 means no more pages, so pulling is turned off.
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Replaces the list object rather than appending; the adapter reads the field, so
				// it sees the new list, and addMoreData later appends to this same object.
				mMessageList = localGetMessageFromProductRes.mMessageList;
				mMessageAdapter.notifyDataSetChanged();
			}
			// Errors on the first load are ignored here, while addMoreData at least ends the pull
			// indicator.
			@Override
			public void returnError(MyHttpResponse pHttpResponse) {
			}
			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}
	/**
	 * Fetches the page that page_num points at and appends it; it relies on initWork having
	 * already set the list and advanced page_num.
	 */
	public void addMoreData() {
		mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi().getMessageFromProduct(mProductId, page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				GetMessageFromProductRes localGetMessageFromProductRes = (GetMessageFromProductRes) pHttpResponse.retObject;
				have_next = localGetMessageFromProductRes.have_next;
				page_num++;

				// onRefreshComplete is called in all three outcomes so the pull indicator is
				// always dismissed.
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// Appends the new page after the items already shown, keeping their positions
				// stable for the row listeners.
				mMessageList.addAll(localGetMessageFromProductRes.mMessageList);
				mMessageAdapter.notifyDataSetChanged();
			}
			@Override
			public void returnError(MyHttpResponse pHttpResponse) {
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
	 * Reads mMessageList on every call, so it always reflects the current list object after
	 * notifyDataSetChanged.
	 */
	private class MessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			ReleaseManager.printLog("Message_activity", String.valueOf(mMessageList.size()));
			return mMessageList.size();
		}

		@Override
		public Object getItem(int i) {
			return mMessageList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ReleaseManager.printLog("Message_getView", String.valueOf(mMessageList.size()));
			ViewHolder holder ;
			// A new row inflates once and stores its holder, along with one listener of each kind,
			// in the view tag; recycled rows reuse all of them.
			if(view == null){
				view = View.inflate(mContext, R.layout.item_product_message, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) view.findViewById(R.id.iv_pic);
				holder.mTextView=(TextView)view.findViewById(R.id.tv_message_title);
				holder.mContactTv=(TextView)view.findViewById(R.id.tv_contact);
				holder.mTimeTv=(TextView)view.findViewById(R.id.tv_time);
				holder.mFlagIv=(ImageView)view.findViewById(R.id.iv_flag);
				holder.mDistanceTv=(TextView)view.findViewById(R.id.tv_distance);
				holder.mMapBtn=(Button)view.findViewById(R.id.btn_map);
				holder.mTelBtn=(Button)view.findViewById(R.id.btn_tel);

				holder.mItemOnClickListener=new ItemOnClickListener();
				holder.mMapOnClickListener=new MapOnClickListener();
				holder.mTelOnClickListener=new TelOnClickListener();

				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// The push flag takes precedence over the top flag: push 1 shows the tuiguang_flag
			// image whatever the top flag is, push 0 with top 1 shows zhiding_flag, and both 0
			// hide the flag.
			if(mMessageList.get(i).getPush_flag()==1){
				holder.mFlagIv.setVisibility(View.VISIBLE);
				holder.mFlagIv.setImageResource(R.drawable.tuiguang_flag);
			}else{
				if(mMessageList.get(i).getTop_flag()==1) {
					holder.mFlagIv.setVisibility(View.VISIBLE);
					holder.mFlagIv.setImageResource(R.drawable.zhiding_flag);
				}else{
					holder.mFlagIv.setVisibility(View.GONE);
				}
			}
			// Resets to the default picture first, so a recycled row does not show the previous
			// row's image while the new one loads.
			holder.mImageView.setImageResource(R.drawable.default_pic);
			YouShiApplication.getInstance().imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url+ mMessageList.get(i).getImg().trim(), holder.mImageView, YouShiApplication.defaultOptions);

			// Each getInstance call rebinds the row's reusable listener to the current position i
			// and returns the same object.
			view.setOnClickListener(holder.mItemOnClickListener.getInstance(i));
			holder.mMapBtn.setOnClickListener(holder.mMapOnClickListener.getInstance(i));
			holder.mTelBtn.setOnClickListener(holder.mTelOnClickListener.getInstance(i));
			
			holder.mTextView.setText(mMessageList.get(i).getTitle());
			holder.mContactTv.setText("发布者:"+mMessageList.get(i).getContactor());
			holder.mTimeTv.setText(mMessageList.get(i).getTime());
			// Shows the label, the raw distance value and a "km" suffix; for a distance of 1.5 the
			// text ends in "1.5km".
			holder.mDistanceTv.setText("距离:"+String.valueOf(mMessageList.get(i).getDistance())+"km");
			return view;
		}


		public class ViewHolder{
			public TextView mTextView;
			public TextView mContactTv;
			public TextView mTimeTv;
			public ImageView mImageView;
			public ImageView mFlagIv;
			public TextView mDistanceTv;
			public Button mMapBtn;
			public Button mTelBtn;
			public ItemOnClickListener mItemOnClickListener;
			public MapOnClickListener mMapOnClickListener;
			public TelOnClickListener mTelOnClickListener;
		}
		/**
		 * Opens the message detail screen, passing the whole message at the bound position under
		 * "productMessage".
		 */
		private class ItemOnClickListener implements View.OnClickListener{

			private int localPosition;

			/**
			 * Stores the position the row now shows and returns this listener; one instance exists
			 * per row view.
			 */
			public ItemOnClickListener getInstance(int pPosition) {
				localPosition = pPosition;
				return this;
			}

			@Override
			public void onClick(View view) {
				Intent localIntent = new Intent();
				localIntent.putExtra("productMessage", mMessageList.get(localPosition));
				localIntent.setClass(mContext, MessageDetailActivity.class);
				startActivity(localIntent);
			}
		}
		private class TelOnClickListener implements View.OnClickListener{

			private int localPosition;

			public TelOnClickListener getInstance(int pPosition) {
				localPosition = pPosition;
				return this;
			}
			@Override
			public void onClick(View view) {
				// Builds a tel: URI from the trimmed phone number; ACTION_DIAL opens the dialer
				// with the number filled in and does not place the call.
				Uri uri = Uri.parse(String.format("tel:%s", mMessageList.get(localPosition).getTel().trim()));
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(phoneIntent);
			}
		}
		private class MapOnClickListener implements View.OnClickListener{

			private int localPosition;

			public MapOnClickListener getInstance(int pPosition) {
				localPosition = pPosition;
				return this;
			}
			@Override
			public void onClick(View view) {
				// Starts from fixed fallback coordinates and replaces them only when both the
				// latitude and longitude of the message are non-zero.
				LocationInfo mLocationInfo = new LocationInfo(118.438785, 24.712183);
				if((mMessageList.get(localPosition).getLat() != 0.0) && (mMessageList.get(localPosition).getLon() != 0.0)){
					mLocationInfo.setLat(mMessageList.get(localPosition).getLat());
					mLocationInfo.setLon(mMessageList.get(localPosition).getLon());
				}
				// Requests a route from the app's current global location to the chosen target.
				LocationNavManager.getInstance().calculateRoute(mContext, YouShiApplication.mLocationInfo, mLocationInfo);
			}
		}
	}

}
