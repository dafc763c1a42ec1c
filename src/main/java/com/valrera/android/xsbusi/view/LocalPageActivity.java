/*
 * Shows one web page in a WebView built in code, loading the URL passed in the launching intent's
 * "url" extra.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * An in-app screen showing one page of the server.
 */
public class LocalPageActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // AccountTest expects the server URL plus /page/ and the page name here.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
