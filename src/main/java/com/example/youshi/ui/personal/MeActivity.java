/*
 * Shows the personal-center screen: avatar, name and score, rows leading to other personal
 * screens, a new-message marker and a login/logout button. Each onResume calls initWork, which
 * sets the marker from stored tip flags. When YouShiApplication.mUseInfo holds a user with a
 * non-zero id, initWork repeats that user's login through ThreadManager, merges locally kept
 * fields into the fresh server user and fills the views. mUserInfo is set only by that refresh,
 * and the rows that need a login test it. A separate pair of methods re-encodes a local picture as
 * JPEG and uploads it as the new avatar.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MeActivity extends MyBaseActivity {
    public PreferencesUtils mPreferencesUtils;
    public ThreadManager mThreadManager;
    private TextView mTitleTv;
    private Button mRightBtn;
    private ImageView mImageView;
    private TextView mUserNameTv;
    private TextView mUserScore;
    public RelativeLayout mUseInfoRl;
    public RelativeLayout mMyMessageRl;
    public RelativeLayout mMyFavRl;
    public RelativeLayout mMyNewRl;
    private ImageView mNewFlagIv;
    public RelativeLayout mAboutUsRl;
    public RelativeLayout mFeedBackRl;
    /**
     * Set only in initWork's returnSuccess and zeroed on logout. A null value or id 0 counts as
     * logged out for the right button and the gated rows.
     */
    public UserInfo mUserInfo;
    /**
     * Admin row, shown when the refreshed user's right_flag is 1.
     */
    public LinearLayout mManageMessageLL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWork();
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
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mRightBtn = (Button) findViewById(R.id.btn_right);
        mImageView = (ImageView) findViewById(R.id.iv_my_icon);
        mUserNameTv = (TextView) findViewById(R.id.tv_my_username);
        mUserScore = (TextView) findViewById(R.id.tv_score);
        mUseInfoRl = (RelativeLayout) findViewById(R.id.rl_use_info);
        mMyMessageRl = (RelativeLayout) findViewById(R.id.rl_my_message);
        mMyFavRl = (RelativeLayout) findViewById(R.id.rl_my_fav);
        mMyNewRl = (RelativeLayout) findViewById(R.id.rl_news);
        mNewFlagIv = (ImageView) findViewById(R.id.iv_new_flag);
        mAboutUsRl = (RelativeLayout) findViewById(R.id.rl_about_us);
        mFeedBackRl = (RelativeLayout) findViewById(R.id.rl_feedback);
        mManageMessageLL = (LinearLayout) findViewById(R.id.ll_manage_message);
        mTitleTv.setText("个人中心");
        mTitleTv.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        // Starts with the login label; returnSuccess switches it to the logout label once a
        // logged-in user is loaded.
        mRightBtn.setText("登录");
    }


    private void initListen() {
        mRightBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, opens LoginActivity for result with code 100. When logged in,
                // logs out in place.
                if (mUserInfo == null || mUserInfo.getId() == 0) {
                    Intent localIntent = new Intent();
                    localIntent.setClass(MeActivity.this, LoginActivity.class);
                    startActivityForResult(localIntent, 100);
                } else {
                    // After a refresh, mUserInfo and YouShiApplication.mUseInfo refer to the same
                    // object, so setId(0) and clear() act on it. setUseInfo(null) drops the
                    // persisted copy.
                    mUserInfo.setId(0);
                    mUserNameTv.setText("");
                    mUserScore.setText("");
                    mRightBtn.setText("登录");
                    mImageView.setImageResource(R.drawable.card_userinfo_d);
                    YouShiApplication.mUseInfo.clear();
                    Utils.setUseInfo(null);
                    // Logging out also hides the admin 管理资讯 row.
                    mManageMessageLL.setVisibility(View.GONE);
                }

            }
        });
        mUseInfoRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null || mUserInfo.getId() == 0) {
                    NotificationUtil.showNotification("请登录");
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setClass(MeActivity.this, UseInfomationActivity.class);
                    // Request codes 101 and 102 are not read back: onActivityResult only calls
                    // super, and onResume does the refresh.
                    startActivityForResult(localIntent, 101);
                }
            }
        });
        mMyMessageRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null || mUserInfo.getId() == 0) {
                    NotificationUtil.showNotification("请登录");
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setClass(MeActivity.this, MyMessageActivity.class);
                    startActivityForResult(localIntent, 102);
                }
            }
        });
        mMyFavRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null || mUserInfo.getId() == 0) {
                    NotificationUtil.showNotification("请登录");
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setClass(MeActivity.this, MyFavMessageActivity.class);
                    startActivity(localIntent);
                }
            }
        });
        mMyNewRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null || mUserInfo.getId() == 0) {
                    NotificationUtil.showNotification("请登录");
                }
                else {
                    Intent localIntent = new Intent();
                    localIntent.setClass(MeActivity.this, MyNewsActivity.class);
                    startActivity(localIntent);
                }
            }
        });
        mAboutUsRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About and feedback need no login.
                Intent localIntent = new Intent();
                localIntent.setClass(MeActivity.this, AboutUsActivity.class);
                startActivity(localIntent);
            }
        });
        mFeedBackRl.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setClass(MeActivity.this, FeedBackActivity.class);
                startActivity(localIntent);
            }
        });
        mManageMessageLL.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent();
                localIntent.setClass(MeActivity.this, AllMessageActivity.class);
                startActivity(localIntent);
            }
        });
    }
    public void initWork(){
        // The marker shows when either the contact or the system tip flag equals 1; any other
        // values hide it.
        int localContactFlag = mPreferencesUtils.getContactTip();
        int localSystemFlag = mPreferencesUtils.getSystemTip();
        if(localContactFlag == 1 || localSystemFlag == 1){
            mNewFlagIv.setVisibility(View.VISIBLE);
        }
        else{
            mNewFlagIv.setVisibility(View.GONE);
        }
        final UserInfo localUserInfo = YouShiApplication.mUseInfo;
        // With no stored user, or id 0, the request is skipped and the views keep their current
        // content.
        if(localUserInfo == null || localUserInfo.getId() == 0) {
            return;
        }
        mThreadManager.startMultThread(MeActivity.this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // Repeats the original login. The password is sent only for type 1, and the stored
                // WeChat and QQ ids let types 2 and 3 log in again.
                int use_type = localUserInfo.getUse_type();
                String pwd = "";
                if(use_type == 1) {
                    pwd = localUserInfo.getUser_pwd();
                }
                String useName = localUserInfo.getUser_name();
                String webChatId = localUserInfo.getWei_id();
                String qqId = localUserInfo.getQq_id();
                MyHttpResponse pHttpResponse = YouShiApplication.getInstance().getHttpApi().Login(use_type, useName, pwd, webChatId, qqId);
                if(pHttpResponse.retCode.equals("0")) {
                    LoginRes localLoginRes = (LoginRes)pHttpResponse.retObject;
                    // The server user lacks the locally held password and social ids, so they are
                    // copied from the current global user before it is replaced.
                    localLoginRes.app_user.setUser_pwd(YouShiApplication.getInstance().mUseInfo.getUser_pwd());
                    localLoginRes.app_user.setWei_id(YouShiApplication.getInstance().mUseInfo.getWei_id());
                    localLoginRes.app_user.setQq_id(YouShiApplication.getInstance().mUseInfo.getQq_id());
                    // Type 1 images are server-relative and get the prefix, so a path p becomes
                    // yuming_url + p. Other types keep the platform icon saved at login.
                    if(localLoginRes.app_user.getUse_type() == 1) {
                        localLoginRes.app_user.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + localLoginRes.app_user.getImg());
                    }
                    else{
                        localLoginRes.app_user.setImg(YouShiApplication.getInstance().mUseInfo.getImg());
                    }
                    // The merged user replaces the global one and is persisted; returnSuccess then
                    // reads it back from the global.
                    YouShiApplication.getInstance().mUseInfo = localLoginRes.app_user;
                    Utils.setUseInfo(YouShiApplication.getInstance().mUseInfo);
                }
                return pHttpResponse;
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                    mUserInfo = YouShiApplication.mUseInfo;
                    // Views change only for a non-zero id. An empty image falls back to
                    // default_pic; otherwise the trimmed URL is loaded by the shared imageLoader.
                    if (mUserInfo.getId() != 0) {
                        if (Utils.IsEmptyString(mUserInfo.getImg())) {
                            mImageView.setImageResource(R.drawable.default_pic);
                        } else {
                            YouShiApplication.imageLoader.displayImage(mUserInfo.getImg().trim(), mImageView);
                        }
                        mUserNameTv.setText(mUserInfo.getUser_name());
                        mUserScore.setText("积分:" + mUserInfo.getScore());
                        mRightBtn.setText("注销");
                    }
                    // The admin row follows right_flag on every refresh, so it is also hidden when
                    // a user no longer has the flag.
                    if(mUserInfo.getRight_flag() == 1){
                        mManageMessageLL.setVisibility(View.VISIBLE);
                    } else {
                        mManageMessageLL.setVisibility(View.GONE);
                    }

            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {

            }

            @Override
            public void returnNull() {
                // returnError is empty, so a rejected refresh leaves the views as they were; only
                // this callback shows the network notice.
                NotificationUtil.showNotification("网络异常");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateQqOrWeChatIcon(final String pUrl) {
        // Uploads the file at pUrl and stores yuming_url plus the returned path as the user's
        // image. It then sends UserInfoModify with the user's current contact, phone, company,
        // address and coordinates next to the new path. All three callbacks are empty, so nothing
        // on screen reports the result.
        mThreadManager.startMultThread(this, false, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                String retUrl = YouShiApplication.getInstance().getHttpApi().UploadImage(pUrl);
                YouShiApplication.mUseInfo.setImg(YouShiApplication.getInstance().getHttpApi().yuming_url + retUrl);
                // Saved to Utils' file, which auto-login reads.
                Utils.setUseInfo(YouShiApplication.mUseInfo);
                String mModifyContact = YouShiApplication.mUseInfo.getContactor();
                String mModifyTel = YouShiApplication.mUseInfo.getTel();
                String mModifyCompany = YouShiApplication.mUseInfo.getCompany();
                String mModifyAddr = YouShiApplication.mUseInfo.getAddr();
                double lat = YouShiApplication.mUseInfo.getLat();
                double lon = YouShiApplication.mUseInfo.getLon();
                return YouShiApplication.getInstance().getHttpApi().UserInfoModify(YouShiApplication.getInstance().mUseInfo.getId(), mModifyContact, mModifyTel, mModifyCompany, mModifyAddr, lat, lon, retUrl);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {

            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {

            }

            @Override
            public void returnNull() {

            }
        });
    }

    public void saveQqOrWeChatToServer(String url) {
        final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        final int quality = 100;
        OutputStream stream = null;
        Bitmap bmp = YouShiApplication.imageLoader.loadImageSync("file://" + url);
        // The cache file is named by the MD5 of the current time in milliseconds plus .jpg, so for
        // time t it is cacheDir/md5(t).jpg, and calls in different milliseconds write different
        // files.
        String fileName = YouShiApplication.cacheDir.getAbsolutePath() + File.separator + Utils.getMd5(String.valueOf(System.currentTimeMillis())) + ".jpg";
        try {
            stream = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file could not be opened, nothing is written or uploaded.
        if (stream == null) {
            return;
        }
        // A null bitmap or a failed compress leaves saved false. The stream is closed either way,
        // and only a written file is passed to updateQqOrWeChatIcon. Quality 100 is the highest
        // JPEG setting.
        boolean saved = bmp != null && bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (saved) {
            updateQqOrWeChatIcon(fileName);
        }

    }
}
