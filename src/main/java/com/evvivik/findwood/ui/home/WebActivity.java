/*
 * Shows one of two fixed web pages in a WebView, chosen by the "type" string extra. The title in
 * commonTitleView is set to match the page.
 */
package com.evvivik.findwood.ui.home;

import android.webkit.WebView;

import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;

public class WebActivity extends BaseActivity {

    private WebView mWebview;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("type");
        mWebview = findViewById(R.id.webview);
        // Only the exact string "2" selects the privacy page; any other value loads the user
        // agreement.
        if (type.equals("2")){
            commonTitleView.setTitle("隐私政策");
            mWebview.loadUrl("https://v2.company.example/agreement.html");
        }else {
            commonTitleView.setTitle("用户协议");
            mWebview.loadUrl("https://v2.company.example/user_agreement.html");
        }
    }

    @Override
    protected void initData() {

    }
}
