/*
 * Lists the messages the signed-in user has posted, in pages, and lets them pin a message to the
 * top. Pages load the same way as the favourites list: page 1 at startup, then the next page on
 * each pull from the list end. Here the request sends only the user id, page number and page size.
 * Each row's button shows whether the message is promoted, already pinned or can still be pinned.
 * Tapping the button sends a pin request, and on success the row is redrawn as pinned. Leaving by
 * the back key or the title bar's left button returns RESULT_OK to the caller.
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
import com.example.youshi.net.httpRes.GetMyMessageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.Mode;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.OnRefreshListener;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends MyBaseActivity {

	private Button mLeftBtn;
	private TextView mTitleTv;
	private ListView mListView;
	private ThreadManager mThreadManager;
	private MessageAdapter mMessageAdapter;
	private List<ProductMessage> mMessageList;
	private int page_num;
	private int page_size;
	private int have_next;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_message);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Sets the same result as the left button, so the caller gets RESULT_OK whichever way the
		// screen is closed.
		setResult(RESULT_OK);
		finish();
	};
	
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
		mTitleTv.setText("我的资讯");
		mTitleTv.setVisibility(View.VISIBLE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
		// Replaced by PULL_FROM_END in initWork, so more pages are loaded by pulling at the
		// bottom.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mMessageAdapter);
	}

	private void initListen() {
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.setResult(RESULT_OK);
				finish();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						addMoreData();
					}
				});
	}

	/**
	 * The initial load. A success replaces mMessageList, advances page_num to 2 and turns pulling
	 * off when have_next is 0.
	 */
	private void initWork() {
		have_next = 0;
		page_num = 1;
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mThreadManager.startMultThread(this, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMyMessage(YouShiApplication.getInstance().mUseInfo.getId(),
								page_num, page_size);
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetMyMessageRes res = (GetMyMessageRes) httpResponse.retObject;
				mMessageList = res.mMessageList;
				have_next = res.have_next;
				page_num = page_num + 1;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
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
	 * Appends the next page. Each callback calls onRefreshComplete so the pull indicator is
	 * released whether the request succeeds, fails or returns nothing.
	 */
	private void addMoreData() {
		mThreadManager.startMultThread(this, false, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMyMessage(YouShiApplication.getInstance().mUseInfo.getId(),
								page_num, page_size);
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				mPullToRefreshListView.onRefreshComplete();
				GetMyMessageRes res = (GetMyMessageRes) httpResponse.retObject;
				have_next = res.have_next;
				page_num = page_num + 1;
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				// Adds the new page after the existing rows. The adapter then redraws from the
				// combined list.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row gets its own pin listener and item listener once. Recycled rows reuse both
			// through the tag and only change their position.
			if (convertView == null) {
				convertView = View.inflate(MyMessageActivity.this,
						R.layout.item_my_message, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.mSetTopClickListen = new SetTopClickListen();
				viewHolder.mItemOnClickListener = new ItemOnClickListener();
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				viewHolder.mContactTv = (TextView) convertView
						.findViewById(R.id.tv_contact);
				viewHolder.mTimeTv = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.mTopBtn = (Button) convertView
						.findViewById(R.id.btn_set_top);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Promotion takes precedence over pinning. A message with push_flag 1 shows "已推广" even
			// if top_flag is also 1. Only a message with neither flag gets the active "置顶" button.
			if (mMessageList.get(position).getPush_flag() == 1) {
				viewHolder.mTopBtn
						.setBackgroundResource(R.drawable.btn_disable_normal);
				viewHolder.mTopBtn.setText("已推广");
				// The listener is cleared explicitly because a recycled row may still carry the
				// pin listener from a pinnable message it showed before.
				viewHolder.mTopBtn.setOnClickListener(null);
			} else if (mMessageList.get(position).getTop_flag() == 1) {
				viewHolder.mTopBtn
						.setBackgroundResource(R.drawable.btn_disable_normal);
				viewHolder.mTopBtn.setText("已置顶");
				viewHolder.mTopBtn.setOnClickListener(null);
			} else {
				viewHolder.mTopBtn
						.setBackgroundResource(R.drawable.btn_yellow_selector);
				viewHolder.mTopBtn.setText("置顶");
				// The pin listener is attached only in this branch, so tapping a disabled button
				// does nothing.
				viewHolder.mTopBtn.setOnClickListener(viewHolder.mSetTopClickListen
						.getInstance(position));
			}
			viewHolder.mImageView.setImageResource(R.drawable.default_pic);
			YouShiApplication.imageLoader.displayImage(
					YouShiApplication.getInstance().getHttpApi().yuming_url
							+ mMessageList.get(position).getImg().trim(),
					viewHolder.mImageView, YouShiApplication.defaultOptions);
			viewHolder.mTextView.setText(mMessageList.get(position).getTitle());
			viewHolder.mContactTv.setText("发布者:"
					+ mMessageList.get(position).getContactor());
			viewHolder.mTimeTv.setText(mMessageList.get(position).getTime());
			// Tapping anywhere on the row outside the button opens the detail screen for the row's
			// current position.
			convertView.setOnClickListener(viewHolder.mItemOnClickListener
					.getInstance(position));
			return convertView;
		}

		/**
		 * One instance per row view, rebound to the row's position on each bind that leaves the
		 * button enabled.
		 */
		public class SetTopClickListen implements OnClickListener {

			private int position;

			public SetTopClickListen() {
			}

			public SetTopClickListen getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				// Pins the message on the server. The row only changes after the server confirms.
				// The tapped message is taken now: the row view may be rebound before the reply.
				final ProductMessage message = mMessageList.get(position);
				mThreadManager.startMultThread(MyMessageActivity.this, false,
						new ResultListen() {
							@Override
							public MyHttpResponse onThreadRunning() {
								return YouShiApplication.getInstance().getHttpApi()
										.setMessageToTop(YouShiApplication.getInstance().mUseInfo.getId(),
												message.getId());
							}

							@Override
							public void returnSuccess(
									MyHttpResponse httpResponse) {
								NotificationUtil.showNotification("置顶成功");
								// Sets the flag on the object taken at tap time, not on the
								// current position. The redraw then shows "已置顶" in the disabled
								// style and removes the listener.
								message.setTop_flag(1);
								mMessageAdapter.notifyDataSetChanged();
							}

							@Override
							public void returnError(MyHttpResponse httpResponse) {
								// Any error reply is reported with the same message: there are not
								// enough points to pin, and points can be earned by posting or
								// sharing.
								NotificationUtil
										.showNotification("当前积分不够置顶，请发布资讯或者分享资讯获取积分");
							}

							@Override
							public void returnNull() {
								NotificationUtil.showNotification("网络异常");
							}
						});
			}
		}

		private class ItemOnClickListener implements OnClickListener {

			private int position;

			public ItemOnClickListener() {
			}

			/**
			 * Stores the position and returns the same instance, so the row's listener always
			 * refers to the message it currently shows.
			 */
			public ItemOnClickListener getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("productMessage", mMessageList.get(position));
				intent.setClass(MyMessageActivity.this, MessageDetailActivity.class);
				startActivity(intent);
			}
		}

		public class ViewHolder {
			public SetTopClickListen mSetTopClickListen;
			public ImageView mImageView;
			public TextView mTextView;
			public TextView mContactTv;
			public TextView mTimeTv;
			public Button mTopBtn;
			public ItemOnClickListener mItemOnClickListener;
		}
	}
}
