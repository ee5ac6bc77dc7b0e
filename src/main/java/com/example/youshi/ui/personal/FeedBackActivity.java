/*
 * Collects feedback text and an optional contact and submits both with sendFeedBack, run through
 * ThreadManager. Only the content is required; an empty contact is sent as empty text. Success
 * shows a notice and closes the screen, while an error or no response shows a notice and keeps
 * both fields filled for a retry.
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
 * Sends feedback text with an optional contact; no login needed.
 */
public class FeedBackActivity extends MyBaseActivity {

    public Button mLeftBtn;
    public TextView mTitleTv;
    public EditText mContentEt;
    public EditText mContactEt;
    public Button mSubmitBtn;
    public ThreadManager mThreadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, whose findViewById calls depend on it.
        setContentView(R.layout.activity_feed_back);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mThreadManager = new ThreadManager();
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("意见反馈");
        mContentEt = (EditText) findViewById(R.id.et_content);
        mContactEt = (EditText) findViewById(R.id.et_contact);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content is validated; the contact field may stay empty.
                if (Utils.IsEmptyString(mContentEt.getText().toString())) {
                    NotificationUtil.showNotification("反馈内容不能为空");
                } else {
                    send();
                }
            }
        });
    }

    private void send() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // Both fields are read when the request is built, not when the button was pressed.
                return YouShiApplication.getInstance().getHttpApi().sendFeedBack(mContentEt.getText().toString(), mContactEt.getText().toString());
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                NotificationUtil.showNotification("提交成功");
                // Closing happens only on success; the other outcomes keep the screen and its
                // text.
                finish();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {
                NotificationUtil.showNotification("提交失败");
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }
}
