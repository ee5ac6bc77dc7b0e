/*
 * Shows the signed-in user's favourited messages as a paged, pull-to-load list and opens a
 * message's detail screen on tap. Startup loads page 1 through the thread manager, sending the
 * user id, page number, page size and the user's latitude and longitude. Each later pull from the
 * list end fetches the next page and appends it. Both loads share page_num, have_next and
 * mMessageList with the adapter. Once the server reports no further pages, pulling is switched
 * off.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.os.Bundle;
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
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.manager.ThreadManager.ResultListen;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetFavMessageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.Mode;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.OnRefreshListener;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFavMessageActivity extends MyBaseActivity {

	private Button mLeftBtn;
	private TextView mTitleTv;
	private ListView mListView;
	private ThreadManager mThreadManager;
	private MessageAdapter mMessageAdapter;
	private List<ProductMessage> mMessageList;
	/**
	 * Number of the next page to request. It starts at 1 and goes up by one after each successful
	 * load.
	 */
	private int page_num;
	private int page_size;
	/**
	 * The server's have_next value from the latest reply. 0 means there are no more pages, which
	 * disables pulling.
	 */
	private int have_next;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before init() because init() looks up views by id and would get
		// null without a layout.
		setContentView(R.layout.activity_my_message);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The order matters: the adapter from initObject must exist before initView attaches it, and
	 * the views from initView must exist before listeners are set or the first load changes the
	 * pull mode.
	 */
	private void init() {
		initObject();
		initView();
		initListen();
		initWork();
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		mMessageAdapter = new MessageAdapter();
		mMessageList = new ArrayList<ProductMessage>();
		page_num = 1;
		page_size = 20;
	}

	private void initView() {
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText("我的收藏");
		mTitleTv.setVisibility(View.VISIBLE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
		// This mode does not last: initWork sets PULL_FROM_END right after, so the pull that loads
		// more is made at the bottom of the list.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mMessageAdapter);
	}

	private void initListen() {
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Every pull, whatever its direction, asks for the page in page_num. It
						// never reloads from page 1.
						addMoreData();
					}
				});
	}

	/**
	 * Resets paging to page 1 and issues the first request. A success replaces the list instead of
	 * appending to it.
	 */
	private void initWork() {
		have_next = 0;
		page_num = 1;
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mThreadManager.startMultThread(this, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMyFavMessage(YouShiApplication.getInstance().mUseInfo.getId(),
								page_num, page_size,YouShiApplication.getInstance().mUseInfo.getLat(),YouShiApplication.getInstance().mUseInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetFavMessageRes res = (GetFavMessageRes) httpResponse.retObject;
				// With page_size 20, the first success moves page_num from 1 to 2, so the first
				// pull asks for page 2.
				page_num = page_num + 1;
				have_next = res.have_next;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				// Swaps in the reply's list object. The adapter reads the mMessageList field on
				// every call, so it sees the new list after notifyDataSetChanged.
				mMessageList = res.mMessageList;
				mMessageAdapter.notifyDataSetChanged();
			}

			@Override
			public void returnError(MyHttpResponse httpResponse) {

			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}

	/**
	 * Fetches the page in page_num and appends it. Every outcome ends the pull indicator, so the
	 * list does not stay in its refreshing state.
	 */
	private void addMoreData() {
		mThreadManager.startMultThread(this, false, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMyFavMessage(YouShiApplication.getInstance().mUseInfo.getId(),
								page_num, page_size,YouShiApplication.getInstance().mUseInfo.getLat(),YouShiApplication.getInstance().mUseInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				mPullToRefreshListView.onRefreshComplete();
				GetFavMessageRes res = (GetFavMessageRes) httpResponse.retObject;
				have_next = res.have_next;
				page_num = page_num + 1;
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				// Appends after the rows already shown, keeping earlier pages on screen in order.
				mMessageList.addAll(res.mMessageList);
				mMessageAdapter.notifyDataSetChanged();
			}

			@Override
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

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views: the child views are found once per inflated row and stored in its
		 * tag. Later binds only refill the contents.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(MyFavMessageActivity.this, R.layout.item_message,
						null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				viewHolder.mContactTv = (TextView) convertView
						.findViewById(R.id.tv_contact);
				viewHolder.mTimeTv = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.mDistanceTv = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.mItemOnClickListener = new ItemOnClickListener();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The row's single listener is reused and given the current position on every bind. A
			// recycled row therefore opens the message it now shows, not the one it first showed.
			convertView.setOnClickListener(viewHolder.mItemOnClickListener.getInstance(position));
			// Resets to the placeholder first so a recycled row does not briefly show the previous
			// message's picture while the new one loads.
			viewHolder.mImageView.setImageResource(R.drawable.default_pic);
			YouShiApplication.imageLoader.displayImage(
					YouShiApplication.getInstance().getHttpApi().yuming_url+mMessageList.get(position).getImg(),
					viewHolder.mImageView, YouShiApplication.defaultOptions);
			viewHolder.mTextView.setText(mMessageList.get(position).getTitle());
			viewHolder.mContactTv.setText("发布者:"+mMessageList.get(position).getContactor());
			viewHolder.mTimeTv.setText(mMessageList.get(position).getTime());
			// The distance is shown as is, followed by the unit: a distance of 3 is displayed as
			// "距离:3km".
			viewHolder.mDistanceTv.setText("距离:"+String.valueOf(mMessageList.get(position).getDistance())+"km");
			return convertView;
		}

		/**
		 * One instance per row view. getInstance rebinds it to a position and returns itself, so
		 * no new object is made on each bind.
		 */
		private class ItemOnClickListener implements OnClickListener {

			private int position;

			public ItemOnClickListener() {
			}

			public ItemOnClickListener getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The whole ProductMessage goes to the detail screen as an extra under
				// "productMessage". This compiles only if ProductMessage is Serializable or
				// Parcelable.
				intent.putExtra("productMessage", mMessageList.get(position));
				intent.setClass(MyFavMessageActivity.this, MessageDetailActivity.class);
				startActivity(intent);
			}
		}

		public class ViewHolder {
			public ImageView mImageView;
			public TextView mTextView;
			public TextView mContactTv;
			public TextView mTimeTv;
			public TextView mDistanceTv;
			private ItemOnClickListener mItemOnClickListener;
		}
	}
}
