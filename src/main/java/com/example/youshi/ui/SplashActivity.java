/*
 * Shows the splash screen for at least two seconds, then opens MainActivity. onCreate starts
 * location, records the start time and calls initApp, then runs toIndex on a new thread that
 * sleeps out the rest of the wait. Through one ThreadManager, initApp sends a system-settings
 * request, which sets the global ad flags and, when ads are on, chains a global ad request whose
 * list is saved to preferences. It also sends an auto-login request built from the saved user.
 * These results go into YouShiApplication and saved storage for later screens, and the switch to
 * the main screen does not wait for them.
 */
package com.example.youshi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GlobalAdRes;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.net.httpRes.SystemSettingRes;
import com.example.youshi.util.LocationManager;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

import java.util.concurrent.ExecutorService;

/**
 * APP启动界面
 */
public class SplashActivity extends Activity {

	/**
	 * Created in onCreate and used by the ad callback to store the fetched ad list.
	 */
	public PreferencesUtils mPreferencesUtils;
	/** 启动时间 **/
	private long runTime;
	/** 等待时间 **/
	private long waitTime = 2000;

	public ThreadManager mThreadManager;

	ExecutorService mExecutor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mThreadManager = new ThreadManager();
		mPreferencesUtils = new PreferencesUtils(this);
		
		initLocation();// 初始化定位

		// This is taken after initLocation has started, so time spent starting location is not
		// part of the wait.
		runTime = System.currentTimeMillis();

		initApp();

		// toIndex may sleep for up to waitTime, so it runs on its own thread instead of the UI
		// thread, which would otherwise freeze the splash.
		new Thread(new Runnable() {
			public void run() {
				toIndex();
			}
		}).start();
	}

	/**
	 * 初始化APP
	 */
	private void initApp() {
		// 初始化系统配置信息
		mThreadManager.startMultThread(SplashActivity.this, false, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				MyHttpResponse response = YouShiApplication.getInstance().getHttpApi().getSysSetting();
				return response;
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {
				SystemSettingRes res = (SystemSettingRes) httpResponse.retObject;
				// Only the value 1 turns global ads on. Any other value, including 0, turns them
				// off.
				YouShiApplication.openGlobalAd = res.ad_all_show == 1 ? true : false;
				YouShiApplication.topDeleteScore = res.day_of_score;
				if (res.ad_all_show == 1) {
					ReleaseManager.printLog("getGlobalAd");
					// 获取广告
					mThreadManager.startMultThread(SplashActivity.this, false, new ThreadManager.ResultListen() {

						@Override
						public MyHttpResponse onThreadRunning() {
							ReleaseManager.printLog("getGlobalAd——onThreadRunning");
							MyHttpResponse response = YouShiApplication.getInstance().getHttpApi().getGlobalAd();
							return response;
						}

						@Override
						public void returnSuccess(MyHttpResponse httpResponse) {
							GlobalAdRes res = (GlobalAdRes) httpResponse.retObject;
							mPreferencesUtils.setGlobalAdList(res.mAdList);
						}

						@Override
						public void returnError(MyHttpResponse httpResponse) {
						}

						@Override
						public void returnNull() {
							NotificationUtil.showNotification("网络异常");
						}
					});
				} else {
					ReleaseManager.printLog("getGlobalAd——no"+res.ad_all_show);
				}
			}

			@Override
			public void returnError(MyHttpResponse httpResponse) {
			}

			@Override
			public void returnNull() {
				ReleaseManager.printLog("获取全局广告异常");
				NotificationUtil.showNotification("网络异常");
			}
		});

		// App自动登录
		mThreadManager.startMultThread(SplashActivity.this, false, new ThreadManager.ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				UserInfo userInfo = Utils.getUseInfo();
				MyHttpResponse response = null;
				// With no saved user, or a saved id of 0, no login is sent and the method returns
				// null.
				if (userInfo != null && userInfo.getId() != 0) {
					YouShiApplication.getInstance().mUseInfo = userInfo;
					int useType = userInfo.getUse_type();
					String userPwd = "";
					// Only use type 1 sends the stored password. Other types send an empty
					// password together with the WeChat and QQ ids.
					if (useType == 1) {
						userPwd = userInfo.getUser_pwd();
					}
					String userName = userInfo.getUser_name();
					String wchatId = userInfo.getWei_id();
					String qqId = userInfo.getQq_id();
					// 如果获取到用户信息就自动登录
					// App自动登录
					response = YouShiApplication.getInstance().getHttpApi().Login(useType, userName, userPwd, wchatId, qqId);
					if (response.retCode.equals("0")) {
						LoginRes res = (LoginRes) response.retObject;
						res.app_user.setUser_pwd(YouShiApplication.getInstance().mUseInfo.getUser_pwd());
						res.app_user.setWei_id(YouShiApplication.getInstance().mUseInfo.getWei_id());
						res.app_user.setQq_id(YouShiApplication.getInstance().mUseInfo.getQq_id());
						if (res.app_user.getUse_type() == 1) {
							// For use type 1 the returned image path is prefixed with yuming_url.
							// Other types keep the stored image.
							res.app_user.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + res.app_user.getImg());
						} else {
							res.app_user.setImg(YouShiApplication.getInstance().mUseInfo.getImg());
						}
						YouShiApplication.getInstance().mUseInfo = res.app_user;
						Utils.setUseInfo(YouShiApplication.getInstance().mUseInfo);
					}
				}
				return response;
			}

			@Override
			public void returnSuccess(MyHttpResponse httpResponse) {

			}

			@Override
			public void returnError(MyHttpResponse httpResponse) {
				// A refused auto-login clears the file that auto-login reads and the user in
				// mUseInfo, so the app runs logged out.
				Utils.setUseInfo(null);
				YouShiApplication.mUseInfo = new UserInfo();
			}

			@Override
			public void returnNull() {

			}
		});
	}

	private void toIndex() {
		// For example, if toIndex starts 300 ms after runTime, it sleeps 2000 + runTime − now =
		// 1700 ms. If more than 2000 ms have already passed, the value is zero or negative and
		// there is no sleep.
		long sleepTime = waitTime + runTime - System.currentTimeMillis();
		if (sleepTime > 0) {
			SystemClock.sleep(sleepTime);
		}
		// Back during the wait finished the splash: the user has left, so no main screen opens.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	public class MyHandel extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

	/**
	 * 初始化定位
	 */
	public void initLocation() {
		LocationManager locationManager = LocationManager.getInstance();
		locationManager.start();

	}

}
