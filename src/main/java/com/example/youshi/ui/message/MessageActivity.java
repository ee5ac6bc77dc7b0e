/*
 * Shows information messages grouped by category: a horizontal strip of categories sits on top and
 * a paged, pull-to-load list of messages sits below it. On creation it fetches the categories and
 * then page 1 of the first category. Tapping a category, or coming back from a successful publish,
 * resets paging and reloads page 1 of the chosen category. Pulling from the list end appends the
 * next page. The three loaders share the paging state page_num, page_size and have_next, and
 * mMessageCategoryIndex decides both which category is requested and which strip cell is
 * highlighted.
 */
package com.example.youshi.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.bean.MessageCategory;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMessageCategoryRes;
import com.example.youshi.net.httpRes.GetMessageFromCategoryRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.ui.personal.UseInfomationActivity;
import com.example.youshi.ui.widget.HorizontalListView;
import com.example.youshi.ui.widget.LoadingProgress;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the category and message lists and the two adapters that draw them; every
 * network callback updates these lists and then notifies the adapters.
 */
public class MessageActivity extends MyBaseActivity {
	public PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private HorizontalListView mHorizontalListView;
	private MessageCategoryAdapter mMessageCategoryAdapter;
	private MessageAdapter mMessageAdapter;
	private EditText mSearchEd;
	/**
	 * Filled once by initWork and also handed to the publish screen; mMessageCategoryIndex indexes
	 * into it.
	 */
	private ArrayList<MessageCategory> mCategoryList;
	/**
	 * Backing list read by MessageAdapter through this field on every call; getData swaps in a new
	 * list object, while the other loaders append to the current one.
	 */
	private List<ProductMessage> mMessageList;
	/**
	 * Position of the selected category in mCategoryList; it picks the request's category id and
	 * the highlighted strip cell.
	 */
	private int mMessageCategoryIndex;
	public TextView mTitleTv;
	public Button mRightBtn;
	private ThreadManager mThreadManager;
	/**
	 * Server flag from the last page; 0 means there is no further page, and the list's pull
	 * gesture is then disabled.
	 */
	private int have_next;
	/**
	 * One-based number of the next page to request; each successful load increments it, so after
	 * the first page arrives it is 2 and the next pull asks for page 2.
	 */
	private int page_num;
	private int page_size;
	private LoadingProgress mLoadingProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init because initView looks up every view by id.
		setContentView(R.layout.activity_message);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: initObject creates the adapters and lists, initView attaches them to views,
	 * initListen needs those views, and initWork uses the progress dialog and adapters.
	 */
	private void init() {
		initObject();
		initView();
		initListen();
		initWork();
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		page_num = 1;
		page_size = 20;
		mLoadingProgress = new LoadingProgress(MessageActivity.this, "");
		mCategoryList = new ArrayList<MessageCategory>();
		mMessageList = new ArrayList<ProductMessage>();
		mMessageCategoryIndex = 0;
		mMessageCategoryAdapter = new MessageCategoryAdapter();
		mMessageAdapter = new MessageAdapter();
	}

	private void initView() {
		mSearchEd = (EditText) findViewById(R.id.search_content);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mTitleTv.setText("资讯");
		mHorizontalListView = (HorizontalListView) findViewById(R.id.lv_message_category);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
		// Only pulling from the end is enabled, so the gesture loads the next page rather than
		// refreshing from the top.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setAdapter(mMessageAdapter);
		mHorizontalListView.setAdapter(mMessageCategoryAdapter);
	}

	private void initListen() {
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Publishing requires a logged-in user with a complete profile
				if (YouShiApplication.mUseInfo.getId() == 0) {
					NotificationUtil.showNotification("请登录再发布资讯");
					Intent completeIntent = new Intent();
					completeIntent.setClass(MessageActivity.this,
							MeActivity.class);
					startActivity(completeIntent);
				} else if (Utils.IsEmptyString(YouShiApplication.mUseInfo
						.getContactor())
						|| Utils.IsEmptyString(YouShiApplication.mUseInfo
								.getTel())
						|| Utils.IsEmptyString(YouShiApplication.mUseInfo
								.getCompany())
						|| Utils.IsEmptyString(YouShiApplication.mUseInfo
								.getAddr())) {
					// If any of contact, phone, company or address is empty, the user is sent to
					// the profile screen before being allowed to publish.
					NotificationUtil.showNotification("请完善个人资料,再发布资讯");
					Intent completeIntent = new Intent();
					completeIntent.setClass(MessageActivity.this,
							UseInfomationActivity.class);
					startActivity(completeIntent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MessageActivity.this,
							PublishMessageActivity.class);
					// The categories go along so the publish screen can offer them; its result
					// comes back to onActivityResult under request code 100.
					intent.putParcelableArrayListExtra("message_category_list",
							mCategoryList);
					startActivityForResult(intent, 100);
				}
			}
		});
		// The search field acts as a button that opens the search screen; it does not filter this
		// list.
		mSearchEd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageActivity.this,
						MessageSearchActivity.class);
				startActivity(intent);
			}
		});

		mHorizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The index is stored first because clickScroll, the delayed highlight
						// refresh and getData all read it.
						mMessageCategoryIndex = position;
						mHorizontalListView.clickScroll(mMessageCategoryIndex);
						// Redraws the strip 50 ms later on the main thread so the newly selected
						// cell shows the selected background.
						mHandle.sendEmptyMessageDelayed(0, 50);
						getData();
					}
				});
		// Each pull from the end appends the next page of the current category.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				addMoreData();
			}

		});
	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there; any
	 * message simply re-notifies the category adapter.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMessageCategoryAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Loads in two chained steps: the categories, then, inside that success callback, page 1 of
	 * the first category. The progress dialog stays up until the second step ends, or until the
	 * first step fails.
	 */
	public void initWork() {
		mLoadingProgress.showProgressDialog();
		have_next = 0;
		page_num = 1;
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mThreadManager.startMultThread(this, false, new ThreadManager.ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMessageCategory();
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetMessageCategoryRes retObject = (GetMessageCategoryRes) httpResponse.retObject;
				mCategoryList.addAll(retObject.mMessageCategoryList);
				mMessageCategoryAdapter.notifyDataSetChanged();
				// Once the categories are known, load the messages of the first one
				mThreadManager.startMultThread(MessageActivity.this, new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						// Always requests the category at index 0, which matches
						// mMessageCategoryIndex as set in initObject.
						return YouShiApplication.getInstance().getHttpApi()
								.getMessageFromCategory(
										mCategoryList.get(0).id,
										page_num,
										page_size,
										YouShiApplication.mLocationInfo
												.getLat(),
										YouShiApplication.mLocationInfo
												.getLon());
					}

					@Override
					public void returnSuccess(MyHttpResponse httpResponse) {
						// The dialog is dismissed in every outcome of this second request,
						// including the error and null ones below.
						mLoadingProgress.progressDismiss();
						GetMessageFromCategoryRes retObject = (GetMessageFromCategoryRes) httpResponse.retObject;
						have_next = retObject.have_next;
						// If the server reports no next page, the pull gesture is turned off so no
						// empty request is made.
						if (have_next == 0) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						page_num++;
						mMessageList.addAll(retObject.mMessageList);
						mMessageAdapter.notifyDataSetChanged();
						// The strip is notified again so the first category is drawn as selected
						// along with its messages.
						mMessageCategoryAdapter.notifyDataSetChanged();
					}

					@Override
					public void returnError(MyHttpResponse httpResponse) {
						mLoadingProgress.progressDismiss();
					}

					@Override
					public void returnNull() {
						mLoadingProgress.progressDismiss();
						NotificationUtil.showNotification("网络异常");
					}
				});
			}

			@Override
			public void returnError(MyHttpResponse httpResponse) {
				mLoadingProgress.progressDismiss();
			}

			@Override
			public void returnNull() {
				mLoadingProgress.progressDismiss();
				NotificationUtil.showNotification("网络异常");
			}
		});
	}

	public void addMoreData() {
		ReleaseManager.printLog("refreshData");
		// The index is captured when the request starts so the response can be checked against the
		// category shown when it arrives.
		final int categoryIndex = mMessageCategoryIndex;
		mThreadManager.startMultThread(this, false, new ThreadManager.ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi()
						.getMessageFromCategory(
								mCategoryList.get(categoryIndex).id,
								page_num, page_size,
								YouShiApplication.mLocationInfo.getLat(),
								YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				// A page of a category left meanwhile is dropped.
				if (categoryIndex != mMessageCategoryIndex) {
					// The refresh must still be completed when a page is dropped; otherwise the
					// list would stay in its loading state.
					mPullToRefreshListView.onRefreshComplete();
					return;
				}
				GetMessageFromCategoryRes retObject = (GetMessageFromCategoryRes) httpResponse.retObject;
				// Paging state is only updated after the category check, so a dropped page changes
				// neither have_next nor page_num.
				have_next = retObject.have_next;
				mPullToRefreshListView.onRefreshComplete();
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				page_num++;
				mMessageList.addAll(retObject.mMessageList);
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

	/**
	 * Resets paging to page 1 with 20 rows and re-enables pulling, then loads the selected
	 * category and replaces the list with the result.
	 */
	public void getData() {

		have_next = 0;
		page_num = 1;
		page_size = 20;
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				// The category index is read on the worker thread when the request runs, not
				// captured when getData is called.
				return YouShiApplication.getInstance().getHttpApi()
						.getMessageFromCategory(
								mCategoryList.get(mMessageCategoryIndex).id,
								page_num, page_size,
								YouShiApplication.mLocationInfo.getLat(),
								YouShiApplication.mLocationInfo.getLon());
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				GetMessageFromCategoryRes retObject = (GetMessageFromCategoryRes) httpResponse.retObject;
				have_next = retObject.have_next;
				if (have_next == 0) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				page_num++;
				// Replacing the list rather than appending discards the previous category's rows;
				// the adapter picks up the new object because it reads the field.
				mMessageList = retObject.mMessageList;
				mMessageAdapter.notifyDataSetChanged();

			}

			@Override
			public void returnError(MyHttpResponse httpResponse) {
				// On failure the list is emptied and pulling is disabled, so no rows of the
				// previous category remain under the newly selected one.
				mMessageList.clear();
				mMessageAdapter.notifyDataSetChanged();
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			@Override
			public void returnNull() {

				NotificationUtil.showNotification("网络异常");
				mMessageList.clear();
				mMessageAdapter.notifyDataSetChanged();
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the publish launch; only a successful result switches to the category
		// that was published to.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// A result without the extra falls back to the first category.
			int categoryIndex = data.getIntExtra("category_index", 0);
			mMessageCategoryIndex = categoryIndex;
			mHorizontalListView.clickScroll(mMessageCategoryIndex);
			mHandle.sendEmptyMessageDelayed(0, 50);
			getData();
		}
	}

	/**
	 * Draws one cell per category, giving the cell at mMessageCategoryIndex the selected
	 * background.
	 */
	public class MessageCategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null guard for the list; in this class it is always created in initObject before the
			// adapter is attached.
			return mCategoryList != null ? mCategoryList.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return mCategoryList != null ? mCategoryList.get(index) : null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled: a new view is inflated only when convertView is null, and its
			// holder is kept in the view's tag for reuse.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(MessageActivity.this,
						R.layout.item_message_category, null);
				viewHolder = new ViewHolder();
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.tv_category);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The background depends only on whether this position is the selected index, so a
			// notify after the index changes is enough to move the highlight.
			if (mMessageCategoryIndex == position) {
				ReleaseManager.printLog("chj_DishTypeListAdapter",
						String.valueOf(position));
				convertView.setBackgroundResource(R.drawable.message_category_selected);
				viewHolder.mTextView.setTextColor(getResources().getColor(
						R.color.font_gray));
			} else {

				convertView.setBackgroundResource(R.drawable.message_categroy_normal);
				viewHolder.mTextView.setTextColor(getResources().getColor(
						R.color.font_gray));
			}
			viewHolder.mTextView.setText(mCategoryList.get(position).getName());
			return convertView;
		}

		public class ViewHolder {
			public TextView mTextView;
		}
	}

	/**
	 * Draws message rows and binds each row's tap, map and phone buttons to the message at that
	 * position.
	 */
	private class MessageAdapter extends BaseAdapter {

		/**
		 * Each recycled row keeps one listener instance whose position getView rebinds on every
		 * bind, so a tap always uses the row's current position.
		 */
		private class ItemOnClickListener implements View.OnClickListener {

			private int position;

			public ItemOnClickListener() {
			}

			/**
			 * Returns this so the call can be passed directly to setOnClickListener after updating
			 * the position.
			 */
			public ItemOnClickListener getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The tapped message is passed to the detail screen under the key productMessage.
				intent.putExtra("productMessage", mMessageList.get(position));
				intent.setClass(MessageActivity.this,
						MessageDetailActivity.class);
				startActivity(intent);

			}
		}

		private class MapOnClickListener implements View.OnClickListener {

			private int position;

			public MapOnClickListener() {
			}

			public MapOnClickListener getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View view) {
				// Fallback destination when the message carries no coordinates
				LocationInfo local = new LocationInfo(118.438785, 24.712183);
				// Both coordinates must be non-zero to be used; for example, a latitude set with a
				// longitude of 0 still falls back to the fixed point.
				if (mMessageList.get(position).getLat() != 0
						&& mMessageList.get(position).getLon() != 0) {
					local.setLat(mMessageList.get(position).getLat());
					local.setLon(mMessageList.get(position).getLon());
				}
				// Plans a route from the app's current location to the chosen point.
				LocationNavManager.getInstance().calculateRoute(
						MessageActivity.this, YouShiApplication.mLocationInfo,
						local);
			}
		}

		private class TelOnClickListener implements View.OnClickListener {

			private int position;

			public TelOnClickListener() {
			}

			public TelOnClickListener getInstance(int position) {
				this.position = position;
				return this;
			}

			@Override
			public void onClick(View view) {
				// The stored phone number is trimmed and wrapped in a tel: URI; ACTION_DIAL opens
				// the dialer with it filled in instead of placing the call.
				Uri uri = Uri.parse(String.format("tel:%s", mMessageList.get(
						position).getTel().trim()));
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						uri);
				startActivity(phoneIntent);
			}
		}

		@Override
		public int getCount() {
			ReleaseManager.printLog("Message_activity",
					String.valueOf(mMessageList.size()));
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
			ViewHolder viewHolder = null;
			ReleaseManager.printLog("Message_getView",
					String.valueOf(mMessageList.size()));
			if (convertView == null) {
				convertView = View.inflate(MessageActivity.this,
						R.layout.item_product_message, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				viewHolder.mContactTv = (TextView) convertView
						.findViewById(R.id.tv_contact);
				viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.mFlagIv = (ImageView) convertView.findViewById(R.id.iv_flag);
				viewHolder.mDistanceTv = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.mMapBtn = (Button) convertView.findViewById(R.id.btn_map);
				viewHolder.mTelBtn = (Button) convertView.findViewById(R.id.btn_tel);
				viewHolder.mItemOnClickListener = new ItemOnClickListener();
				viewHolder.mMapOnClickListener = new MapOnClickListener();
				viewHolder.mTelOnClickListener = new TelOnClickListener();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// The push flag takes priority: a message with both flags set to 1 shows the push
			// badge, and with neither set the badge is hidden.
			if (mMessageList.get(position).getPush_flag() == 1) {
				viewHolder.mFlagIv.setVisibility(View.VISIBLE);
				viewHolder.mFlagIv.setImageResource(R.drawable.tuiguang_flag);
			} else if (mMessageList.get(position).getTop_flag() == 1) {
				viewHolder.mFlagIv.setVisibility(View.VISIBLE);
				viewHolder.mFlagIv.setImageResource(R.drawable.zhiding_flag);
			} else {
				viewHolder.mFlagIv.setVisibility(View.GONE);
			}
			// The placeholder is set before the asynchronous load so a recycled row does not
			// briefly show the image of a previous message.
			viewHolder.mImageView.setImageResource(R.drawable.default_pic);
			// The image URL is the API base_url followed by the message's trimmed image path.
			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance()
					.getHttpApi().base_url
					+ mMessageList.get(position).getImg().trim(),
					viewHolder.mImageView, YouShiApplication.defaultOptions);
			// Listeners are rebound on every call, not just on inflation, because a recycled row
			// may now show a different position.
			convertView.setOnClickListener(viewHolder.mItemOnClickListener
					.getInstance(position));
			viewHolder.mMapBtn.setOnClickListener(viewHolder.mMapOnClickListener
					.getInstance(position));
			viewHolder.mTelBtn.setOnClickListener(viewHolder.mTelOnClickListener
					.getInstance(position));
			viewHolder.mTextView.setText(mMessageList.get(position).getTitle());
			viewHolder.mContactTv.setText("发布者:"
					+ mMessageList.get(position).getContactor());
			viewHolder.mTimeTv.setText(mMessageList.get(position).getTime());
			// Distance is shown as the numeric value followed by a km suffix.
			viewHolder.mDistanceTv.setText("距离:"
					+ String.valueOf(mMessageList.get(position).getDistance())
					+ "km");
			return convertView;
		}

		/**
		 * Holds the row's views plus its three reusable listeners, stored in the row's tag.
		 */
		public class ViewHolder {
			public TextView mTextView;
			public TextView mContactTv;
			public TextView mTimeTv;
			public ImageView mImageView;
			public ImageView mFlagIv;
			public TextView mDistanceTv;
			public ItemOnClickListener mItemOnClickListener;
			public Button mMapBtn;
			public Button mTelBtn;
			public MapOnClickListener mMapOnClickListener;
			public TelOnClickListener mTelOnClickListener;

		}

	}
}
