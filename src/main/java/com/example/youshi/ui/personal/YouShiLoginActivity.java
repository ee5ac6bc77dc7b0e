/*
 * Logs a user in with account and password and, on success, stores the returned user as the
 * app-wide current user and returns RESULT_OK to the caller. The request runs on a ThreadManager
 * task started by the login button, and returnSuccess adjusts the user record before saving it
 * through Utils. The register button opens RegisterActivity on top of this screen without closing
 * it.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

public class YouShiLoginActivity extends MyBaseActivity {
    public Button mLeftBtn;
    public TextView mTitleTv;
    public EditText mAccountEt;
    public EditText mPasswordEt;
    public Button mLoginBtn;
    public ThreadManager mThreadManager;
    public Button mRegisterBtn;
    public PreferencesUtils mPreferencesUtils;

    /**
     * The layout is set before init, which finds its views; no network work starts until the login
     * button is pressed.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_youshi_login);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        initObject();
        initView();
        initListen();
    }

    private void initObject() {
        mThreadManager = new ThreadManager();
        mPreferencesUtils = new PreferencesUtils(this);
    }

    private void initView() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);

        mTitleTv.setText("优石登录");
        mTitleTv.setVisibility(View.VISIBLE);
    }

    private void initListen() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YouShiLoginActivity.this.mThreadManager.startMultThread(YouShiLoginActivity.this, new ThreadManager.ResultListen() {
                    public MyHttpResponse onThreadRunning() {
                        // The field text is read when the task runs; the webChatId and qqId
                        // arguments are passed empty.
                        int use_type = 1;
                        String useName = mAccountEt.getText().toString();
                        String pwd = mPasswordEt.getText().toString();
                        String webChatId = "";
                        String qqId = "";
                        return YouShiApplication.getInstance().getHttpApi().Login(use_type, useName, pwd, webChatId, qqId);
                    }

                    public void returnError(MyHttpResponse httpResponse) {
                        NotificationUtil.showNotification("登录失败");
                    }

                    @Override
                    public void returnNull() {
                        NotificationUtil.showNotification("网络异常");
                    }

                    public void returnSuccess(MyHttpResponse httpResponse) {
                        LoginRes localLoginRes = (LoginRes) httpResponse.retObject;
                        YouShiApplication.mUseInfo = localLoginRes.app_user;
                        // The password is taken from the field, not the response, and the avatar
                        // path is made absolute by prefixing yuming_url before the record is
                        // saved.
                        YouShiApplication.mUseInfo.setUser_pwd(mPasswordEt.getText().toString());
                        YouShiApplication.mUseInfo.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + localLoginRes.app_user.getImg());
                        // Saved to Utils' file, which auto-login reads.
                        Utils.setUseInfo(YouShiApplication.mUseInfo);
                        // RESULT_OK tells the caller the login succeeded; the error and null
                        // callbacks only show a notice and leave this screen open.
                        YouShiLoginActivity.this.setResult(RESULT_OK);
                        YouShiLoginActivity.this.finish();
                    }
                });
            }
        });
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YouShiLoginActivity.this.finish();
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                // This screen stays open beneath RegisterActivity, so leaving registration comes
                // back here.
                localIntent.setClass(YouShiLoginActivity.this,RegisterActivity.class);
                YouShiLoginActivity.this.startActivity(localIntent);
            }
        });
    }
}
