/*
 * Shows one system message: its title, body and time come from the SystemNew passed in the
 * "systemNew" extra, and its pictures are fetched by message id on a ThreadManager task. The
 * fetched relative paths replace mUrlList, and MessageAdapter draws each as a square image in the
 * SpecialListView, loaded from the server base URL plus that path. Until the fetch succeeds the
 * list has no rows.
 */
package com.example.youshi.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.SystemNew;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetSystemImgRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.SpecialListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemNewDetailActivity extends MyBaseActivity {


    public Button mLeftBtn;

    public ThreadManager mThreadManager;
    public TextView mTitleTv;
    public SpecialListView mSpecialListView;
    public MessageAdapter mMessageAdapter;
    public TextView mContentTv;
    public TextView mTimeTv;
    public TextView mSystemTitleTv;
    /**
     * Relative image paths; starts empty so the adapter shows no rows, then is replaced, not
     * filled, by returnSuccess.
     */
    public List<String> mUrlList;
    public SystemNew mSystemNew;

    /**
     * The layout is set before init because init looks views up; inside init the intent is read
     * first so initView can fill the text fields.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_new_detail);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        getIntentMessage();
        initObject();
        initView();
        initListen();
        initWork();
    }

    private void getIntentMessage() {
        mSystemNew = (SystemNew) getIntent().getSerializableExtra("systemNew");
    }

    private void initObject() {
        mThreadManager = new ThreadManager();
        mMessageAdapter = new MessageAdapter();
        mUrlList = new ArrayList<>();
    }

    private void initView() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mSpecialListView = (SpecialListView) findViewById(R.id.lv_new_image);
        mSystemTitleTv = (TextView)findViewById(R.id.tv_title);
        mContentTv = (TextView)findViewById(R.id.tv_content);
        mTimeTv = (TextView)findViewById(R.id.tv_time);

        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv.setText("消息详情");
        mSpecialListView.setAdapter(mMessageAdapter);
        // Without the extra the text fields keep their layout defaults.
        if (mSystemNew != null) {
            mSystemTitleTv.setText(mSystemNew.getTitle());
            mContentTv.setText(mSystemNew.getContent());
            mTimeTv.setText(mSystemNew.getTm());
        }
    }

    private void initListen() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initWork() {


        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                ReleaseManager.printLog("initWork");
                // Asks the server for this message's picture paths by its msg_id; the response
                // object is unpacked in returnSuccess.
                return YouShiApplication.getInstance().getHttpApi().getSystemNewImg(mSystemNew.getMsg_id());
            }

            @Override
            public void returnSuccess(final MyHttpResponse pHttpResponse) {
                GetSystemImgRes localGetSystemImgRes =
                        (GetSystemImgRes) pHttpResponse.retObject;
                // Points the field at the response's list; the adapter reads mUrlList on every
                // call, so notifying is enough to show the new rows.
                mUrlList = localGetSystemImgRes.mImageUrlList;
                mMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(final MyHttpResponse pHttpResponse) {

            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUrlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder localViewHolder;
            if (convertView == null) {
                convertView = View.inflate(SystemNewDetailActivity.this, R.layout.item_message_pic, null);
                localViewHolder = new ViewHolder();
                localViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_message);
                convertView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams layoutParams = localViewHolder.mImageView.getLayoutParams();
            // Each picture is a square 30 pixels narrower than the screen: on a 1080-pixel-wide
            // screen, 1050 by 1050.
            layoutParams.width = YouShiApplication.getInstance().SCREEN_WIDTH - 30;
            layoutParams.height = layoutParams.width;

            // Paths from the server are relative, so base_url is prefixed; trim drops surrounding
            // whitespace.
            YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mUrlList.get(position).trim(), localViewHolder.mImageView, YouShiApplication.defaultOptions);
            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
        }
    }
}
