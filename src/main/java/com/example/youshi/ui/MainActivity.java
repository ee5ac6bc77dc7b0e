/*
 * Hosts the app's five-tab main screen, where a bottom radio group switches a TabHost of child
 * activities. On creation it builds its helpers, the tabs and the screen metrics, then starts a
 * daily update check, two repeating background polls and a GPS prompt. Each poll runs its request
 * through ThreadManager, stores a flag in preferences, redraws the "me" tab icon from both stored
 * flags and posts a delayed message to its handler, which starts the next poll 60 seconds later. A
 * back press must come twice within two seconds to exit.
 */
package com.example.youshi.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.SystemNew;
import com.example.youshi.manager.AppManager;
import com.example.youshi.manager.AppUpdateManage;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetContactNewTipRes;
import com.example.youshi.net.httpRes.GetSystemNewRes;
import com.example.youshi.ui.company.CompanyActivity;
import com.example.youshi.ui.message.MessageActivity;
import com.example.youshi.ui.personal.MeActivity;
import com.example.youshi.ui.product.ProductActivity;
import com.example.youshi.ui.widget.TipsDialog;
import com.example.youshi.util.LocationManager;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

import java.util.List;

public class MainActivity extends TabActivity {

    RadioGroup radioGroup;
    private TabHost tabHost;
    /**
     * Set once the bottom bar's height has been recorded, so the pre-draw listener writes it a
     * single time.
     */
    private boolean mHasMeasure;
    private FrameLayout mBottomFl;
    /**
     * Time of the last back press that showed the exit hint; zero until then, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private TipsDialog mTipsDialog;//GPS 提示dialog
    private PreferencesUtils mPreferencesUtils;
    private ThreadManager mThreadManager;
    private AppUpdateManage mAppUpdateManage;
    private RadioButton mMeRb;
    /**
     * Pause in milliseconds between the end of one poll and the start of the next.
     */
    private int mDelayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * The order matters: initWork uses the preferences, thread manager and dialog made in
     * initObject, and the poll callbacks use mMeRb, which initTab sets.
     */
    public void init() {
        initObject();
        initView();
        initWork();
    }

    public void initObject() {
        mThreadManager = new ThreadManager();
        mTipsDialog = new TipsDialog(MainActivity.this, "开启GPS定位，获取更精准的位置", "打开", "取消");
        mPreferencesUtils = new PreferencesUtils(this);
        mAppUpdateManage = AppUpdateManage.getInstance(MainActivity.this);
        // 60 * 1000 ms, so each poll repeats about once a minute after the last one finishes.
        mDelayTime = 60 * 1000;
    }

    public void initView() {
        initTab();
        initScreenSize();
    }

    public void initWork() {
        checkUpdate();
        ContactTipCheck();
        SystemTipCheck();
        getGpsTip();
    }

    //菜单tab
    public void initTab() {
        tabHost = this.getTabHost();
        TabHost.TabSpec spec;
        Intent intent;
        // Tabs are added in this order, so index 0 is the first tab. Each tag here must match the
        // tag passed to setCurrentTabByTag in the radio listener below.
        intent = new Intent().setClass(this, HostActivity.class);
        spec = tabHost.newTabSpec("首页")
                .setIndicator("首页").setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ProductActivity.class);
        spec = tabHost.newTabSpec("产品").setIndicator("产品")
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, CompanyActivity.class);
        spec = tabHost.newTabSpec("企业").setIndicator("企业")
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, MessageActivity.class);
        spec = tabHost.newTabSpec("资讯").setIndicator("资讯")
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, MeActivity.class);
        spec = tabHost.newTabSpec("我").setIndicator("我").setContent(intent);
        tabHost.addTab(spec);

        this.mMeRb = (RadioButton) findViewById(R.id.main_table_me);

        RadioButton radio_button0 = (RadioButton) findViewById(R.id.main_tab_host);
        // The first radio button is checked and tab 0 is selected together, so the radio group and
        // the TabHost start in step.
        radio_button0.setChecked(true);
        tabHost.setCurrentTab(0);
        radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Each radio button id maps to one tab tag. An id with no case leaves the
                        // current tab unchanged.
                        switch (checkedId) {

                            case R.id.main_tab_host:

                                MainActivity.this.tabHost
                                        .setCurrentTabByTag("首页");

                                break;

                            case R.id.main_tab_product:

                                MainActivity.this.tabHost.setCurrentTabByTag("产品");

                                break;

                            case R.id.main_tab_html:

                                MainActivity.this.tabHost.setCurrentTabByTag("企业");

                                break;

                            case R.id.main_tab_near:

                                MainActivity.this.tabHost.setCurrentTabByTag("资讯");

                                break;

                            case R.id.main_table_me:

                                MainActivity.this.tabHost.setCurrentTabByTag("我");

                                break;

                        }

                    }

                });

    }

    private void initScreenSize()
    {
        // The window's pixel size is stored in static fields on the application class, where other
        // code can read it.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                localDisplayMetrics);
        YouShiApplication.SCREEN_WIDTH = localDisplayMetrics.widthPixels;
        YouShiApplication.SCREEN_HEIGHT = localDisplayMetrics.heightPixels;

        mBottomFl = (FrameLayout) findViewById(R.id.tab_bottom_fl);
        // The bar's measured height is only known after layout. This listener runs before each
        // draw but records the height only the first time, and returning true lets that draw go
        // ahead.
        mBottomFl.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener(){
                    @Override
                    public boolean onPreDraw(){
                        if (!mHasMeasure)
                        {
                            YouShiApplication.SCREEN_TAB_BOTTOM_HEIGHT = mBottomFl.getMeasuredHeight();
                            mHasMeasure = true;
                        }
                        return true;
                    }
                });

    }

    private void checkUpdate() {
        long now = System.currentTimeMillis();
        // 86400 * 1000 = 86,400,000 ms, one day. This fits in an int before it is widened to long.
        long oneDayDuration = 86400 * 1000;
        // Both directions are tested, so a stored time more than a day in the future also triggers
        // a check, as well as one more than a day in the past. The new time is saved right after
        // the request is made, whatever its outcome.
        if (mPreferencesUtils.getUpdateTime() - now > oneDayDuration ||
                now - mPreferencesUtils.getUpdateTime() > oneDayDuration)
        {
            mAppUpdateManage.updateCheck(0);
            //记录检查更新时间
            mPreferencesUtils.setUpdateTime(now);
        }
    }

    //检查联系人提醒
    private void ContactTipCheck() {
        // An id of 0 means no logged-in user. Returning here also means no contact poll is
        // scheduled, so this check does not run again until ContactTipCheck is called another way.
        if(YouShiApplication.mUseInfo.getId() == 0){
            return;//未登录
        }
        mThreadManager.startMultThread(MainActivity.this, false, new ThreadManager.ResultListen() {

            @Override
            public MyHttpResponse onThreadRunning() {
                MyHttpResponse response = YouShiApplication.getInstance()
                        .getHttpApi()
                        .getContactNewTip(YouShiApplication.mUseInfo.getId());
                return response;
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                GetContactNewTipRes mRes = (GetContactNewTipRes)pHttpResponse.retObject;
                // The server flag is saved first and then read back with the stored system flag.
                // The icon shows the alert image if either flag is 1, so whichever poll finishes
                // last sets the icon from both.
                mPreferencesUtils.setContactTip(mRes.flag);
                int local_contact_flag = mPreferencesUtils.getContactTip();
                int local_system_flag = mPreferencesUtils.getSystemTip();

                ReleaseManager.printLog("ContactTipCheck:",String.valueOf(local_contact_flag) + String.valueOf(local_system_flag));

                if(local_contact_flag == 1 || local_system_flag == 1){
                    Drawable img_top = getResources().getDrawable(R.drawable.btn_me_two);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its own minimum size before it is placed above the text.
                    img_top.setBounds(0, 0, img_top.getMinimumWidth(), img_top.getMinimumHeight());
                    mMeRb.setCompoundDrawables(null,img_top,null,null);
                }else{
                    Drawable img_top = getResources().getDrawable(R.drawable.btn_me);
                    img_top.setBounds(0, 0, img_top.getMinimumWidth(), img_top.getMinimumHeight());
                    mMeRb.setCompoundDrawables(null,img_top,null,null);
                }

                // Every outcome (success, error or null) schedules the next poll, so the chain
                // keeps going after a failed request.
                mContactTipHandle.sendEmptyMessageDelayed(0,mDelayTime);

            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {

                mContactTipHandle.sendEmptyMessageDelayed(0,mDelayTime);
            }

            @Override
            public void returnNull() {

                mContactTipHandle.sendEmptyMessageDelayed(0,mDelayTime);
            }
        });
    }

    //系统消息提醒
    private void SystemTipCheck() {
        mThreadManager.startMultThread(MainActivity.this, false, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                MyHttpResponse response = YouShiApplication.getInstance()
                        .getHttpApi()
                        .getSystemNew(1,20);
                return response;
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse) {
                GetSystemNewRes systemNewRes = (GetSystemNewRes)pHttpResponse.retObject;
                // The list becomes a 0/1 flag, where 1 means at least one message is not yet read,
                // and is saved before both flags are read back for the icon.
                mPreferencesUtils.setSystemTip(getSystemTip(systemNewRes.mSystemNewList));
                int local_contact_flag = mPreferencesUtils.getContactTip();
                int local_system_flag = mPreferencesUtils.getSystemTip();

                ReleaseManager.printLog("SystemTipCheck:",String.valueOf(local_contact_flag) + String.valueOf(local_system_flag));

                if(local_contact_flag == 1 || local_system_flag == 1){
                    Drawable img_top = getResources().getDrawable(R.drawable.btn_me_two);
                    img_top.setBounds(0, 0, img_top.getMinimumWidth(), img_top.getMinimumHeight());
                    mMeRb.setCompoundDrawables(null,img_top,null,null);
                }else{
                    Drawable img_top = getResources().getDrawable(R.drawable.btn_me);
                    img_top.setBounds(0, 0, img_top.getMinimumWidth(), img_top.getMinimumHeight());
                    mMeRb.setCompoundDrawables(null,img_top,null,null);
                }

                // As in the contact poll, each of the three outcomes schedules the next run
                // through its handler, which is what keeps this poll repeating.
                mSystemTipHandle.sendEmptyMessageDelayed(0,mDelayTime);

            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse) {
                mSystemTipHandle.sendEmptyMessageDelayed(0,mDelayTime);

            }

            @Override
            public void returnNull() {
                mSystemTipHandle.sendEmptyMessageDelayed(0,mDelayTime);
            }
        });

    }
    /**
     * These handlers are created with the activity on the main thread, so handleMessage and the
     * next check start from that thread. A destroyed activity checks no more, so the polling
     * ends with it.
     */
    public Handler mContactTipHandle = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDestroyed()) {
                ContactTipCheck();
            }
        }
    };
    public Handler mSystemTipHandle = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDestroyed()) {
                SystemTipCheck();
            }
        }
    };

    /**
     * Returns 1 if any listed message is unread and 0 otherwise. If no read ids are stored, a
     * non-empty list gives 1 and an empty list gives 0.
     */
    public int getSystemTip(List<SystemNew> pList){
        int size = 0;
        String str_msg_id = Utils.getSystemNew();
        if(Utils.IsEmptyString(str_msg_id)) {
            if (pList.isEmpty()){
                size = 0;
            }else{
                size = 1;
            }
        }else if(pList.isEmpty()){
            return 0;
        }else{
            for (int i = 0; i < pList.size(); i++) {
                // A list entry counts as read when its whole id is in the stored string. With
                // stored "12&&&15&&&", ids 12 and 15 give size 2, equal to the list size, so the
                // result is 0; ids 12 and 16 give size 1, so the result is 1. A leading "&&&"
                // makes each stored id whole, so "5&&&" is not matched inside "15&&&".
                if(("&&&" + str_msg_id).contains("&&&" + pList.get(i).getMsg_id() + "&&&")){
                    size++;
                }
            }
            // The result is 0 only when every entry matched. An id listed twice counts twice, so
            // the comparison is still made against the full list size.
            if(size == pList.size()){
                size = 0;
            }else{
                size = 1;
            }
        }
        return size;
    }
    //检查gps 定位是否打开
    public void getGpsTip() {
        // The dialog is shown only when GPS is off. Its listeners are set each time before it is
        // shown.
        if(!Utils.isGPSEnable(this)){
            mTipsDialog.setBtnOkClickListener(new TipsDialog.btnOkClickListener() {
                @Override
                public void btnOkClick(View view) {
                    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 100 ties the return from the location settings screen to
                    // onActivityResult below.
                    startActivityForResult(intent, 100);
                }
            });
            mTipsDialog.setBtnCancleClickListener(new TipsDialog.btnCancelClickListener() {
                @Override
                public void btnCancelClick(View view) {
                    mTipsDialog.dismiss();
                }
            });
            mTipsDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the result code, returning from the settings screen closes the dialog and
        // starts location updates, even if the user left GPS off.
        if (requestCode == 100) {
            mTipsDialog.dismiss();
            LocationManager locationManager = LocationManager.getInstance();
            locationManager.start();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isCallSuper = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //判断是否连续按两次退出程序
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                NotificationUtil.showNotification("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.AppExit();
            }
            // Back key-down events are always consumed here and never reach super. Key-up events
            // and all other keys take the else branch.
            isCallSuper = true;
        }else{
            isCallSuper = super.dispatchKeyEvent(event);
        }
        return isCallSuper;
    }

}
