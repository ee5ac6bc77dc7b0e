package com.example.youshi.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.youshi.R;

/**
 * Shows an ad's web page: the "mUrl" extra in a WebView, with the "title" extra as the title.
 * Started by AdvertisementFragment.
 */
public class AdversementWebActivity extends MyBaseActivity {
    private Button mLeftBtn;
    private TextView mTitleTv;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adversement_web);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(R.id.wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("mUrl"));
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
