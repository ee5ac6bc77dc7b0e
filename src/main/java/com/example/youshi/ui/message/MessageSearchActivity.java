/*
 * Lets the user search product messages by text and browse the results page by page. Typed text is
 * debounced through a Handler. doSearch then records the query in mKey, and getData fetches page
 * one on a background thread via ThreadManager, replacing mSearchList. Pulling at the list end
 * calls addMoreData, which appends the next page. page_num, have_next and mKey are shared by both
 * loaders: page_num is the next page to request, a have_next of 0 turns pulling off, and mKey lets
 * a late page from an older query be discarded. SearchAdapter draws mSearchList, and its row
 * buttons open the detail screen, route planning or the dialer.
 */
package com.example.youshi.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.manager.ThreadManager.ResultListen;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.MessageSearchRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.Mode;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase.OnRefreshListener;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchActivity extends MyBaseActivity {

	private PullToRefreshListView mPullToRefreshListView;

	protected EditText mEtContent;

	private View mBtnClearContent;

	private View mTvNoData;

	private ProgressBar mProgressBar;

	private ThreadManager mThreadManager;

	private ListView mLvSearch;

	private SearchAdapter mSearchAdapter;

	/**
	 * Backing list for the adapter. getData replaces it with the response list and addMoreData
	 * appends to it, so the adapter reads this field afresh on each call rather than keeping its
	 * own copy.
	 */
	private List<ProductMessage> mSearchList;

	/**
	 * have_next is the server's flag from the last page, where 0 means no more pages. page_num is
	 * the page the next request asks for. page_size is the number of rows per page, 20 from
	 * initObject.
	 */
	private int have_next, page_num, page_size;

	private Button mFinishBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_search);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handles the close and clear buttons by view id. Close hides the soft keyboard before
	 * finishing. Clear empties the text box, which through the text watcher hides the clear button
	 * and cancels any pending search.
	 */
	public void onClick_Event(View view) {
		switch (view.getId()) {
		case R.id.btn_clear:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			break;
		case R.id.btn_clear_content:
			mEtContent.setText("");
			break;
		}
	}

	/**
	 * initObject runs first so that mSearchList exists before initView sets the adapter, whose
	 * getCount reads it. initListener runs last because it attaches to views found by initView.
	 */
	private void init() {
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		mSearchList = new ArrayList<ProductMessage>();
		page_num = 1;
		page_size = 20;
	}

	private void initView() {
		mTvNoData = this.findViewById(R.id.tv_no_data);
		mEtContent = (EditText) this.findViewById(R.id.search_content);
		mBtnClearContent = this.findViewById(R.id.btn_clear_content);
		mProgressBar = (ProgressBar) this.findViewById(R.id.pb);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_search);
		// Pulling stays off until a search has been made.
		mPullToRefreshListView.setMode(Mode.DISABLED);
		mLvSearch = mPullToRefreshListView.getRefreshableView();
		mSearchAdapter = new SearchAdapter();
		mLvSearch.setAdapter(mSearchAdapter);
		mFinishBtn = (Button) this.findViewById(R.id.btn_clear);
	}

	private void initListener() {
		mFinishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageSearchActivity.this.finish();
			}

		});

		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Debounce: search only after typing pauses for 500 ms
				mSearchHandler.removeMessages(0);
				if (editable.length() > 0) {
					mBtnClearContent.setVisibility(View.VISIBLE);

					Message message = mSearchHandler.obtainMessage();
					message.what = 0;
					message.obj = editable.toString();
					// Example: typing "ab" with 200 ms between keys. The message for "a" is
					// removed when "b" arrives, so only "ab" is searched, 500 ms after the last
					// key. Clearing the box leaves no pending message, so the previous results
					// stay on screen.
					mSearchHandler.sendMessageDelayed(message, 500);
				} else {
					mBtnClearContent.setVisibility(View.INVISIBLE);
				}
			}
		});

		mLvSearch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(parent.getWindowToken(), 0);
				// The pull-to-refresh list adds a header row at position 0
				ProductMessage productMessage = mSearchList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("productMessage", productMessage);
				intent.setClass(MessageSearchActivity.this,
						MessageDetailActivity.class);
				startActivity(intent);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Fired when the user pulls at the list end, which is possible only while
						// the mode is PULL_FROM_END.
						addMoreData();
					}
				});
	}

	/**
	 * Query of the current search. addMoreData reuses it and compares its reference with a
	 * captured copy to detect that a newer search has started.
	 */
	private String mKey;

	/**
	 * Starts a fresh search: resets paging to page one, hides the list behind the progress bar and
	 * clears old rows. It then loads in the background and shows the outcome in one of the three
	 * callbacks.
	 */
	private void getData(final String key) {
		have_next = 0;
		page_num = 1;
		// Pulling is enabled up front; returnSuccess turns it off again when the server reports no
		// next page.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mTvNoData.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mSearchList.clear();
		mThreadManager.startMultThread(this, false, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.searchMessage(key, page_num, page_size,
								YouShiApplication.mLocationInfo.getLat(),
								YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse response) {
				final MessageSearchRes res = (MessageSearchRes) response.retObject;
				have_next = res.have_next;
				// After page 1 arrives, page_num becomes 2, so the first pull asks for page 2 with
				// the same page_size.
				page_num++;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				// The response list becomes the backing list itself, so later pages are appended
				// to it. If it is empty, the list is still made visible alongside the no-data
				// text.
				mSearchList = res.mMessageList;
				mSearchAdapter.notifyDataSetChanged();
				if (mSearchList.isEmpty()) {
					mTvNoData.setVisibility(View.VISIBLE);
				}
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void returnError(MyHttpResponse response) {
				// On failure (here and on no reply) the list stays hidden and only the no-data text
				// shows.
				mTvNoData.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				mTvNoData.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Loads the next page for the current query and appends it. Every callback calls
	 * onRefreshComplete, so the pull indicator is reset whatever the outcome.
	 */
	private void addMoreData() {
		final String key = mKey;
		mThreadManager.startMultThread(this, false, new ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				// Uses mKey as the pull found it, so every later page repeats the query of the
				// last search.
				return YouShiApplication.getInstance().getHttpApi()
						.searchMessage(key, page_num, page_size,
								YouShiApplication.mLocationInfo.getLat(),
								YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse response) {
				// A page of an earlier search is dropped; each search sets a new mKey object.
				if (key != mKey) {
					mPullToRefreshListView.onRefreshComplete();
					return;
				}
				final MessageSearchRes res = (MessageSearchRes) response.retObject;
				have_next = res.have_next;
				page_num++;
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				// Appending leaves earlier rows at their positions, so positions already bound to
				// row listeners stay valid.
				mSearchList.addAll(res.mMessageList);
				mSearchAdapter.notifyDataSetChanged();

			}

			@Override
			public void returnError(MyHttpResponse response) {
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
	 * Receives the debounced query on the thread that created the activity, so doSearch and
	 * getData can touch views directly.
	 */
	private Handler mSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			doSearch((String) msg.obj);
		}
	};

	/**
	 * Records the query first, so that any page still loading for the previous query fails the key
	 * check in addMoreData.
	 */
	private void doSearch(String filter) {
		mKey = filter;
		mSearchList.clear();
		getData(filter);
	}

	/**
	 * Opens route planning from the stored user location to the row's coordinates. One instance
	 * per ViewHolder is retargeted by getInstance each time the row is bound.
	 */
	private class MapOnClickListener implements OnClickListener {
		private int localPosition;

		public MapOnClickListener getInstance(int position) {
			this.localPosition = position;
			return this;
		}

		@Override
		public void onClick(View v) {
			// Fallback destination when the message has no coordinates
			LocationInfo location = new LocationInfo(118.438785, 24.712183);
			// The row's own coordinates are used only when both latitude and longitude are
			// non-zero; otherwise the preset destination stays.
			if (mSearchList.get(localPosition).getLat() != 0.0
					&& mSearchList.get(localPosition).getLon() != 0.0) {
				location.setLat(mSearchList.get(localPosition).getLat());
				location.setLon(mSearchList.get(localPosition).getLon());
			}
			LocationNavManager.getInstance().calculateRoute(
					MessageSearchActivity.this,
					YouShiApplication.mLocationInfo, location);
		}
	}

	/**
	 * Opens the dialer with the row's trimmed phone number filled in. ACTION_DIAL shows the number
	 * without placing the call.
	 */
	private class TelOnClickListener implements OnClickListener {
		private int localPosition;

		public TelOnClickListener getInstance(int position) {
			this.localPosition = position;
			return this;
		}

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(String.format("tel:%s", mSearchList
					.get(localPosition).getTel().trim()));
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(phoneIntent);
		}
	}

	/**
	 * Renders mSearchList rows with the holder pattern: a row view and its three listeners are
	 * created once, then reused, rebinding only data and positions.
	 */
	private class SearchAdapter extends BaseAdapter {

		/**
		 * Stored as the row view's tag, so recycled rows skip findViewById and listener creation.
		 */
		public class ViewHolder {
			public ImageView mImageView, mFlagIv;
			public TextView mTextView, mDistanceTv, mTimeTv, mContactTv;
			public Button mMapBtn, mTelBtn;
			public ItemOnClickListener mItemOnClickListener;
			public MapOnClickListener mMapOnClickListener;
			public TelOnClickListener mTelOnClickListener;
		}

		@Override
		public int getCount() {
			ReleaseManager.printLog("Message_activity",
					String.valueOf(mSearchList.size()));
			return mSearchList.size();
		}

		@Override
		public Object getItem(int position) {

			return mSearchList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReleaseManager.printLog("Message_getView",
					String.valueOf(mSearchList.size()));
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(MessageSearchActivity.this,
						R.layout.item_product_message, null);
				holder = new ViewHolder();

				holder.mImageView = (ImageView) view.findViewById(R.id.iv_pic);
				holder.mTextView = (TextView) view
						.findViewById(R.id.tv_message_title);
				holder.mContactTv = (TextView) view
						.findViewById(R.id.tv_contact);
				holder.mTimeTv = (TextView) view.findViewById(R.id.tv_time);
				holder.mFlagIv = (ImageView) view.findViewById(R.id.iv_flag);

				holder.mDistanceTv = (TextView) view
						.findViewById(R.id.tv_distance);
				holder.mMapBtn = (Button) view.findViewById(R.id.btn_map);
				holder.mTelBtn = (Button) view.findViewById(R.id.btn_tel);
				holder.mItemOnClickListener = new ItemOnClickListener();
				holder.mMapOnClickListener = new MapOnClickListener();
				holder.mTelOnClickListener = new TelOnClickListener();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The push flag wins over the top flag when both are 1. With neither set, the badge is
			// removed so a recycled row does not keep an old one.
			if (mSearchList.get(position).getPush_flag() == 1) {
				holder.mFlagIv.setVisibility(View.VISIBLE);
				holder.mFlagIv.setImageResource(R.drawable.tuiguang_flag);
			} else if (mSearchList.get(position).getTop_flag() == 1) {
				holder.mFlagIv.setVisibility(View.VISIBLE);
				holder.mFlagIv.setImageResource(R.drawable.zhiding_flag);
			} else {
				holder.mFlagIv.setVisibility(View.GONE);
			}

			// Resetting to the default picture first keeps a recycled row from showing the
			// previous row's image while the new one loads. The image address is base_url joined
			// with the trimmed image path.
			holder.mImageView.setImageResource(R.drawable.default_pic);
			YouShiApplication.imageLoader.displayImage(YouShiApplication
					.getInstance().getHttpApi().base_url
					+ mSearchList.get(position).getImg().trim(),
					holder.mImageView, YouShiApplication.defaultOptions);

			// Reused listeners are rebound to the current row position
			view.setOnClickListener(holder.mItemOnClickListener
					.getInstance(position));
			holder.mMapBtn.setOnClickListener(holder.mMapOnClickListener
					.getInstance(position));
			holder.mTelBtn.setOnClickListener(holder.mTelOnClickListener
					.getInstance(position));
			holder.mTextView.setText(mSearchList.get(position).getTitle());
			holder.mContactTv.setText("发布者:"
					+ mSearchList.get(position).getContactor());
			holder.mTimeTv.setText(mSearchList.get(position).getTime());
			holder.mDistanceTv.setText("距离:"
					+ String.valueOf(mSearchList.get(position).getDistance())
					+ "km");
			return view;
		}

		/**
		 * Opens the detail screen for the bound row. getView positions are adapter positions, so
		 * no header offset is subtracted here, unlike in onItemClick.
		 */
		private class ItemOnClickListener implements OnClickListener {
			private int localPosition;

			public ItemOnClickListener getInstance(int position) {
				this.localPosition = position;
				return this;
			}

			@Override
			public void onClick(View view) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(view.getWindowToken(), 0);
				Intent intent = new Intent();
				intent.putExtra("productMessage",
						mSearchList.get(localPosition));
				intent.setClass(MessageSearchActivity.this,
						MessageDetailActivity.class);
				startActivity(intent);
			}
		}
	}
}
