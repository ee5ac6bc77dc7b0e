/*
 * Shows a titled page with a back button and a version line built from BuildConfig.
 */
package com.example.youshi.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.youshi.BuildConfig;
import com.example.youshi.R;
import com.example.youshi.ui.MyBaseActivity;

/**
 * Shows the app's name (from the layout) and its version.
 */
public class AboutUsActivity extends MyBaseActivity {

    public Button mLeftBtn;
    public TextView mTitleTv;
    public TextView mVersionTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout goes first so that init's findViewById calls find the views.
        setContentView(R.layout.activity_about_us);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("关于我们");
        mVersionTv = (TextView) findViewById(R.id.tv_version);
        // Name and code come from the build, e.g. VERSION_NAME 1.2 and VERSION_CODE 5 give 版本:1.2
        // (5).
        mVersionTv.setText("版本:" + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
