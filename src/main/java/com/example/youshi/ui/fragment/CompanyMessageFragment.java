/*
 * Shows a paged list of one company's messages that loads more when pulled, where each row opens a
 * detail screen, starts route navigation or opens the dialer. setArguments takes the company id.
 * onCreateView inflates the layout once, caches it in v and runs init. init builds the objects,
 * binds the adapter, registers the pull listener and loads the first page through initWork. Later
 * pages come from addMoreData, fired by a pull at the list's end. Both loaders share page_num,
 * have_next and mMessageList with the adapter, so changing the list and calling
 * notifyDataSetChanged updates the rows.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.youshi.manager.ThreadManager.ResultListen;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMessageFromCompanyRes;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.Mode;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.OnRefreshListener;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyMessageFragment extends Fragment {

	public Activity mContext;
	public View v;
	
	private PullToRefreshListView mPullToRefreshListView;
	public ListView mListView;
	
	private ThreadManager mThreadManager;
	
	//产品列表
	private List<ProductMessage> mMessageList;
	private MessageAdapter mMessageAdapter;
	
	//分页参数
	public int page_num;
	/**
	 * Set from each response; 0 means the server reports no further page, and pulling is then
	 * disabled.
	 */
	public int have_next;
	/**
	 * Rows asked for per request, set to 20 in initObject.
	 */
	public int page_size;
	
	//当前公司ID
	private int mCompanyId;
	
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// The id is read as soon as arguments are set, so the bundle must be non-null. A missing
		// key gives 0, which is then sent as the company id in every request.
		mCompanyId = bundle.getInt("company_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated and set up only on the first call. Later calls return the same
		// cached tree, so the list and its loaded rows survive the fragment's view being destroyed
		// and recreated.
		if(v == null){
			
			v = inflater.inflate(R.layout.fragment_product_image, container, false);
			mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_product_image);
			mListView = mPullToRefreshListView.getRefreshableView();
			
			init();
		}
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// The cached view is detached from its old container because onCreateView hands the same v
		// back, and a view that still has a parent cannot be added to a new one.
		super.onDestroyView();
		((ViewGroup) v.getParent()).removeView(v);
	}
	
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}
	
	
	/**
	 * Order matters: initObject creates the list and adapter that initView binds, and initWork's
	 * request fills the list the adapter reads.
	 */
	public void init() {
		
		initObject();
		
		initView();
		
		initListen();
		
		initWork();
	}

	public void initObject() {
		
		this.mContext = getActivity();

		this.mThreadManager = new ThreadManager();
		
		this.mMessageList = new ArrayList<ProductMessage>();
		
		this.mMessageAdapter = new MessageAdapter();
		
		// Paging starts at 1, and each successful response increments page_num, so it holds the
		// number of the next page to fetch.
		this.page_num = 1;
		this.page_size = 20;
		
	}

	public void initView() {
		this.mListView.setAdapter(this.mMessageAdapter);
		
	}
	
	
	public void initListen() {

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						addMoreData();

					}
				});

	}

	@SuppressWarnings("static-access")
	public void initWork() {
		
		//初始化页码和模式
		this.page_num = 1;
		this.have_next = 0;
		// PULL_FROM_END makes a pull at the bottom fire onRefresh, and so addMoreData. It switches
		// to DISABLED once a response reports have_next as 0.
		this.mPullToRefreshListView.setMode(Mode.PULL_FROM_END);

		this.mThreadManager.startMultThread(this.mContext, new ResultListen() {

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				
				GetMessageFromCompanyRes localRes =(GetMessageFromCompanyRes) pHttpResponse.retObject;
				
				have_next = localRes.have_next; //是否有下一页，更新为更多
				// Example: the first request asks for page 1; on success page_num becomes 2, so
				// the first pull fetches page 2.
				page_num++;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}

				// The first page replaces the list object rather than adding to it. The adapter
				// reads the field on every call, so it sees the new list after
				// notifyDataSetChanged, and later pages are appended to this list.
				mMessageList = localRes.mMessageList;
				mMessageAdapter.notifyDataSetChanged();
			}

			@Override
			public MyHttpResponse onThreadRunning() {
				
				// Sends the company id, page and the application's current latitude and longitude.
				// page_num is advanced only in returnSuccess, so after a failure the next pull
				// asks for the same page again.
				return YouShiApplication.getInstance().getHttpApi().getMessageFromCompany(mCompanyId,page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnError(MyHttpResponse pHttpResponse) {

			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				
			}
		});
	
		
		
	}
	
	public void addMoreData() {
		
		this.mThreadManager.startMultThread(this.mContext, false, new ResultListen() {
			
			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi().getMessageFromCompany(mCompanyId,page_num, page_size, YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
			}
			
			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				// The pull indicator is reset on success, null and error alike, so the list can be
				// pulled again whatever the outcome.
				mPullToRefreshListView.onRefreshComplete();
				
				GetMessageFromCompanyRes localRes =(GetMessageFromCompanyRes) pHttpResponse.retObject;
				
				have_next = localRes.have_next; //是否有下一页，更新为更多
				page_num++;
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				
				// Appends the new page below the rows already shown.
				mMessageList.addAll(localRes.mMessageList);
				
				mMessageAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				mPullToRefreshListView.onRefreshComplete();
				
			}
			
			@Override
			public void returnError(MyHttpResponse pHttpResponse) {
				mPullToRefreshListView.onRefreshComplete();
				
			}
		});
		
		
	}
	
	
	
	
	/**
	 * Serves rows straight from the mMessageList field, using each row's position as its item id.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			ReleaseManager.printLog("Message_activity", String.valueOf(mMessageList.size()));
			return mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mMessageList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			
			ReleaseManager.printLog("Message_getView", String.valueOf(mMessageList.size()));
			ViewHolder localViewHolder;
			
			// A new row view gets a holder with its child views and one listener of each kind. A
			// recycled view gets that holder back from its tag.
			if (convertView == null) {
				
				convertView = View.inflate(mContext, R.layout.item_product_message,null);
				
				localViewHolder = new ViewHolder();
				
				localViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_pic);
				localViewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_message_title);
				
				localViewHolder.mContactTv = (TextView) convertView.findViewById(R.id.tv_contact);
				localViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
				localViewHolder.mFlagIv = (ImageView) convertView.findViewById(R.id.iv_flag);
				localViewHolder.mDistanceTv = (TextView) convertView.findViewById(R.id.tv_distance);
				
				localViewHolder.mMapBtn = (Button) convertView.findViewById(R.id.btn_map);
				localViewHolder.mTelBtn = (Button) convertView.findViewById(R.id.btn_tel);
				
				localViewHolder.mItemOnClickListener = new ItemOnClickListener();
				localViewHolder.mMapOnClickListener = new MapOnClickListener();
				localViewHolder.mTelOnClickListener = new TelOnClickListener();
				
				convertView.setTag(localViewHolder);
				
			} else {
				localViewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			// push_flag is checked before top_flag, so a message with both set shows the push
			// badge. The GONE branch matters because a recycled row may still show a badge from
			// its previous message.
			if (mMessageList.get(position).getPush_flag() == 1) {//是否是推广信息
				localViewHolder.mFlagIv.setVisibility(View.VISIBLE);
				localViewHolder.mFlagIv.setImageResource(R.drawable.tuiguang_flag);
			} else if (mMessageList.get(position).getTop_flag() == 1) {//是否为置顶信息
				localViewHolder.mFlagIv.setVisibility(View.VISIBLE);
				localViewHolder.mFlagIv.setImageResource(R.drawable.zhiding_flag);
			} else {
				localViewHolder.mFlagIv.setVisibility(View.GONE);
			}

			// The default picture is set first so a recycled row does not show the previous
			// message's image while the new one loads.
			localViewHolder.mImageView.setImageResource(R.drawable.default_pic);
			
			// The image URL is the API base_url with the message's trimmed img path appended.
			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mMessageList.get(position).getImg().trim()/*原始图片地址*/,localViewHolder.mImageView,YouShiApplication.defaultOptions);
			
			// getInstance points the holder's single listener at this position and returns it. A
			// recycled row's clicks then act on the message it now shows, not the one it was built
			// for.
			convertView.setOnClickListener(localViewHolder.mItemOnClickListener.getInstance(position));
			
			//具体按钮监听
			localViewHolder.mMapBtn.setOnClickListener(localViewHolder.mMapOnClickListener.getInstance(position));
			localViewHolder.mTelBtn.setOnClickListener(localViewHolder.mTelOnClickListener.getInstance(position));
			
			localViewHolder.mTextView.setText(mMessageList.get(position).getTitle());
			
			localViewHolder.mContactTv.setText(mMessageList.get(position).getContactor());
			localViewHolder.mTimeTv.setText(mMessageList.get(position).getTime());
			localViewHolder.mDistanceTv.setText(String.valueOf(mMessageList.get(position).getDistance()));
			
			
			return convertView;
		}

		/**
		 * Child views and per-row listeners of one row view, stored as that view's tag.
		 */
		public class ViewHolder {
			public ImageView mImageView;
			public TextView mTextView;
			
			public TextView mContactTv;
			public TextView mTimeTv;
			public ImageView mFlagIv;
			public TextView mDistanceTv;
			
			public Button mMapBtn;
			public Button mTelBtn;
			
			public ItemOnClickListener mItemOnClickListener;
			public MapOnClickListener mMapOnClickListener;
			public TelOnClickListener mTelOnClickListener;

		}

		//ItemClickListener
		private class ItemOnClickListener implements OnClickListener{
			
			private int localPosition;
			
			
			public ItemOnClickListener() {
			}          
			
			/**
			 * Stores the position and returns this same listener, so binding a row allocates no
			 * new listener.
			 */
			public ItemOnClickListener getInstance(int pPosition) {
				
				this.localPosition = pPosition;
				return this;
			}

			
			@Override
			public void onClick(View view) {
				
				//跳转信息详情界面
				Intent localIntent = new Intent();
				// The whole message is passed to the detail screen as an extra.
				localIntent.putExtra("productMessage", mMessageList.get(localPosition));
				localIntent.setClass(mContext, MessageDetailActivity.class);
				startActivity(localIntent);
			}
			
		}
		
		//地图按钮监听
		private class MapOnClickListener implements OnClickListener{
			
			private int localPosition;
			
			public MapOnClickListener() {
			}          
			
			public MapOnClickListener getInstance(int pPosition) {
				
				this.localPosition = pPosition;
				return this;
			}

			@Override
			public void onClick(View view) {
				
				// Navigation starts from the fixed coordinates given here, which are replaced by
				// the message's own lat and lon only when both are non-zero. A message with either
				// value at 0.0 navigates to the fixed point.
				LocationInfo localEndLocationInfo = new LocationInfo(118.438785, 24.712183);
				
				//如果存在公司地址就导航至公司地址
				if (mMessageList.get(localPosition).getLat() != 0.0 && mMessageList.get(localPosition).getLon() != 0.0) {
					
					localEndLocationInfo.setLat(mMessageList.get(localPosition).getLat());
					localEndLocationInfo.setLon(mMessageList.get(localPosition).getLon());
				}
				// The route runs from the application's current location to the chosen end point.
				LocationNavManager.getInstance().calculateRoute(mContext, YouShiApplication.mLocationInfo,localEndLocationInfo);
				
			}
			
		}
		

		// Tel Click Listener
		private class TelOnClickListener implements OnClickListener {
			
			private int localPosition;
			
			public TelOnClickListener() {
			}          
			
			public TelOnClickListener getInstance(int pPosition) {
				
				this.localPosition = pPosition;
				return this;
			}

			@Override
			public void onClick(View view) {
				// ACTION_DIAL opens the dialer with the trimmed number filled in, without placing
				// the call.
				Uri telURI = Uri.parse(String.format("tel:%s", mMessageList.get(localPosition).getTel().trim()));
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, telURI);
				startActivity(phoneIntent);
			}
		}
		
	}
	

	
}
