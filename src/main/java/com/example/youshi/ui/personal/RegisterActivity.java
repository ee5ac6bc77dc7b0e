/*
 * Takes an account name and password, checks that neither is empty, and sends them with
 * youShiRegister through ThreadManager. Success only shows a notice and closes the screen, so
 * nobody is logged in here. An error or no response shows a notice and keeps the typed values so
 * the user can retry.
 */
package com.example.youshi.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

/**
 * Creates an account (user name and password); the user then logs in on LoginActivity.
 */
public class RegisterActivity extends MyBaseActivity {

    public Button mLeftBtn;
    public TextView mTitleTv;
    public EditText mAccountEt;
    public EditText mPasswordEt;
    public Button mRegisterBtn;
    public ThreadManager mThreadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before init because init finds its views in it.
        setContentView(R.layout.activity_register);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mThreadManager = new ThreadManager();
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("用户注册");
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the password, so with both empty only the account
                // notice shows.
                if (Utils.IsEmptyString(mAccountEt.getText().toString())) {
                    NotificationUtil.showNotification("账号不能为空");
                } else if (Utils.IsEmptyString(mPasswordEt.getText().toString())) {
                    NotificationUtil.showNotification("密码不能为空");
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // The password is sent exactly as typed; apart from the empty check there is no
                // confirmation field or length rule here.
                return YouShiApplication.getInstance().getHttpApi().youShiRegister(mAccountEt.getText().toString(), mPasswordEt.getText().toString());
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                NotificationUtil.showNotification("注册成功");
                // Only success finishes the activity; failures leave the entered account and
                // password in place.
                finish();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {
                NotificationUtil.showNotification("注册失败");
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }
}
