/*
 * Shows one conversation about a message: the message's text and pictures, the history of replies
 * between the current user and the other party, and a box for sending a new reply. The ContactNew
 * entry passed in the intent is the only input. Its info_id keys three separate requests started
 * in initWork, for the pictures, the message fields and the reply history, and each fills its own
 * views or adapter when it returns. The other party is found by comparing the current user's id
 * with the entry's user_id, the same way for loading history and for sending.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ContactNew;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetContactNewDetailRes;
import com.example.youshi.net.httpRes.GetMessageDetailFromIdRes;
import com.example.youshi.net.httpRes.GetMessageImageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.SpecialListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactMessageDetailActivity extends MyBaseActivity {
	/**
	 * Lists the message's pictures through MessageAdapter.
	 */
	public SpecialListView mSpecialListView;
	/**
	 * Lists the reply history through ContactAdapt.
	 */
	public SpecialListView mContactListView;
	public Button mLeftBtn;
	public Button mRightBtn;
	public TextView mTitleTv;
	public MessageAdapter mMessageAdapter;
	public ContactAdapt mContactAdapt;
	public ThreadManager mThreadManager;
	/**
	 * Image paths from the server, relative to the HTTP API's base URL. The list is replaced as a
	 * whole when the picture request succeeds.
	 */
	public List<String> mUrlList;
	public ArrayList<ContactNew> mContactNewList;
	/**
	 * Filled by the detail request. It stays null if that request fails or returns no message.
	 */
	public ProductMessage mProductMessage;
	/**
	 * The conversation entry from the launching intent. Every request and the reply use its ids.
	 */
	public ContactNew mMainContactNew;
	public TextView mMessageTitleTv;
	public TextView mContactTv;
	public TextView mTelTv;
	public TextView mContentTv;
	public TextView mTimeTv;
	public EditText mContentEt;
	public Button mSendBtn;
	public int new_flag;

	public ContactMessageDetailActivity() {
	}

	/**
	 * The layout is set before init because initObject and initView look up views by id.
	 */
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_contact_detail);
		this.init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * getIntentMessage runs before initWork and before any click can happen, because the requests
	 * and the send button all read mMainContactNew.
	 */
	private void init() {
		ShareSDK.initSDK(this);
		this.getIntentMessage();
		this.initObject();
		this.initView();
		this.initListen();
		this.initWork();
	}

	private void getIntentMessage() {
		// Read as a Serializable under the key "ContactNew". A launch without that extra leaves
		// the field null.
		this.mMainContactNew = (ContactNew) this.getIntent()
				.getSerializableExtra("ContactNew");
	}

	private void initObject() {
		this.mThreadManager = new ThreadManager();
		// The empty lists let both adapters report zero rows until their requests return.
		this.mUrlList = new ArrayList<String>();
		this.mContactNewList = new ArrayList<ContactNew>();
		this.mMessageAdapter = new MessageAdapter();
		this.mContactAdapt = new ContactAdapt();
		this.mMessageTitleTv = (TextView) this
				.findViewById(R.id.tv_message_title);
		this.mContactTv = (TextView) this.findViewById(R.id.tv_contact);
		this.mTelTv = (TextView) this.findViewById(R.id.tv_tel);
		this.mContentTv = (TextView) this.findViewById(R.id.tv_content);
		this.mTimeTv = (TextView) this.findViewById(R.id.tv_time);
	}

	private void initTest() {
		this.mUrlList.add("abc");
		this.mUrlList.add("abc");
		this.mUrlList.add("abc");
		this.mUrlList.add("abc");
		this.mUrlList.add("abc");
	}

	private void initView() {
		this.mSpecialListView = (SpecialListView) this.findViewById(R.id.lv);
		this.mContactListView = (SpecialListView) this
				.findViewById(R.id.lv_contact);
		this.mLeftBtn = (Button) this.findViewById(R.id.btn_left);
		this.mRightBtn = (Button) this.findViewById(R.id.btn_right);
		this.mTitleTv = (TextView) this.findViewById(R.id.tv_middle);
		this.mContentEt = (EditText) this.findViewById(R.id.et_content);
		this.mSendBtn = (Button) this.findViewById(R.id.btn_submit);
		this.mLeftBtn.setVisibility(View.VISIBLE);
		this.mTitleTv.setText("消息详情");
		this.mSpecialListView.setAdapter(this.mMessageAdapter);
		this.mContactListView.setAdapter(this.mContactAdapt);
	}

	private void initListen() {
		this.mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactMessageDetailActivity.this.finish();
			}
		});
		this.mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactMessageDetailActivity.this.mThreadManager
						.startMultThread(ContactMessageDetailActivity.this,
								new ThreadManager.ResultListen() {
									public void returnError(
											MyHttpResponse httpResponse) {
										NotificationUtil.showNotification("发送失败");
									}

									public void returnNull() {
										NotificationUtil.showNotification("网络异常");
									}

									public void returnSuccess(
											MyHttpResponse httpResponse) {
										// The screen closes on success, so the new reply is never
										// added to the history shown here.
										NotificationUtil.showNotification("发送成功");
										ContactMessageDetailActivity.this
												.finish();
									}

									public MyHttpResponse onThreadRunning() {
										int use_id;
										use_id = YouShiApplication.getInstance().mUseInfo.getId();
										String use_name;
										use_name = YouShiApplication.getInstance().mUseInfo.getUser_name();
										
										// The contact entry carries the message id, so a reply needs
										// no loaded message.
										int info_id = ContactMessageDetailActivity.this.mMainContactNew.getInfo_id();
										
										// The text is sent as typed, including when the box is
										// empty.
										String content = ContactMessageDetailActivity.this.mContentEt.getText().toString();

										int recv_use_id;
										String recv_use_name;

										int msg_flag;
										
										// These logs print the current user's id and both ids on
										// the entry, which together decide the recipient below.
										ReleaseManager.printLog("curren_use_id", String.valueOf(YouShiApplication
												.getInstance().mUseInfo.getId()));
										ReleaseManager.printLog("use_id", String.valueOf(ContactMessageDetailActivity.this.mMainContactNew.getUser_id()));
										ReleaseManager.printLog("use_name", String.valueOf(ContactMessageDetailActivity.this.mMainContactNew.getUser_name()));
										ReleaseManager.printLog("recv_use_id", String.valueOf(ContactMessageDetailActivity.this.mMainContactNew.getRecv_user_id()));
										ReleaseManager.printLog("recv_use_name", String.valueOf(ContactMessageDetailActivity.this.mMainContactNew.getRecv_user_name()));
										
										// If the current user wrote the entry, the reply goes to
										// its recv user with msg_flag 1. Otherwise it goes back to
										// the entry's user_id with msg_flag 0. Example: with
										// current id 7, user_id 7 and recv_user_id 12, the reply
										// goes to 12 with flag 1. With current id 12 on the same
										// entry, it goes to 7 with flag 0.
										if (YouShiApplication.getInstance().mUseInfo.getId() == ContactMessageDetailActivity.this.mMainContactNew
												.getUser_id()) {
											recv_use_id = ContactMessageDetailActivity.this.mMainContactNew
													.getRecv_user_id();
											recv_use_name = ContactMessageDetailActivity.this.mMainContactNew
													.getRecv_user_name();
											msg_flag = 1;
										} else {
											recv_use_id = ContactMessageDetailActivity.this.mMainContactNew
													.getUser_id();
											recv_use_name = ContactMessageDetailActivity.this.mMainContactNew
													.getUser_name();
											msg_flag = 0;
										}
										return YouShiApplication
												.getInstance()
												.getHttpApi()
												.sendCommend(use_id, use_name, info_id, content, recv_use_id, recv_use_name, msg_flag);
									}
								});
			}
		});
		this.mTelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but doesn't place the
				// call. The number is whatever mTelTv shows, which is the layout's own text until
				// the detail request fills it.
				Uri localUri = Uri.parse(String
						.format("tel:%s",
								ContactMessageDetailActivity.this.mTelTv
										.getText().toString()));
				Intent localIntent = new Intent(Intent.ACTION_DIAL,
						localUri);
				ContactMessageDetailActivity.this.startActivity(localIntent);
			}
		});
	}

	/**
	 * None of the three requests reads another's result, and each updates only its own views or
	 * list.
	 */
	private void initWork() {
		this.mThreadManager.startMultThread(this,
				new ThreadManager.ResultListen() {
					// An error reply leaves the picture list empty.
					public void returnError(
							MyHttpResponse httpResponse) {
					}

					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
					}

					public void returnSuccess(
							MyHttpResponse httpResponse) {
						GetMessageImageRes res = (GetMessageImageRes) httpResponse.retObject;
						// The list is replaced, not appended. MessageAdapter reads this field, so
						// notifying the adapter is enough to show the new pictures.
						ContactMessageDetailActivity.this.mUrlList = res.mImageUrlList;
						ContactMessageDetailActivity.this.mMessageAdapter
								.notifyDataSetChanged();
					}

					public MyHttpResponse onThreadRunning() {
						// the message itself is not loaded yet, so use the id carried by the contact entry
						return YouShiApplication
								.getInstance()
								.getHttpApi()
								.getMessageImages(
										ContactMessageDetailActivity.this.mMainContactNew
												.getInfo_id());
					}
				});
		this.mThreadManager.startMultThread(this,
				new ThreadManager.ResultListen() {
					public void returnError(
							MyHttpResponse httpResponse) {
					}

					// Failures are silent here, and the text views keep their layout contents.
					public void returnNull() {
					}

					public void returnSuccess(
							MyHttpResponse httpResponse) {
						GetMessageDetailFromIdRes res = (GetMessageDetailFromIdRes) httpResponse.retObject;
						ContactMessageDetailActivity.this.mProductMessage = res.mMessage;
						// A reply without a message leaves all five text views unchanged.
						if (ContactMessageDetailActivity.this.mProductMessage != null) {
							ContactMessageDetailActivity.this.mMessageTitleTv
									.setText(ContactMessageDetailActivity.this.mProductMessage
											.getTitle());
							ContactMessageDetailActivity.this.mContactTv
									.setText(ContactMessageDetailActivity.this.mProductMessage
											.getContactor());
							ContactMessageDetailActivity.this.mTelTv
									.setText(ContactMessageDetailActivity.this.mProductMessage
											.getTel());
							ContactMessageDetailActivity.this.mContentTv
									.setText(ContactMessageDetailActivity.this.mProductMessage
											.getContent());
							ContactMessageDetailActivity.this.mTimeTv
									.setText(ContactMessageDetailActivity.this.mProductMessage
											.getTime());
						}
					}

					public MyHttpResponse onThreadRunning() {
						return YouShiApplication
								.getInstance()
								.getHttpApi()
								.getMessageContent(
										ContactMessageDetailActivity.this.mMainContactNew
												.getInfo_id());
					}
				});
		this.mThreadManager.startMultThread(this,
				new ThreadManager.ResultListen() {
					public void returnError(
							MyHttpResponse httpResponse) {
					}

					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
					}

					public void returnSuccess(
							MyHttpResponse httpResponse) {
						GetContactNewDetailRes res = (GetContactNewDetailRes) httpResponse.retObject;
						// The target list was created empty in initObject, so after this call it
						// holds exactly the reply's entries.
						ContactMessageDetailActivity.this.mContactNewList
								.addAll(res.mContactNewList);
						ContactMessageDetailActivity.this.mContactAdapt
								.notifyDataSetChanged();
					}

					// The other party is picked the same way as when sending: the entry's recv
					// user if the current user wrote the entry, otherwise its user_id.
					public MyHttpResponse onThreadRunning() {
						int recv_user_id;

						if (YouShiApplication.getInstance().mUseInfo.getId() == ContactMessageDetailActivity.this.mMainContactNew
								.getUser_id()) {
							recv_user_id = ContactMessageDetailActivity.this.mMainContactNew
									.getRecv_user_id();
						} else {
							recv_user_id = ContactMessageDetailActivity.this.mMainContactNew
									.getUser_id();
						}
						// History is requested by current user id, other party id and the
						// message's info_id.
						return YouShiApplication
								.getInstance()
								.getHttpApi()
								.getContactHistory(
										YouShiApplication.getInstance().mUseInfo.getId(),
										recv_user_id,
										ContactMessageDetailActivity.this.mMainContactNew.info_id);
					}
				});
	}

	/**
	 * Binds each history entry to a row. getItem returns null and getItemId returns 0 for every
	 * row.
	 */
	public class ContactAdapt extends BaseAdapter {
		@Override
		public int getCount() {
			return ContactMessageDetailActivity.this.mContactNewList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ContactMessageDetailActivity.this,
						R.layout.item_contact_detail, null);
				holder = new ViewHolder();
				holder.mAskNameTv = (TextView) convertView
						.findViewById(R.id.use_ask);
				holder.mAskContentTv = (TextView) convertView
						.findViewById(R.id.uss_ask_content);
				holder.mResNameTv = (TextView) convertView
						.findViewById(R.id.use_res);
				holder.mResContentTv = (TextView) convertView
						.findViewById(R.id.uss_res_content);
				holder.mAskLl = (LinearLayout) convertView
						.findViewById(R.id.ll_use_ask);
				holder.mResLl = (LinearLayout) convertView
						.findViewById(R.id.ll_use_res);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReleaseManager.printLog("msg_flag:0");
			// Every row shows the ask layout and hides the res layout, whoever wrote the entry.
			// The author's name is shown after "--".
			holder.mAskLl.setVisibility(View.VISIBLE);
			holder.mResLl.setVisibility(View.GONE);
			holder.mAskNameTv
					.setText("--"
							+ ContactMessageDetailActivity.this.mContactNewList
									.get(position).getUser_name());
			holder.mAskContentTv
					.setText(ContactMessageDetailActivity.this.mContactNewList
							.get(position).getContent());
			return convertView;
		}

		public class ViewHolder {
			public TextView mAskContentTv;
			public LinearLayout mAskLl;
			public TextView mAskNameTv;
			public TextView mResContentTv;
			public LinearLayout mResLl;
			public TextView mResNameTv;

			public ViewHolder() {
			}
		}
	}

	/**
	 * Shows one picture for each entry of mUrlList, loaded by the application's shared image
	 * loader.
	 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ContactMessageDetailActivity.this.mUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return ContactMessageDetailActivity.this.mUrlList.get(position);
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
				convertView = View.inflate(ContactMessageDetailActivity.this,
						R.layout.item_message_pic, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Placeholder first, so a recycled row doesn't keep the previous picture while the new
			// one loads.
			holder.mImageView.setImageResource(R.drawable.default_pic);
			// The stored path is trimmed and appended to the HTTP API's base URL.
			YouShiApplication
					.imageLoader
					.displayImage(
							(YouShiApplication.getInstance().getHttpApi().yuming_url + ContactMessageDetailActivity.this.mUrlList
									.get(position).trim()),
							holder.mImageView,
							YouShiApplication.defaultOptions);
			return convertView;
		}

		/**
		 * Caches the row's ImageView and is stored as the row's tag.
		 */
		public class ViewHolder {
			public ImageView mImageView;

			public ViewHolder() {
			}
		}
	}
}
