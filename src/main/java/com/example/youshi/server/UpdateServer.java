/*
 * Runs as a started, unbound service that downloads an update package and then opens the system
 * installer on it. onStartCommand reads the URL from the intent, derives the target file under the
 * cache update directory, posts a progress notification with a custom layout, and starts downFile
 * on a new thread. That thread streams the body to disk and posts progress, finish or error
 * messages to MyHandler. MyHandler runs on the looper of the thread that called onStartCommand and
 * handles all later notification updates. The download thread and the handler share mTempFile and
 * download_precent.
 */
package com.example.youshi.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.util.NotificationUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载更新文件的后台服务
 */
public class UpdateServer extends Service {
	private Context mContext;
	private String mUpdateUrl;
	private String TAG = "UpdateServer";
	private File mRootFile = null;
	private File mTempFile = null;
	/**
	 * Checked after each buffer read; when true, the loop stops and the partial file is deleted
	 * instead of being handed to the installer.
	 */
	private boolean cancelUpdate = false;
	private NotificationManager mNOtificationManager;
	private Notification mNotification;
	/**
	 * Last percentage shown in the notification; the download thread writes it and MyHandler reads
	 * it.
	 */
	private int download_precent = 0;
	/**
	 * A fixed id, so every notify call replaces the same notification and each cancel removes it.
	 */
	private int mNotificationId = 1234;
	private RemoteViews views;
	private MyHandler myHandler;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		mContext = getBaseContext();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings no intent, so no file to fetch.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// The extra must be sent under the key "updateUr" exactly as spelled here.
		mUpdateUrl = intent.getStringExtra("updateUr");
		// Both target paths must be set before downFile runs, since the worker thread reads them.
		mRootFile = new File(appDir());// 文件目录
		mTempFile = newFile(mUpdateUrl);// 目标文件
		mNOtificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.tickerText = "优石更新";
		mNotification.when = System.currentTimeMillis();
		mNotification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getPackageName(), R.layout.server_update);
		mNotification.contentView = views;
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
		mNOtificationManager.notify(mNotificationId, mNotification);

		// The handler is tied to the calling thread's looper, so its callbacks run there rather
		// than on the download thread.
		myHandler = new MyHandler(Looper.myLooper(), this);
		// Posts an initial progress update before any bytes arrive; MyHandler ignores msg.obj for
		// this code and reads the download_precent field, which is 0 on a fresh service.
		Message message = myHandler.obtainMessage(MyHandler.download_precent, 0);
		myHandler.sendMessage(message);
		downFile(mUpdateUrl);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public String appDir() {
		// The trailing slash lets newFile append a file name directly.
		return YouShiApplication.cacheDir.getAbsolutePath() + "/update/";
	}

	private String getUrlFileName(String url) {
		// Takes everything after the last '/', e.g. "a/b/app.apk" gives "app.apk"; a URL without
		// '/' is returned whole because lastIndexOf gives -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private File newFile(String url) {
		String dir = appDir();
		String fileName = getUrlFileName(url);
		return new File(dir + fileName);
	}

	/**
	 * Dispatches on msg.what. Codes 0 and 4 need a non-null msg.obj for their text, and code 2
	 * needs the downloaded File.
	 */
	class MyHandler extends Handler {
		final static int show_notification = 0;
		public final static int down_finished = 2;
		public final static int download_precent = 3;
		final static int show_error = 4;
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			switch (msg.what) {
			case show_notification:
				NotificationUtil.showNotification(msg.obj.toString());
				break;
			case download_precent:
				// Reads the shared field rather than msg.obj, so a late message shows the newest
				// percentage.
				views.setTextViewText(R.id.progress_tv, "已下载" + UpdateServer.this.download_precent + "%");
				views.setProgressBar(R.id.progress_download, 100, UpdateServer.this.download_precent, false);
				mNotification.contentView = views;
				mNOtificationManager.notify(mNotificationId, mNotification);
				break;
			case down_finished:
				UpdateServer.this.download_precent = 0;
				mNOtificationManager.cancel(mNotificationId);
				// The notification is cancelled before the installer opens, and the service then
				// stops itself.
				Instanll((File) msg.obj, context);
				stopSelf();
				break;
			case show_error:
				mNOtificationManager.cancel(mNotificationId);
				NotificationUtil.showNotification(msg.obj.toString());
				stopSelf();
				break;
			}
		}
	}

	private void downFile(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException(response.getStatusLine().toString());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					if (is != null) {
						// mkdir creates only the last directory level, so the cache directory must
						// already exist.
						if (!mRootFile.exists() && !mRootFile.isDirectory()) {
							mRootFile.mkdir();
						}
						// Any earlier file with the same name is removed so the download starts
						// from an empty file.
						if (mTempFile.exists()) {
							mTempFile.delete();
						}
						mTempFile.createNewFile();
						bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(mTempFile);
						bos = new BufferedOutputStream(fileOutputStream);
						long count = 0;
						int temp = -1;
						byte[] buffer = new byte[1024];
						while ((temp = bis.read(buffer)) != -1) {
							if (cancelUpdate) {
								break;
							} else {
								bos.write(buffer, 0, temp);
								count += temp;
								// For example, 51200 of 1024000 bytes gives 5. length comes from
								// the Content-Length header, so an unknown length (-1) makes this
								// value negative.
								int precent = (int) ((double) count / length * 100);
								ReleaseManager.printLog(TAG, String.valueOf(count) + ":" + String.valueOf(length) + ":" + String.valueOf(precent));
								// Updates are posted only after a rise of at least 5 points.
								// Starting from 0, a value of 3 posts nothing, 5 posts and is
								// stored, 9 posts nothing, and 10 posts again.
								if ((precent - download_precent) >= 5) {
									download_precent = precent;
									Message message = myHandler.obtainMessage(MyHandler.download_precent, precent);
									myHandler.sendMessage(message);
								}
							}
						}
						if (bos != null) {
							bos.flush();
							bos.close();
						}

						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}

						if (is != null) {
							is.close();
						}
						if (bis != null) {
							bis.close();
						}
					}
					// This runs whether or not a content stream was present.
					if (!cancelUpdate) {
						ReleaseManager.printLog(TAG, "chj_update");
						Message message = myHandler.obtainMessage(MyHandler.down_finished, mTempFile);
						myHandler.sendMessage(message);
					} else { // 否则取消下载，并删除相应的文件
						mTempFile.delete();
					}
				} catch (ClientProtocolException e) {
					// All three catch branches post the same error text, which cancels the
					// progress notification and stops the service.
					Message message = myHandler.obtainMessage(MyHandler.show_error, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(MyHandler.show_error, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(MyHandler.show_error, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	// 下载完成后，让用户安装应用
	private void Instanll(File file, Context context) {
		// The package-archive MIME type directs the file URI to the system installer. NEW_TASK is
		// required because the activity is started from a service context rather than an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
