/*
 * Signs a user in, either with account and password or through WeChat or QQ authorization via
 * ShareSDK, then stores the returned user in YouShiApplication and closes with RESULT_OK. The
 * password path checks both fields and calls the Login API through ThreadManager straight from the
 * button. The social path starts in authorize, which either reuses a stored platform user id or
 * asks ShareSDK for the user's profile. Both social routes build a Bundle and send it as MSG_LOGIN
 * through UIHandler to handleMessage, which maps the platform to a user type and makes the same
 * Login call with an empty password. User type is 1 for password, 2 for WeChat and 3 for QQ.
 */
package com.example.youshi.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

import java.util.HashMap;

/**
 * Implements Handler.Callback so that UIHandler messages arrive in handleMessage, and
 * PlatformActionListener so that ShareSDK reports authorization results to onComplete, onError and
 * onCancel.
 */
public class LoginActivity extends MyBaseActivity implements Handler.Callback, PlatformActionListener {

    public Button mLeftBtn;
    public TextView mTitleTv;
    public LinearLayout mWeChatLinearLayout;
    public Button mLoginBtn;
    public EditText mAccountEt;
    public EditText mPasswordEt;
    public TextView mRegisterTv;
    public PreferencesUtils mPreferencesUtils;
    public ThreadManager mThreadManager;
    /**
     * Message codes read by handleMessage. MSG_LOGIN carries a Bundle in obj; the other codes only
     * choose a notification.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_login);
        // ShareSDK is initialised before init, so the SDK is ready before a WeChat click can reach
        // authorize.
        ShareSDK.initSDK(this);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Order matters: initListen attaches handlers to the views that initView looks up, and the
        // login handler uses mThreadManager, which initObject creates.
        initObject();
        initView();
        initListen();
    }

    private void initObject() {
        mPreferencesUtils = new PreferencesUtils(this);
        mThreadManager = new ThreadManager();
    }

    private void initView() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("用户登录");
        mWeChatLinearLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.ev_pwd);
        mRegisterTv = (TextView) findViewById(R.id.btn_register);
    }

    private void initListen() {
        mLeftBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWeChatLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen passes only WeChat to authorize; the QQ branches elsewhere apply if
                // a QQ platform is passed in.
                authorize(new Wechat(LoginActivity.this));
            }
        });
        mLoginBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the password, so with both fields empty only the
                // account message is shown.
                if (Utils.IsEmptyString(mAccountEt.getText().toString())) {
                    NotificationUtil.showNotification("账号不能为空");
                } else if (Utils.IsEmptyString(mPasswordEt.getText().toString())) {
                    NotificationUtil.showNotification("密码不能为空");
                } else {
                    mThreadManager.startMultThread(LoginActivity.this, new ThreadManager.ResultListen() {
                        @Override
                        public MyHttpResponse onThreadRunning() {
                            // Type 1 marks account and password login, so the WeChat and QQ ids
                            // are sent empty.
                            int use_type = 1;
                            String useName = mAccountEt.getText().toString();
                            String pwd = mPasswordEt.getText().toString();
                            String webChatId = "";
                            String qqId = "";
                            MyHttpResponse pHttpResponse = YouShiApplication.getInstance().getHttpApi().Login(use_type, useName, pwd, webChatId, qqId);
                            // retCode "0" means success. The typed password is kept on the user so
                            // that MeActivity.initWork can repeat this login later.
                            if (pHttpResponse.retCode.equals("0")) {
                                LoginRes localLoginRes = (LoginRes) pHttpResponse.retObject;
                                YouShiApplication.mUseInfo = localLoginRes.app_user;
                                YouShiApplication.mUseInfo.setUser_pwd(mPasswordEt.getText().toString());
                                // The server returns a relative image path, so yuming_url is put
                                // in front of it. MeActivity.initWork does the same when it
                                // refreshes a type 1 user.
                                YouShiApplication.mUseInfo.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + localLoginRes.app_user.getImg());
                                // Persists the user, then RESULT_OK tells MeActivity, which opened
                                // this screen with request code 100, that the login worked.
                                Utils.setUseInfo(YouShiApplication.mUseInfo);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            // The response is returned whatever its code and the listener chooses
                            // the callback. returnSuccess is empty because the success work is
                            // already done above.
                            return pHttpResponse;
                        }

                        @Override
                        public void returnSuccess(MyHttpResponse pHttpResponse) {

                        }

                        @Override
                        public void returnError(MyHttpResponse pHttpResponse) {
                            NotificationUtil.showNotification("登录失败");
                        }

                        @Override
                        public void returnNull() {
                            NotificationUtil.showNotification("网络异常");
                        }
                    });
                }
            }
        });
        mRegisterTv.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                // Registration is opened with startActivity, so no result comes back to this
                // screen.
                localIntent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(localIntent);
            }
        });
    }

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // Shortcut: if the platform already holds a valid authorization with a non-empty user id,
        // its stored id, name and icon go straight to login without asking the platform again.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                Bundle localBundle = new Bundle();
                localBundle.putString("platform_name", plat.getName());
                // A platform that is neither QQ nor WeChat puts no user_type, so handleMessage
                // reads 0 and sends both social ids empty.
                if(QQ.NAME.equals(plat.getName())) {
                    localBundle.putInt("user_type", 3);
                }
                else if(Wechat.NAME.equals(plat.getName())){
                    localBundle.putInt("user_type", 2);
                }
                localBundle.putString("user_id", plat.getDb().getUserId());
                localBundle.putString("user_name", plat.getDb().getUserName());
                localBundle.putString("user_icon", plat.getDb().getUserIcon());
                login(localBundle);
                return;
            }
        }
        // Otherwise this activity becomes the listener, SSO is enabled, and showUser(null) asks
        // for the signed-in user's profile. The answer arrives in onComplete, onError or onCancel
        // with action ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the user-info action goes on. It shows the auth-complete notice, then builds the
        // same Bundle as the authorize shortcut from the platform's stored data; hashMap is only
        // logged.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);

            Bundle localBundle = new Bundle();
            if(QQ.NAME.equals(platform.getName())) {
                localBundle.putInt("user_type", 3);
            }
            else if(Wechat.NAME.equals(platform.getName())){
                localBundle.putInt("user_type", 2);
            }
            localBundle.putString("user_id", platform.getDb().getUserId());
            localBundle.putString("user_name", platform.getDb().getUserName());
            localBundle.putString("user_icon", platform.getDb().getUserIcon());
            ReleaseManager.printLog("HashMap",hashMap.toString());
            login(localBundle);
        }
        System.out.println(hashMap);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // Removing the account clears the stored authorization, so the next authorize call fails
        // the isValid shortcut and asks the platform again.
        platform.removeAccount();
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK is passed on up: this screen also reports success and
        // closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the Bundle to handleMessage through UIHandler instead of starting the network call
     * inside the ShareSDK callback.
     */
    private void login(Bundle pBundle) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = pBundle;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                NotificationUtil.showNotification(R.string.userid_found);
            }
            break;
            case MSG_LOGIN:
                final Bundle localBundle =(Bundle) msg.obj;
                // Worked case: WeChat gives user_type 2, so user_id goes into webChatId and qqId
                // stays empty; QQ (3) does the reverse; 0 leaves both empty.
                final int user_type = localBundle.getInt("user_type");
                final String useName = localBundle.getString("user_name");
                String webChatId = "";
                String qqId = "";
                if(localBundle.getInt("user_type") == 2) {
                    webChatId = localBundle.getString("user_id");
                    qqId = "";
                }
                else if(localBundle.getInt("user_type") == 3){
                    qqId = localBundle.getString("user_id");
                    webChatId = "";
                }
                ReleaseManager.printLog("user_icon:",localBundle.getString("user_icon"));
                // final copies for use inside the worker callback
                final String weChatUserId = webChatId;
                final String qqUserId = qqId;
                mThreadManager.startMultThread(LoginActivity.this, new ThreadManager.ResultListen() {
                    @Override
                    public MyHttpResponse onThreadRunning() {
                        // The password is empty because social accounts are identified by the
                        // platform id.
                        MyHttpResponse pHttpResponse = YouShiApplication.getInstance().getHttpApi().Login(user_type, useName, "", weChatUserId, qqUserId);
                        if(pHttpResponse.retCode.equals("0")) {
                            LoginRes localLoginRes = (LoginRes)pHttpResponse.retObject;
                            YouShiApplication.mUseInfo = localLoginRes.app_user;
                            // The password is blanked and both ids are stored so
                            // MeActivity.initWork can repeat this login. The image is the platform
                            // icon, not a server path, so yuming_url is not added.
                            YouShiApplication.mUseInfo.setUser_pwd("");
                            YouShiApplication.mUseInfo.setQq_id(qqUserId);
                            YouShiApplication.mUseInfo.setWei_id(weChatUserId);
                            YouShiApplication.mUseInfo.setImg(localBundle.getString("user_icon"));
                            Utils.setUseInfo(YouShiApplication.mUseInfo);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        return pHttpResponse;
                    }

                    @Override
                    public void returnSuccess(MyHttpResponse pHttpResponse) {

                    }

                    @Override
                    public void returnError(MyHttpResponse pHttpResponse) {
                        NotificationUtil.showNotification("登录失败");
                    }

                    @Override
                    public void returnNull() {
                        NotificationUtil.showNotification("网络异常");
                    }
                });

                break;
            case MSG_AUTH_CANCEL: {
                NotificationUtil.showNotification(R.string.auth_cancel);
            }
            break;
            case MSG_AUTH_ERROR: {
                NotificationUtil.showNotification(R.string.auth_error);
            }
            break;
            case MSG_AUTH_COMPLETE: {
                NotificationUtil.showNotification(R.string.auth_complete);
            }
            break;
        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result at RESULT_CANCELED for the caller.
        finish();
    }
}
