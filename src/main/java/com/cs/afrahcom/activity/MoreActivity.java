/*
 * Lists the More menu and routes each tap: the caterers screen, the terms page in WebViewActivity,
 * three social pages in SocialMediaWebView, or a language switch. The language read at creation
 * both picks the layout and is the value the switch flips, so one tap always moves to the other
 * language and closes this screen.
 */
package com.cs.afrahcom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.cs.afrahcom.R;

/**
 * More: the caterers, the terms and conditions, the app's pages, and the language; changing the
 * language returns RESULT_OK so that MainActivity restarts in it.
 */
public class MoreActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences languagePrefs;
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preference file and key the other screens read, with "En" as the default when
        // nothing is stored yet.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_more);
        } else {
            setContentView(R.layout.activity_more_ar);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.more_caterers).setOnClickListener(this);
        findViewById(R.id.more_terms).setOnClickListener(this);
        findViewById(R.id.more_facebook).setOnClickListener(this);
        findViewById(R.id.more_twitter).setOnClickListener(this);
        findViewById(R.id.more_instagram).setOnClickListener(this);
        findViewById(R.id.more_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_caterers:
                startActivity(new Intent(this, CaterersActivity.class));
                break;
            case R.id.more_terms:
                // Passes "user" under the extra "webview_toshow"; which page appears depends on
                // how WebViewActivity reads that extra.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("webview_toshow", "user"));
                break;
            case R.id.more_facebook:
                openPage("Facebook", "https://www.facebook.com/");
                break;
            case R.id.more_twitter:
                openPage("Twitter", "https://twitter.com/");
                break;
            case R.id.more_instagram:
                openPage("Instagram", "https://www.instagram.com/");
                break;
            case R.id.more_language:
                // Flips from the language this screen was created in: "En" in any case becomes
                // "Ar", and anything else becomes "En". commit() writes synchronously, so the new
                // value is stored before finish() hands RESULT_OK back to the caller.
                languagePrefs.edit().putString("language", language.equalsIgnoreCase("En") ? "Ar" : "En").commit();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * All three social entries share this launcher, which passes the title and URL as the extras
     * "title" and "url".
     */
    private void openPage(String title, String url) {
        Intent intent = new Intent(this, SocialMediaWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
