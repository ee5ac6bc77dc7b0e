/*
 * Shows one ProductMessage passed in the launching intent. Its text fields fill fixed TextViews,
 * and its images load in two stages: a background request fetches the image URL list, then a
 * loader task downloads each bitmap and hands the batch to the list adapter on the UI thread.
 * Favouriting, commenting and sharing each need a non-zero user id; without one they redirect to
 * MeActivity. Sharing goes to WeChat Moments through ShareSDK, whose listener callbacks come back
 * as Messages to handleMessage, which closes the progress dialog and, on success, reports the
 * share to the server.
 */
package com.example.youshi.ui.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.youshi.net.httpRes.GetMessageImageRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.ui.widget.LoadingProgress;
import com.example.youshi.ui.widget.SpecialListView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDetailActivity extends MyBaseActivity implements Handler.Callback{
	
	public SpecialListView mSpecialListView;
	public MessageAdapter mMessageAdapter;
	
	public Button mLeftBtn,mRightBtn,mFavBtn,mCommentBtn;
	public TextView mTitleTv,mMessageTitleTv,mContactTv,mTelTv,mContentTv,mTimeTv;
	/**
	 * Read from the "productMessage" serializable extra; if the intent lacks it, this is null and
	 * initView leaves the text fields blank.
	 */
	public ProductMessage mProductMessage;
	public ThreadManager mThreadManager;	
	/**
	 * Replaced wholesale by the server's list in initWork's success callback; ImageThread appends
	 * each entry to the API base URL.
	 */
	public List<String> mUrlList;
	/**
	 * Changed only on the UI thread and read by the adapter, so its size is the row count of the
	 * list view.
	 */
	public ArrayList<Bitmap> mBitmapList;	
	public LinearLayout mContentLl;
	public LoadingProgress mLoadingProgress;
	
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private static final int MSG_COMPLETE = 4;
	private static final int MSG_ERROR = 5;
	private static final int MSG_CANCEL = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because initView looks up every view with
		// findViewById.
		setContentView(R.layout.activity_message_detail);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		// ShareSDK is initialised here, before any share click can call ShareSDK.getPlatform.
		ShareSDK.initSDK(MessageDetailActivity.this);
		getIntentMessage();
		initObject();
		initView();
		initListen();
		// initWork needs mThreadManager, mLoadingProgress and the adapter, so it runs after
		// initObject and initView.
		initWork();
	}
	
	private void getIntentMessage(){
		mProductMessage=(ProductMessage)getIntent().getSerializableExtra("productMessage");
	}
	
	private void initObject(){
		mThreadManager=new ThreadManager();
		mLoadingProgress=new LoadingProgress(MessageDetailActivity.this, "");
		mUrlList=new ArrayList<String>();
		mMessageAdapter=new MessageAdapter();
		mBitmapList=new ArrayList<Bitmap>();
	}
	
	private void initView(){
		mSpecialListView=(SpecialListView)findViewById(R.id.lv);
		mLeftBtn=(Button)findViewById(R.id.btn_left);
		mRightBtn=(Button)findViewById(R.id.btn_right);
		mFavBtn=(Button)findViewById(R.id.btn_fav);
		mCommentBtn=(Button)findViewById(R.id.btn_comment);
		mTitleTv=(TextView)findViewById(R.id.tv_middle);
		mMessageTitleTv=(TextView)findViewById(R.id.tv_message_title);
		mContactTv=(TextView)findViewById(R.id.tv_contact);
		mTelTv=(TextView)findViewById(R.id.tv_tel);
		mContentTv=(TextView)findViewById(R.id.tv_content);
		mTimeTv=(TextView)findViewById(R.id.tv_time);
		
		if(mProductMessage!=null){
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
	
	private void initListen(){
		mLeftBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTelTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the shown number filled in; the user still has
				// to place the call.
				Uri uri = Uri.parse(String.format("tel:%s", mTelTv.getText().toString()));
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(phoneIntent);
			}
		});
		
		mFavBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A user id of 0 means not logged in; the same check guards the comment and share
				// buttons.
				if(YouShiApplication.mUseInfo.getId()==0){//未登录，去登录
					NotificationUtil.showNotification("请登录再收藏");
					Intent completeIntent=new Intent();
					completeIntent.setClass(MessageDetailActivity.this, MeActivity.class);
					startActivity(completeIntent);
				}else{
					// The request runs through ThreadManager; returnNull covers a missing response
					// and is reported as a network error.
					mThreadManager.startMultThread(MessageDetailActivity.this, false, new ThreadManager.ResultListen() {						
						@Override
						public MyHttpResponse onThreadRunning() {
							return YouShiApplication.getInstance().getHttpApi().doFavMessage(YouShiApplication.mUseInfo.getId(), mProductMessage.getId());
						}						
						@Override
						public void returnSuccess(MyHttpResponse pHttpResponse) {
							NotificationUtil.showNotification("收藏成功");
						}						
						@Override
						public void returnError(MyHttpResponse pHttpResponse) {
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
				if(YouShiApplication.mUseInfo.getId()==0){//未登录,去登录
					NotificationUtil.showNotification("请登录再评论");
					Intent completeIntent=new Intent();
					completeIntent.setClass(MessageDetailActivity.this, MeActivity.class);
					startActivity(completeIntent);
				}else{
					Intent intent=new Intent();
					// The whole message is forwarded under the same extra key, so CommentActivity
					// reads it the way this activity does.
					intent.putExtra("productMessage", mProductMessage);
					intent.setClass(MessageDetailActivity.this, CommentActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mRightBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(YouShiApplication.mUseInfo.getId()==0){//未登录，去登录
					NotificationUtil.showNotification("请登录再分享");
					Intent completeIntent=new Intent();
					completeIntent.setClass(MessageDetailActivity.this, MeActivity.class);
					startActivity(completeIntent);
				}else{
					// The dialog stays up until handleMessage handles the share's outcome,
					// whichever of the three it is.
					mLoadingProgress.showProgressDialog();
					
					// The shared link points at the server's WeChat page for this message, chosen
					// by its id.
					String data= YouShiApplication.getInstance().getHttpApi().yuming_url+"/index.php?g=Home&m=WeiXin&a=index&info_id="+String.valueOf(mProductMessage.getId());
			        Platform.ShareParams sp = new Platform.ShareParams();
			        sp.setShareType(4);
			        sp.setTitle(mProductMessage.getTitle());
			        sp.setText(mProductMessage.getContent());
			        // The app logo is the share thumbnail, not any downloaded message image.
			        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.youshilogo));
			        sp.setUrl(data);
			        Platform moments = ShareSDK.getPlatform (WechatMoments.NAME);
			        moments.setPlatformActionListener(new PlatformActionListener(){

						@Override
						public void onCancel(Platform platform, int action) {
							// Each listener callback is packed into a Message and passed to
							// UIHandler with this activity as callback, so the UI work happens in
							// handleMessage.
							Message msg = new Message();
			                msg.what = MSG_CANCEL;
			                msg.arg1 = MSG_CANCEL_NOTIFY;
			                msg.arg2 = action;
			                msg.obj = platform;
			                UIHandler.sendMessage(msg, MessageDetailActivity.this);
						}

						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> result) {
							Message msg = new Message();
			                msg.what = MSG_COMPLETE;
			                msg.arg1 = 1;
			                msg.arg2 = action;
			                msg.obj = platform;
			                UIHandler.sendMessage(msg, MessageDetailActivity.this);
						}

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							Message msg = new Message();
				             msg.what = MSG_ERROR;
				             msg.arg1 = 2;
				             msg.arg2 = action;
				             // Unlike the other two callbacks, obj carries the Throwable, which
				             // handleMessage reads to build its failure text.
				             msg.obj = throwable;
				             UIHandler.sendMessage(msg, MessageDetailActivity.this);
				             ShareSDK.logDemoEvent(4, platform);
						}			        	
			        });
			        moments.share(sp);
				}
			}
		});

	}
	
	public void initWork(){
		// Dismissed here on an error or null response, but on success only once ImageThread has
		// delivered its bitmaps.
		mLoadingProgress.showProgressDialog();
		mThreadManager.startMultThread(MessageDetailActivity.this, false, new ThreadManager.ResultListen() {		
			@Override
			public MyHttpResponse onThreadRunning() {
				return YouShiApplication.getInstance().getHttpApi().getMessageImages(mProductMessage.id);
			}			
			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				GetMessageImageRes result=(GetMessageImageRes)pHttpResponse.retObject;
					mUrlList=result.mImageUrlList;
					ImageThread imageThread=new ImageThread();
					// Downloading runs on the application's executor; ImageThread is used only as
					// a Runnable and is never started as a thread of its own.
					YouShiApplication.getInstance().getExecutors().submit(imageThread);
			}			
			@Override
			public void returnError(MyHttpResponse pHttpResponse) {
				// A server error just closes the dialog and leaves the list empty, with no notice.
				mLoadingProgress.progressDismiss();
			}		
			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
				mLoadingProgress.progressDismiss();
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
	    // Only what selects the outcome; arg1 and arg2 are not read.
	    if (msg.what == MSG_COMPLETE) {
	    	NotificationUtil.showNotification("分享成功");
	    	mLoadingProgress.progressDismiss();
			// After a successful share the server is told which user shared which message; every
			// result of that request is ignored.
			mThreadManager.startMultThread(MessageDetailActivity.this, false, new ThreadManager.ResultListen() {				
				@Override
				public MyHttpResponse onThreadRunning() {
					return YouShiApplication.getInstance().getHttpApi().shareMessage(YouShiApplication.mUseInfo.getId(), mProductMessage.getId());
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
	    	Throwable error=(Throwable)msg.obj;
	    	NotificationUtil.showNotification("分享失败"+error.toString());
	    	mLoadingProgress.progressDismiss();
	    } else {
	    	NotificationUtil.showNotification("分享取消");
	    	mLoadingProgress.progressDismiss();
	    }
		return false;
	}
	
	private class MessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Rows appear only after ImageThread adds bitmaps, so the list starts empty.
			return mBitmapList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBitmapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			
			if(convertView==null){
				convertView=View.inflate(MessageDetailActivity.this, R.layout.item_message_pic, null);
				viewHolder=new ViewHolder();
				viewHolder.mImageView=(ImageView)convertView.findViewById(R.id.iv_message);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}		
			
			// The size is set on every call, because a recycled row still carries the previous
			// bitmap's dimensions.
			ViewGroup.LayoutParams layoutParams=viewHolder.mImageView.getLayoutParams();
			ArrayList<Integer> wh=getImageScale(mBitmapList.get(position));
			// getImageScale returns an empty list only for a null bitmap; in that case the layout
			// params keep their current size.
			if(wh.size()==2){
				layoutParams.width=wh.get(0);
				layoutParams.height=wh.get(1);
			}
			viewHolder.mImageView.setImageBitmap(mBitmapList.get(position));
			
			return convertView;
		}
		
		public class ViewHolder{
			public ImageView mImageView;
		}
		
	}
	
	// Shrinks the bitmap size to fit the screen, keeping its aspect ratio; returns [width, height]
	public ArrayList<Integer> getImageScale(Bitmap bmp){
		// Empty when bmp is null, two entries otherwise.
		ArrayList<Integer> scales=new ArrayList<Integer>();
		if(bmp!=null){
			int imageHeight=bmp.getHeight();
			int imageWidth=bmp.getWidth();
			int deviceHeight=YouShiApplication.SCREEN_HEIGHT;
			// The usable width is the screen width minus 20dp converted to pixels.
			int deviceWidth=YouShiApplication.SCREEN_WIDTH-Utils.dip2px(MessageDetailActivity.this, 20.0F);
			// Both sides are divided by this ratio. It stays 1 when the image already fits, so
			// small images are never enlarged. Example with usable width 1040 and height 1920: a
			// 2080x1000 image is wider in shape, bl is 2 and the result is 1040x500; a 500x3840
			// image is taller, bl is 2 and the result is 250x1920; a 400x300 image stays 400x300.
			double bl=1;

			// The width limits when the picture is wider in shape than the screen, else the height.
			if(imageWidth*deviceHeight>=imageHeight*deviceWidth&&imageWidth>deviceWidth){
				bl=Double.valueOf(imageWidth)/Double.valueOf(deviceWidth);
			}else if(imageWidth*deviceHeight<imageHeight*deviceWidth&&imageHeight>deviceHeight){
				bl=Double.valueOf(imageHeight)/Double.valueOf(deviceHeight);
			}
			
			// The int casts truncate, so a side can come out a pixel short of the exact quotient.
			imageWidth=(int)(Double.valueOf(imageWidth)/bl);
			imageHeight=(int)(Double.valueOf(imageHeight)/bl);
			
			scales.add(imageWidth);
			scales.add(imageHeight);
		}
		
		return scales;
	}
	
	public class ImageThread extends Thread{
		@Override
		public void run() {
			// Bitmaps are gathered in a local list so that mBitmapList is never touched off the UI
			// thread.
			final ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
			// Images load one after another on this thread; loadImageSync blocks until each one
			// finishes.
			for(int i=0;i<mUrlList.size();i++){
				Bitmap bitmap=YouShiApplication.imageLoader.loadImageSync(YouShiApplication.getInstance().getHttpApi().yuming_url+mUrlList.get(i).trim());
				// Failed downloads are skipped, so the list may hold fewer bitmaps than there are
				// URLs, and no placeholder row is shown for them.
				if(bitmap!=null){
					bitmaps.add(bitmap);
				}
			}
			// The bitmaps join mBitmapList on the UI thread, just before the adapter is told.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					mLoadingProgress.progressDismiss();
					mBitmapList.addAll(bitmaps);
					mMessageAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
}
