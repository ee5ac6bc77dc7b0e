/*
 * Shows a paged list of messages in a pull-to-refresh list, opens a detail screen for a tapped row
 * and deletes a row through the server. initWork fetches the first page and replaces mMessageList.
 * Each pull from the end of the list calls addMoreData, which fetches the next page and appends
 * it. Both read page_num when the request runs and increment it on success, and a reply with
 * have_next of 0 turns pulling off. MessageAdapter always reads the activity's current
 * mMessageList, so changing that list and then calling notifyDataSetChanged is all a screen update
 * needs.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetAllMessageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.message.MessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class AllMessageActivity extends MyBaseActivity {
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private MessageAdapter mMessageAdapter;
	private List<ProductMessage> mMessageList;
	private ThreadManager mThreadManager;
	private Button mLeftBtn;
	private TextView mTitleTv;
	/**
	 * Next page to request, starting at 1. Each successful load moves it on by one, so the first
	 * load asks for page 1 and the first pull asks for page 2.
	 */
	private int page_num;
	/**
	 * Rows asked for per request, set to 20 in initObject.
	 */
	private int page_size;
	/**
	 * Copied from each reply. A value of 0 means the server has no further page, which disables
	 * pull-to-load.
	 */
	private int have_next;

	public AllMessageActivity() {
	}

	/**
	 * setContentView runs before init because initView looks up the title bar and list by id, and
	 * those ids only resolve once the layout is set.
	 */
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_all_message);
		this.init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. The adapter and list must exist before initView attaches the adapter,
	 * and the views must exist before listeners are set and the first request starts.
	 */
	private void init() {
		this.initObject();
		this.initView();
		this.initListen();
		this.initWork();
	}

	private void initObject() {
		this.mThreadManager = new ThreadManager();
		this.mMessageAdapter = new MessageAdapter();
		this.mMessageList = new ArrayList<ProductMessage>();
		this.page_num = 1;
		this.page_size = 20;
	}

	private void initView() {
		this.mLeftBtn = (Button) findViewById(R.id.btn_left);
		this.mLeftBtn.setVisibility(View.VISIBLE);
		this.mTitleTv = (TextView) findViewById(R.id.tv_middle);
		this.mTitleTv.setText("管理资讯");
		this.mTitleTv.setVisibility(View.VISIBLE);
		this.mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
		// initWork replaces this mode with PULL_FROM_END right after the listeners are set, so
		// pulling happens at the bottom of the list.
		this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.mListView = this.mPullToRefreshListView.getRefreshableView();
		this.mListView.setAdapter(this.mMessageAdapter);
	}

	private void initListen() {
		this.mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllMessageActivity.this.finish();
			}
		});
		this.mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull gesture loads the next page rather than reloading from the top.
						AllMessageActivity.this.addMoreData();
					}
				});
	}

	private void initWork() {
		// Resets paging so the load starts from page 1, with pulling enabled at the end of the
		// list.
		this.have_next = 0;
		this.page_num = 1;
		this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.mThreadManager
				.startMultThread(this, new ThreadManager.ResultListen() {

					// An error reply leaves the list empty and keeps the pull mode set above.
					public void returnError(MyHttpResponse httpResponse) {
					}

					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
					}

					public void returnSuccess(
							MyHttpResponse httpResponse) {
						// The first page replaces the list instead of being appended to it, and
						// page_num then becomes 2.
						GetAllMessageRes res = (GetAllMessageRes) httpResponse.retObject;
						AllMessageActivity.this.mMessageList = res.mMessageList;
						AllMessageActivity.this.have_next = res.have_next;
						AllMessageActivity.this.page_num++;
						// When there is only one page, the first reply already has have_next 0, so
						// the list can't be pulled at all.
						if (AllMessageActivity.this.have_next == 0) {
							AllMessageActivity.this.mPullToRefreshListView
									.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						AllMessageActivity.this.mMessageAdapter
								.notifyDataSetChanged();
					}

					// page_num is read when the request runs, so it reflects every earlier
					// successful load.
					public MyHttpResponse onThreadRunning() {
						return YouShiApplication
								.getInstance()
								.getHttpApi()
								.getAllMessage(
										AllMessageActivity.this.page_num,
										AllMessageActivity.this.page_size);
					}
				});
	}

	private void addMoreData() {
		this.mThreadManager.startMultThread(this, false,
				new ThreadManager.ResultListen() {

					// The refresh indicator is closed in all three reply callbacks, so the list
					// doesn't stay in the loading state.
					public void returnError(MyHttpResponse httpResponse) {
						AllMessageActivity.this.mPullToRefreshListView
								.onRefreshComplete();
					}

					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
						AllMessageActivity.this.mPullToRefreshListView
								.onRefreshComplete();
					}

					public void returnSuccess(
							MyHttpResponse httpResponse) {
						GetAllMessageRes res = (GetAllMessageRes) httpResponse.retObject;
						AllMessageActivity.this.have_next = res.have_next;
						// Example: after the first load page_num is 2. This reply was for page 2,
						// and the next pull will ask for page 3.
						AllMessageActivity.this.page_num++;
						AllMessageActivity.this.mPullToRefreshListView
								.onRefreshComplete();
						if (AllMessageActivity.this.have_next == 0) {
							AllMessageActivity.this.mPullToRefreshListView
									.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// The adapter reads this same list object, so the appended rows appear
						// once notifyDataSetChanged is called.
						AllMessageActivity.this.mMessageList.addAll(res.mMessageList);
						AllMessageActivity.this.mMessageAdapter.notifyDataSetChanged();
					}

					public MyHttpResponse onThreadRunning() {
						return YouShiApplication
								.getInstance()
								.getHttpApi()
								.getAllMessage(
										AllMessageActivity.this.page_num,
										AllMessageActivity.this.page_size);
					}
				});
	}

	/**
	 * Binds each ProductMessage to a recycled row view, using the row's ViewHolder to avoid
	 * repeated findViewById calls.
	 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AllMessageActivity.this.mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return AllMessageActivity.this.mMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(AllMessageActivity.this,
						R.layout.item_all_message, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				// One pair of listeners is made per row view, not per item, and the pair is
				// rebound to the current position on each bind.
				holder.mDeleteClickListen = new DeleteClickListen();
				holder.mItemOnClickListener = new ItemOnClickListener();
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				holder.mContactTv = (TextView) convertView
						.findViewById(R.id.tv_contact);
				holder.mTimeTv = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.mDeleteBtn = (Button) convertView
						.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset to the placeholder first so a recycled row doesn't show the previous item's
			// picture while the new one loads.
			holder.mImageView.setImageResource(R.drawable.default_pic);
			// The message's image path is trimmed and appended to the server base URL held by the
			// HTTP API.
			YouShiApplication.imageLoader
					.displayImage(
							(YouShiApplication.getInstance().getHttpApi().yuming_url + AllMessageActivity.this.mMessageList.get(position).getImg()
									.trim()),
							holder.mImageView,
							YouShiApplication.defaultOptions);
			holder.mTextView.setText(AllMessageActivity.this.mMessageList
					.get(position).getTitle());
			holder.mContactTv.setText("发布者:"
					+ AllMessageActivity.this.mMessageList
							.get(position).getContactor());
			holder.mTimeTv.setText(AllMessageActivity.this.mMessageList
					.get(position).getTime());
			holder.mDeleteBtn.setOnClickListener(holder.mDeleteClickListen
					.getInstance(position));
			convertView.setOnClickListener(holder.mItemOnClickListener
					.getInstance(position));
			return convertView;
		}

		private class ItemOnClickListener implements View.OnClickListener {
			private int localPosition;

			public ItemOnClickListener() {
			}

			/**
			 * Stores the position and returns the same listener so it can be passed straight to
			 * setOnClickListener. The message is looked up only when the row is clicked.
			 */
			public ItemOnClickListener getInstance(
					int position) {
				this.localPosition = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent();
				// The detail screen reads the item from the "productMessage" extra.
				localIntent
						.putExtra(
								"productMessage",
								AllMessageActivity.this.mMessageList.get(this.localPosition));
				localIntent.setClass(AllMessageActivity.this,
						MessageDetailActivity.class);
				AllMessageActivity.this.startActivity(localIntent);
			}
		}

		public class DeleteClickListen implements View.OnClickListener {
			private int localPosition;

			public DeleteClickListen() {
			}

			/**
			 * Same rebinding pattern as ItemOnClickListener: the position is updated each time the
			 * row is bound.
			 */
			public DeleteClickListen getInstance(
					int position) {
				this.localPosition = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				// The tapped item is taken now: the row view may be rebound before the reply.
				final ProductMessage message = AllMessageActivity.this.mMessageList.get(this.localPosition);
				AllMessageActivity.this.mThreadManager.startMultThread(
						AllMessageActivity.this, false,
						new ThreadManager.ResultListen() {

							public void returnError(
									MyHttpResponse httpResponse) {
								NotificationUtil.showNotification("删除失败");
							}

							public void returnNull() {
								NotificationUtil.showNotification("网络异常");
							}

							public void returnSuccess(
									MyHttpResponse httpResponse) {
								NotificationUtil.showNotification("删除成功");
								// The row is removed only after the server confirms the deletion.
								AllMessageActivity.this.mMessageList.remove(message);
								AllMessageActivity.this.mMessageAdapter
										.notifyDataSetChanged();
							}

							// The server id of the captured message identifies what is deleted,
							// not the row's current position.
							public MyHttpResponse onThreadRunning() {
								return YouShiApplication
										.getInstance()
										.getHttpApi()
										.deleteInfo(message.getId());
							}
						});
			}
		}

		/**
		 * Holds the row's views and its two reusable listeners, and is stored as the row view's
		 * tag.
		 */
		public class ViewHolder {
			public TextView mContactTv;
			public Button mDeleteBtn;
			public DeleteClickListen mDeleteClickListen;
			public ImageView mImageView;
			public ItemOnClickListener mItemOnClickListener;
			public TextView mTextView;
			public TextView mTimeTv;

			public ViewHolder() {
			}
		}
	}
}
