/*
 * Shows one information item opened by the message_id intent extra: onCreate lays out the screen,
 * then fires two background requests through ThreadManager, one for the picture URLs and one for
 * the text detail. The picture path hands the URLs to ImageThread, which downloads the bitmaps off
 * the UI thread and then appends them to mBitmapList on the UI thread, so MessageAdapter can list
 * them at the size getImageScale gives. Favourite, comment and share each send logged-out users
 * (user id 0) to MeActivity first. Sharing to WeChat Moments reports back through handleMessage,
 * which closes the progress dialog and, on success, reports the share to the server.
 */
package com.example.youshi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMessageDetailFromIdRes;
import com.example.youshi.net.httpRes.GetMessageImageRes;
import com.example.youshi.ui.message.CommentActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.ui.widget.LoadingProgress;
import com.example.youshi.ui.widget.SpecialListView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Handler.Callback so that share results posted with UIHandler arrive in handleMessage.
 */
public class MessageAdDetailActivity extends MyBaseActivity implements Handler.Callback {

	public Button mLeftBtn;
	public Button mRightBtn;
	public SpecialListView mSpecialListView;
	/**
	 * Text detail of the item; it is assigned when the detail request succeeds, and sharing waits
	 * until it is non-null.
	 */
	public ProductMessage mProductMessage;
	public TextView mTitleTv;
	public TextView mMessageTitleTv;
	public TextView mContactTv;
	public TextView mTelTv;
	public TextView mContentTv;
	public TextView mTimeTv;
	public Button mFavBtn;
	public Button mCommentBtn;

	public ThreadManager mThreadManager;
	/**
	 * Downloaded pictures backing MessageAdapter; changed only on the UI thread, right before
	 * notifyDataSetChanged.
	 */
	public ArrayList<Bitmap> mBitmapList;

	public MessageAdapter mMessageAdapter;
	/**
	 * Relative picture paths from the image request; each is trimmed and appended to yuming_url
	 * when it is downloaded.
	 */
	public List<String> mUrlList;
	public LoadingProgress mLoadingProgress;
	/**
	 * Id from the launching intent, 0 if the extra is absent; sent by the image, detail and
	 * favourite requests.
	 */
	public int message_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set and init runs before super.onCreate, because
		// MyBaseActivity.onCreate may call initGlobal, which looks up the global ad views in this
		// layout.
		setContentView(R.layout.activity_message_ad);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The id must be read before initWork sends it, and the views must be found before listeners
	 * are attached to them.
	 */
	private void init() {
		getIntentMessage();
		initObject();
		initView();
		initListen();
		initWork();
	}

	private void getIntentMessage() {
		message_id = getIntent().getIntExtra("message_id", 0);
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		mLoadingProgress = new LoadingProgress(this, "");
		mUrlList = new ArrayList<String>();
		mMessageAdapter = new MessageAdapter();
		mBitmapList = new ArrayList<Bitmap>();
	}

	private void initView() {
		mSpecialListView = (SpecialListView) findViewById(R.id.lv);
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mFavBtn = (Button) findViewById(R.id.btn_fav);
		mCommentBtn = (Button) findViewById(R.id.btn_comment);
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mMessageTitleTv = (TextView) findViewById(R.id.tv_message_title);
		mContactTv = (TextView) findViewById(R.id.tv_contact);
		mTelTv = (TextView) findViewById(R.id.tv_tel);
		mContentTv = (TextView) findViewById(R.id.tv_content);
		mTimeTv = (TextView) findViewById(R.id.tv_time);

		if (mProductMessage != null) {
			mMessageTitleTv.setText(mProductMessage.getTitle());
			mContactTv.setText(mProductMessage.getContactor());
			mTelTv.setText(mProductMessage.getTel());
			mContentTv.setText(mProductMessage.getContent());
			mTimeTv.setText(mProductMessage.getTime());
		}

		mLeftBtn.setVisibility(View.VISIBLE);
		mTitleTv.setText("资讯详情");
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("分享");

		mSpecialListView.setAdapter(mMessageAdapter);
	}

	private void initListen() {

		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever number the tel view currently shows, through a tel: URI;
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				Uri mCallUri = Uri.parse(String.format("tel:%s",
						mTelTv.getText().toString()));
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						mCallUri);
				startActivity(phoneIntent);

			}
		});

		mFavBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id of 0 means nobody is logged in; the comment and share buttons make the
				// same check, each showing a prompt and opening MeActivity instead.
				if (YouShiApplication.mUseInfo.getId() == 0) {
					NotificationUtil.showNotification("请登录再收藏");
					Intent completeIntent = new Intent();
					completeIntent.setClass(MessageAdDetailActivity.this,
							MeActivity.class);
					MessageAdDetailActivity.this.startActivity(completeIntent);
				} else {
					// The request runs on a ThreadManager worker, and the toast shown afterwards
					// depends on which of returnSuccess, returnError or returnNull is called.
					mThreadManager.startMultThread(
							MessageAdDetailActivity.this, false,
							new ThreadManager.ResultListen() {

								@Override
								public MyHttpResponse onThreadRunning() {
									// The id the screen was opened with, so this works before the
									// detail arrives.
									return YouShiApplication.getInstance()
											.getHttpApi()
											.doFavMessage(
													YouShiApplication.mUseInfo
															.getId(),
													message_id);
								}

								@Override
								public void returnSuccess(
										MyHttpResponse pHttpResponse) {
									NotificationUtil.showNotification("收藏成功");

								}

								@Override
								public void returnError(
										MyHttpResponse pHttpResponse) {
									NotificationUtil.showNotification("收藏失败");
								}

								@Override
								public void returnNull() {
									NotificationUtil.showNotification("网络异常");
								}

							});
				}
			}
		});

		mCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YouShiApplication.mUseInfo.getId() == 0) {
					NotificationUtil.showNotification("请登录再评论");
					Intent completeIntent = new Intent();
					completeIntent.setClass(MessageAdDetailActivity.this,
							MeActivity.class);
					MessageAdDetailActivity.this.startActivity(completeIntent);
				} else {
					Intent localIntent = new Intent();
					// Hands over the loaded detail under the key productMessage; it is still null
					// if the detail request has not succeeded.
					localIntent.putExtra("productMessage", mProductMessage);
					localIntent.setClass(MessageAdDetailActivity.this,
							CommentActivity.class);
					startActivity(localIntent);
				}
			}
		});

		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (YouShiApplication.mUseInfo.getId() == 0) {
					NotificationUtil.showNotification("请登录再分享");
					Intent completeIntent = new Intent();
					completeIntent.setClass(MessageAdDetailActivity.this,
							MeActivity.class);
					MessageAdDetailActivity.this.startActivity(completeIntent);
				} else if (mProductMessage != null) { // 详情到了才有可分享的标题和内容
					// The dialog stays up until handleMessage receives the complete, error or
					// cancel result.
					mLoadingProgress.showProgressDialog();
					// Example: for an item id 42 the link is yuming_url followed by
					// /index.php?g=Home&m=WeiXin&a=index&info_id=42.
					String url = YouShiApplication.getInstance().getHttpApi().yuming_url
							+ "/index.php?g=Home&m=WeiXin&a=index&info_id="
							+ String.valueOf(mProductMessage.getId());

					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(4);
					sp.setTitle(mProductMessage.getTitle());
					sp.setText(mProductMessage.getContent());
					sp.setUrl(url);

					Platform wechatMoments = ShareSDK
							.getPlatform(WechatMoments.NAME);
					wechatMoments
							.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onComplete(Platform platform,
										int actionType,
										HashMap<String, Object> stringObjectHashMap) {
									Message msg = new Message();
									msg.what = MSG_COMPLETE;
									msg.arg1 = 1;
									msg.arg2 = actionType;
									msg.obj = platform;
									UIHandler.sendMessage(msg,
											MessageAdDetailActivity.this);
								}

								@Override
								public void onError(Platform platform,
										int actionType, Throwable t) {
									Message msg = new Message();
									msg.what = MSG_ERROR;
									msg.arg1 = 2;
									msg.arg2 = actionType;
									msg.obj = t;
									UIHandler.sendMessage(msg,
											MessageAdDetailActivity.this);

									ShareSDK.logDemoEvent(4, platform);
								}

								@Override
								public void onCancel(Platform platform,
										int actionType) {
									Message msg = new Message();
									msg.what = MSG_CANCEL;
									msg.arg1 = 3;
									msg.arg2 = actionType;
									msg.obj = platform;
									UIHandler.sendMessage(msg,
											MessageAdDetailActivity.this);
								}
							});
					// Starts the share; its outcome is reported through the listener set above.
					wechatMoments.share(sp);
				}
			}
		});
	}

	public void initWork() {
		// One dialog covers both requests, but only the image path dismisses it: after the
		// pictures have loaded, or on an error or no response.
		mLoadingProgress.showProgressDialog();
		// 拿到图集的url信息
		mThreadManager.startMultThread(MessageAdDetailActivity.this, false,
				new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						return YouShiApplication.getInstance().getHttpApi()
								.getMessageImages(message_id);
					}

					@Override
					public void returnSuccess(MyHttpResponse pHttpResponse) {
						GetMessageImageRes imageRes = (GetMessageImageRes) pHttpResponse.retObject;
						// The list is replaced before ImageThread is submitted, because the thread
						// reads mUrlList when it runs.
						mUrlList = imageRes.mImageUrlList;
						// The blocking downloads are handed to the application's executor.
						ImageThread imageThread = new ImageThread();
						YouShiApplication
								.getInstance()
								.getExecutors()
								.submit(imageThread);

					}

					@Override
					public void returnError(MyHttpResponse pHttpResponse) {
						// Both failure paths dismiss the dialog, as MessageDetailActivity does.
						mLoadingProgress.progressDismiss();
					}

					@Override
					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
						mLoadingProgress.progressDismiss();
					}

				});

		// Runs alongside the image request, so the two may finish in either order; this one only
		// fills the text views and never touches the dialog.
		mThreadManager.startMultThread(MessageAdDetailActivity.this, false,
				new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						return YouShiApplication.getInstance().getHttpApi()
								.getMessageContent(message_id);
					}

					@Override
					public void returnSuccess(MyHttpResponse pHttpResponse) {
						GetMessageDetailFromIdRes detailRes = (GetMessageDetailFromIdRes) pHttpResponse.retObject;
						// The response may carry no detail; the text views are only overwritten
						// when one is present.
						mProductMessage = detailRes.mMessage;
						if (mProductMessage != null) {
							mMessageTitleTv.setText(mProductMessage.getTitle());
							mContactTv.setText(mProductMessage.getContactor());
							mTelTv.setText(mProductMessage.getTel());
							mContentTv.setText(mProductMessage.getContent());
							mTimeTv.setText(mProductMessage.getTime());
						}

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

	/**
	 * Returns the display size as a two-element list [width, height], or an empty list for a null
	 * bitmap. A wide image larger than the usable width (screen width minus 20dp of margin) is
	 * shrunk to that width, and a tall image larger than the screen height is shrunk to that
	 * height; square images and images that already fit keep their size. Example: with a 1020 px
	 * usable width, a 2040x1020 bitmap gives bl = 2.0 and 1020x510; with a 1920 px screen height,
	 * a 1000x3840 bitmap gives 500x1920.
	 */
	public ArrayList<Integer> getImageScale(Bitmap bmp) {
		ArrayList<Integer> localList = new ArrayList<Integer>();
		if (bmp != null) {
			int imageHeight = bmp.getHeight();
			int imageWidth = bmp.getWidth();
			int deviceHeight = YouShiApplication.SCREEN_HEIGHT;
			int deviceWidth = YouShiApplication.SCREEN_WIDTH
					- Utils.dip2px(MessageAdDetailActivity.this, 20);

			// bl is the shrink factor; it is only set to a ratio above 1, so images are scaled
			// down, never up.
			double bl = 1.0;
			if (imageWidth > imageHeight) {
				if (imageWidth > deviceWidth) {
					bl = Double.valueOf(imageWidth)
							/ Double.valueOf(deviceWidth);
				}
			} else if (imageWidth < imageHeight) {
				if (imageHeight > deviceHeight) {
					bl = Double.valueOf(imageHeight)
							/ Double.valueOf(deviceHeight);
				}
			}

			// The cast truncates, so 1001 / 2.0 becomes 500.
			imageWidth = (int) (Double.valueOf(imageWidth) / bl);
			imageHeight = (int) (Double.valueOf(imageHeight) / bl);
			localList.add(imageWidth);
			localList.add(imageHeight);
		}
		return localList;
	}

	/**
	 * One row per downloaded bitmap, with rows recycled through ViewHolder.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBitmapList.size();
		}

		@Override
		public Object getItem(int i) {
			return mBitmapList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = View.inflate(MessageAdDetailActivity.this,
						R.layout.item_message_pic, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) view
						.findViewById(R.id.iv_message);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 动态设置图片的大小
			ViewGroup.LayoutParams layoutParams = viewHolder.mImageView
					.getLayoutParams();
			// The ImageView's layout params are edited in place to the scaled size; ImageThread
			// adds only non-null bitmaps, so getImageScale returns two entries here.
			ArrayList<Integer> localWH = getImageScale(mBitmapList.get(i));
			if (localWH.size() == 2) {
				layoutParams.width = localWH.get(0);
				layoutParams.height = localWH.get(1);
			}

			viewHolder.mImageView.setImageBitmap(mBitmapList.get(i));
			return view;
		}

		public class ViewHolder {
			public ImageView mImageView;
		}
	}

	/**
	 * Downloads each picture in mUrlList synchronously and skips any that fail to load, so
	 * mBitmapList can end up shorter than mUrlList.
	 */
	public class ImageThread extends Thread {

		public ImageThread() {

		}

		@Override
		public void run() {
			// Results are gathered in a local list and published on the UI thread, so mBitmapList
			// is changed only there.
			final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (int i = 0; i < mUrlList.size(); i++) {
				Bitmap bitmap = YouShiApplication.imageLoader
						.loadImageSync(YouShiApplication.getInstance()
								.getHttpApi().yuming_url + mUrlList.get(i).trim());
				if (bitmap != null) {
					bitmaps.add(bitmap);
				}
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Ends the dialog started in initWork once every download has been attempted.
					mLoadingProgress.progressDismiss();
					mBitmapList.addAll(bitmaps);
					mMessageAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Handles share results sent by the WeChat Moments listener: complete shows success and
	 * reports the share to the server, error shows the throwable's text, and any other code is
	 * treated as a cancel. Every branch dismisses the progress dialog shown when sharing began.
	 * Returning false tells the dispatching Handler that the message was not fully handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == MSG_COMPLETE) {
			NotificationUtil.showNotification("分享成功");
			mLoadingProgress.progressDismiss();
			mThreadManager.startMultThread(MessageAdDetailActivity.this, false,
					new ThreadManager.ResultListen() {

						@Override
						public MyHttpResponse onThreadRunning() {
							// mProductMessage is non-null here, because the share that produces
							// MSG_COMPLETE only starts once the detail has loaded; the outcome of
							// this report is ignored.
							return YouShiApplication.getInstance().getHttpApi()
									.shareMessage(
											YouShiApplication.mUseInfo.getId(),
											mProductMessage.getId());
						}

						@Override
						public void returnSuccess(MyHttpResponse pHttpResponse) {

						}

						@Override
						public void returnError(MyHttpResponse pHttpResponse) {

						}

						@Override
						public void returnNull() {

						}

					});

		} else if (msg.what == MSG_ERROR) {
			Throwable t = (Throwable) msg.obj;
			NotificationUtil.showNotification("分享失败" + t.toString());
			mLoadingProgress.progressDismiss();
		} else {
			NotificationUtil.showNotification("分享取消");
			mLoadingProgress.progressDismiss();
		}
		return false;
	}

	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	/**
	 * what codes set by the share listener and read by handleMessage.
	 */
	private static final int MSG_COMPLETE = 4;
	private static final int MSG_ERROR = 5;
	private static final int MSG_CANCEL = 6;
}
