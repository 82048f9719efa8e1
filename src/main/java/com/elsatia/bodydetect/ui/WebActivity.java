/*
 * Shows one web page: onCreate reads the two intent extras once and loads the page with JavaScript
 * enabled.
 */
package com.elsatia.bodydetect.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elsatia.bodydetect.R;

/**
 * Shows the page in extra WEBURL under the title in extra WEBTITLE.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setTitle(getIntent().getStringExtra("WEBTITLE"));
        WebView webView = findViewById(R.id.webview_web);
        // WebView leaves JavaScript off by default, so pages that depend on scripts need this
        // line.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads once, at creation, from the intent the activity was started with.
        webView.loadUrl(getIntent().getStringExtra("WEBURL"));
    }
}
