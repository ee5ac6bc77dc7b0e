/*
 * Checks a server for a newer app version and, if there is one, shows a dialog whose OK button
 * starts a download service. updateCheck submits an UpdateThread to the application's shared pool.
 * That thread calls the HTTP API, copies the reply into fields of the enclosing object and posts a
 * message to mHandle. The handler compares the installed version code with the server's and
 * decides whether to show the dialog. The handler, and with it the dialog, runs on the looper of
 * the thread that constructed this object.
 */
package com.example.youshi.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.net.HttpApi;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.UpdateRes;
import com.example.youshi.server.UpdateServer;
import com.example.youshi.ui.widget.universalimageloader.UpdateAppDialog;
import com.example.youshi.util.PreferencesUtils;

import java.util.concurrent.ExecutorService;

/**
 * 检测应用更新
 *
 */
public class AppUpdateManage {

    private static AppUpdateManage mAppUpdateManage = null;
    private Context mContext = null;
    private ExecutorService mExecutors;
    private PreferencesUtils mPreferencesUtils;

    private boolean mIsNeedUpdate = false;
    private String mUpdateInfo = null;
    private String mUpdateUrl = null;
    /**
     * Stays 0 until a reply is parsed, so an installed version code is never below it when no
     * server version was read.
     */
    private int mNewVersionCode = 0;

    private UpdateAppDialog mUpdateDialog = null;

    private Message mMessage = null;
    private final static int UPDATE_THREAD_SUCCESS = 0;
    private final static int UPDATE_THREAD_FAIL = 1;

    public AppUpdateManage(Context pContext) {
        this.mContext = pContext;
    }

    public static AppUpdateManage getInstance(Context pContext) {
        if (mAppUpdateManage == null) {
            return new AppUpdateManage(pContext);
        } else {
            return mAppUpdateManage;
        }
    }

    /**
     * 获取当前客户端版本信息
     */
    public int getVersionCode() {
        int verCode = -1;
        try {
            // Reads this app's own package. Any lookup failure leaves -1 (never prompts).
            verCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取当前客户端版本信息
     */
    public String getVersionName() {
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        return verName;
    }

    /**
     * 更新判断与提示
     */
    public void updateCheck(int mode) {
        // The cast requires the context's application to be YouShiApplication, otherwise a
        // ClassCastException is thrown here.
        mExecutors = ((YouShiApplication) mContext
                .getApplicationContext()).getExecutors();
        mPreferencesUtils = new PreferencesUtils(mContext);
        UpdateThread localThread = new UpdateThread();
        localThread.mode = mode;
        // Returns at once; the result arrives later as a message to mHandle.
        mExecutors.submit(localThread);
    }


    private void showUpdateTips() {
        // The dialog is built once per object and then reused, so a later show keeps the text and
        // URL handling from the first build.
        if (mUpdateDialog == null) {
            String titleStr = "软件升级";
            String content = "";
            if (mUpdateInfo != null && mUpdateInfo != "") {
                content = mUpdateInfo;
            }
            String positiveStr = "升级";
            String negativeStr = "取消";
            mUpdateDialog = new UpdateAppDialog(mContext,
                    titleStr, content, positiveStr, negativeStr);
            mUpdateDialog
                    .setBtnOkClickListener(new UpdateAppDialog.btnOkClickListener() {
                        @Override
                        public void btnOkClick(View view) {
                            mUpdateDialog.dismiss();
                            // 点击下载
                            Intent intent = new Intent(mContext, UpdateServer.class);
                            // The full download address is the API's yuming_url followed by the
                            // server's update_url, and it is passed under the extra key
                            // "updateUr".
                            intent.putExtra("updateUr", YouShiApplication.getInstance().getHttpApi().yuming_url + mUpdateUrl);
                            mContext.startService(intent);
                        }
                    });
            mUpdateDialog
                    .setBtnCnaceClickListener(new UpdateAppDialog.btnCancelClickListener() {
                        @Override
                        public void btnCancelClick(View view) {
                            mUpdateDialog.cancel();
                        }
                    });
        }
        mUpdateDialog.show();
    }

    public class UpdateThread extends Thread {
        private int verifyOrderTm = 1;
        /**
         * The "-2" default means that any exception thrown before the reply's code is read ends in
         * UPDATE_THREAD_FAIL.
         */
        private String retCode = "-2";

        private int mode = 0;

        public void run() {
            try {
                HttpApi httpApi = ((YouShiApplication) mContext.getApplicationContext()).getHttpApi();

                MyHttpResponse myHttpResponse = httpApi.getAppUpdate();
                UpdateRes updateRes = (UpdateRes) myHttpResponse.retObject;
                // retCode is set before version_code is parsed. If parsing throws, the message can
                // still report success while mNewVersionCode keeps its earlier value.
                retCode = updateRes.ret_code;
                mUpdateUrl = updateRes.update_url;
                mNewVersionCode = Integer.valueOf(updateRes.version_code);
                mUpdateInfo = updateRes.update_info;
            } catch (Exception e) {
                ReleaseManager.printLog(e.toString());
            }

            // The worker's field writes happen before sendMessage, so the handler reads the values
            // from this reply. The mode travels in arg1.
            mMessage = mHandle.obtainMessage();
            if (retCode.equals("0")) {
                mMessage.what = UPDATE_THREAD_SUCCESS;
                mMessage.arg1 = mode;
            } else {
                mMessage.what = UPDATE_THREAD_FAIL;
                mMessage.arg1 = mode;
            }
            mHandle.sendMessage(mMessage);
        }
    }

    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_THREAD_SUCCESS:// 更新更新
                    // Example: installed 2 and server "3" gives 2 != -1 and 2 < 3, so the dialog
                    // shows. Server "2" falls into the equal branch, which does nothing. A failed
                    // package lookup returns -1 and shows nothing. Each getVersionCode() call does
                    // a fresh package lookup.
                    if (getVersionCode() != -1
                            && getVersionCode() < mNewVersionCode) {// 有新版本升级
                        showUpdateTips();
                    } else if (getVersionCode() == mNewVersionCode) {// 是否更新

                    }

                    break;
                // UPDATE_THREAD_FAIL lands here and produces no visible result.
                default:
                    break;
            }
        }
    };

}
