/*
 * Sends the logged-in user's text as a comment on the ProductMessage passed in the intent,
 * addressed to that message's user_id and contactor through the shared HTTP API. The send button
 * first rejects empty text, then a missing message, and only then calls send, which hands the
 * request to ThreadManager. A success closes the screen, while an error or no response only shows
 * a notice, so the typed text stays for another try.
 */
package com.example.youshi.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

/**
 * Sends the logged-in user's text about a message to the message's publisher. The exchange then
 * shows in MyNewsActivity and ContactMessageDetailActivity.
 */
public class CommentActivity extends MyBaseActivity {

	public Button mLeftBtn, mSendBtn;
	public TextView mTitleTv;
	public EditText mContentEt;
	/**
	 * Message being answered: its id, user_id and contactor fill the request, and while it is null
	 * nothing can be sent.
	 */
	public ProductMessage mProductMessage;
	public ThreadManager mThreadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set first because init looks its views up with findViewById, which finds
		// nothing before setContentView.
		setContentView(R.layout.activity_comment);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		// MessageAdDetailActivity may pass null while its detail request is still running.
		mProductMessage = (ProductMessage) getIntent().getSerializableExtra("productMessage");
		mThreadManager = new ThreadManager();
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText("评论");
		mContentEt = (EditText) findViewById(R.id.et_content);
		mSendBtn = (Button) findViewById(R.id.btn_submit);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is checked before the missing message, so an empty field reports that
				// notice even when no message arrived.
				if (Utils.IsEmptyString(mContentEt.getText().toString())) {
					NotificationUtil.showNotification("评论内容不能为空");
				} else if (mProductMessage == null) {
					NotificationUtil.showNotification("网络异常");
				} else {
					send();
				}
			}
		});
	}

	private void send() {
		// The comment text is read inside onThreadRunning, when the request is built, rather than
		// when the button was pressed.
		mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
			@Override
			public MyHttpResponse onThreadRunning() {
				// The sender starts the thread, so by ContactMessageDetailActivity's rule (the
				// entry's user_id sends with 1) the flag is 1.
				return YouShiApplication.getInstance().getHttpApi().sendCommend(
						YouShiApplication.mUseInfo.getId(), YouShiApplication.mUseInfo.getUser_name(),
						mProductMessage.getId(), mContentEt.getText().toString(),
						mProductMessage.getUser_id(), mProductMessage.getContactor(), 1);
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				NotificationUtil.showNotification("发送成功");
				// Only success closes the screen; the error and null outcomes leave the activity
				// open with the text intact.
				finish();
			}

			@Override
			public void returnError(MyHttpResponse pHttpResponse) {
				NotificationUtil.showNotification("发送失败");
			}

			@Override
			public void returnNull() {
				NotificationUtil.showNotification("网络异常");
			}
		});
	}
}
