/*
 * Loads the logged-in user's profile from YouShiApplication.mUseInfo into editable fields, lets
 * the user pick a new avatar through SingleImageActivity, and saves everything with
 * UserInfoModify. The avatar is held in two forms: mImagePath for a newly picked local file and
 * mImgUrl for the server-side path. save uploads a picked file first and then sends the profile
 * with the device's current location. On success it copies the fields back into mUseInfo, stores
 * it with Utils.setUseInfo and returns RESULT_OK to the caller.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.HttpApi;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

/**
 * Edits the logged-in user's profile (contact, tel, company, address, avatar) and saves it with
 * UserModify into YouShiApplication.mUseInfo and the auto-login store.
 */
public class UseInfomationActivity extends MyBaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the image picker's answer.
     */
    private static final int SELECT_IMAGE = 1;

    public Button mLeftBtn;
    public TextView mTitleTv;
    public ImageView mIconIv;
    public EditText mContactEt;
    public EditText mTelEt;
    public EditText mCompanyEt;
    public EditText mAddrEt;
    public Button mSaveBtn;
    public ThreadManager mThreadManager;
    /** Local file of a newly picked avatar, null while the avatar is unchanged. */
    public String mImagePath;
    /** The avatar's path on the server, as UserModify takes it. */
    public String mImgUrl;
    /** True once a picked avatar is uploaded, so mImgUrl is a path on this server. */
    public boolean mImgUploaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout comes first so initView's findViewById calls find their views.
        setContentView(R.layout.activity_use_infomation);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // mUseInfo must be non-null here, since initObject and initView both read it without a
        // check.
        initObject();
        initView();
        initListen();
    }

    private void initObject() {
        mThreadManager = new ThreadManager();
        // mUseInfo keeps the avatar as yuming_url + path; the server wants the path alone.
        String yuming_url = YouShiApplication.getInstance().getHttpApi().yuming_url;
        // A null image becomes an empty string; e.g. yuming_url + "up/a.jpg" becomes "up/a.jpg",
        // while a value not starting with yuming_url is kept whole.
        mImgUrl = YouShiApplication.mUseInfo.getImg() == null ? "" : YouShiApplication.mUseInfo.getImg();
        if (mImgUrl.startsWith(yuming_url)) {
            mImgUrl = mImgUrl.substring(yuming_url.length());
        }
    }

    private void initView() {
        UserInfo localUserInfo = YouShiApplication.mUseInfo;
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("个人资料");
        mIconIv = (ImageView) findViewById(R.id.iv_icon);
        mContactEt = (EditText) findViewById(R.id.et_contact);
        mTelEt = (EditText) findViewById(R.id.et_tel);
        mCompanyEt = (EditText) findViewById(R.id.et_company);
        mAddrEt = (EditText) findViewById(R.id.et_address);
        mSaveBtn = (Button) findViewById(R.id.btn_submit);
        mContactEt.setText(localUserInfo.getContactor());
        mTelEt.setText(localUserInfo.getTel());
        mCompanyEt.setText(localUserInfo.getCompany());
        mAddrEt.setText(localUserInfo.getAddr());
        // An empty image shows the bundled default; otherwise the stored full URL is loaded with
        // surrounding spaces trimmed.
        if (Utils.IsEmptyString(localUserInfo.getImg())) {
            mIconIv.setImageResource(R.drawable.default_pic);
        } else {
            YouShiApplication.imageLoader.displayImage(localUserInfo.getImg().trim(), mIconIv);
        }
    }

    private void initListen() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setClass(UseInfomationActivity.this, SingleImageActivity.class);
                // SELECT_IMAGE ties the picker's result back to onActivityResult.
                startActivityForResult(localIntent, SELECT_IMAGE);
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no validation: every field is sent as typed, empty ones included.
                save();
            }
        });
    }

    private void save() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                HttpApi localHttpApi = YouShiApplication.getInstance().getHttpApi();
                // Upload happens only for a newly picked file; without one, mImgUrl keeps the path
                // derived in initObject.
                if (mImagePath != null) {
                    // UploadImage gives "" on failure; the old avatar is kept then.
                    String localUrl = localHttpApi.UploadImage(Utils.compressLimitKb(mImagePath));
                    if (!Utils.IsEmptyString(localUrl)) {
                        mImgUrl = localUrl;
                        mImgUploaded = true;
                        // Clearing the local path means a retry after a failed modify reuses the
                        // uploaded path instead of uploading again.
                        mImagePath = null;
                    }
                }
                // The position is the device's current one, as the list requests send it.
                return localHttpApi.UserInfoModify(YouShiApplication.mUseInfo.getId(), mContactEt.getText().toString(), mTelEt.getText().toString(),
                        mCompanyEt.getText().toString(), mAddrEt.getText().toString(),
                        YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon(), mImgUrl);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                UserInfo localUserInfo = YouShiApplication.mUseInfo;
                localUserInfo.setContactor(mContactEt.getText().toString());
                localUserInfo.setTel(mTelEt.getText().toString());
                localUserInfo.setCompany(mCompanyEt.getText().toString());
                localUserInfo.setAddr(mAddrEt.getText().toString());
                // The image is replaced only after an upload; mUseInfo holds full URLs, so the
                // prefix is added back, e.g. "up/a.jpg" becomes yuming_url + "up/a.jpg".
                if (mImgUploaded) {
                    localUserInfo.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + mImgUrl);
                }
                // Persisting the updated object keeps the stored profile in step with the
                // in-memory one.
                Utils.setUseInfo(localUserInfo);
                NotificationUtil.showNotification("保存成功");
                // RESULT_OK tells the caller the profile was changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {
                NotificationUtil.showNotification("保存失败");
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SingleImageActivity returns RESULT_OK with the picked file's path as the String "ImagesUrl".
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null
                && !Utils.IsEmptyString(data.getStringExtra("ImagesUrl"))) {
            // Only the local path is kept here; the upload waits until save.
            mImagePath = data.getStringExtra("ImagesUrl");
            YouShiApplication.imageLoader.displayImage("file://" + mImagePath, mIconIv);
        }
    }
}
