/*
 * Shows one web page under a toolbar. The caller's "title" extra fills the header and its "url"
 * extra is loaded. PageWebClient keeps link navigation inside the WebView and shows the progress
 * bar while each page loads. The toolbar's up arrow acts as back.
 */
package com.cs.afrahcom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.afrahcom.R;

public class SocialMediaWebView extends AppCompatActivity {

    private ProgressBar progressBar;
    Toolbar toolbar;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webview = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.header_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        // Requires the starting intent to carry extras; both "title" and "url" are read from them.
        titleView.setText(getIntent().getExtras().getString("title"));

        webview.loadUrl(getIntent().getExtras().getString("url"));
        webview.setWebViewClient(new PageWebClient());
        webview.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled for every page this view loads, including followed links.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow behaves like the back key and leaves this screen.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private class PageWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every link is loaded in this same WebView, and returning true tells the WebView the
            // load is handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden once a page finishes loading; onPageStarted shows it again for the next
            // navigation.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }
}
