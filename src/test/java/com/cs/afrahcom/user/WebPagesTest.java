/*
 * Robolectric tests for the two web pages. The terms screen reads the language from LANGUAGE_PREFS
 * and loads its HTML as data, so the test checks both the header title and the loaded text in
 * English and in Arabic. The other page takes a title and a URL from its intent and loads that
 * URL.
 */
package com.cs.afrahcom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.SocialMediaWebView;
import com.cs.afrahcom.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U17: the terms page (English and Arabic) and a page opened by its url under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The language must be committed before the activity is built, since the screen reads it while
     * it is being set up.
     */
    private WebViewActivity terms(String language) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE_PREFS", 0).edit()
                .putString("language", language).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webview_toshow", "user");
        // setup() carries the activity through create, start and resume, so the title and the
        // WebView content are in place when it returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void termsShownInEnglishAndArabic() {
        WebViewActivity en = terms("En");
        assertEquals("Terms and Conditions", ((TextView) en.findViewById(R.id.header_title)).getText().toString());
        // The terms come through loadData rather than a URL, so the shadow's last load data holds
        // the HTML to inspect.
        String html = shadowOf((WebView) en.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(html.contains("1. Clause: Definitions"));

        // A second activity is built after the preference changes to Arabic; the English one is
        // not reused.
        WebViewActivity ar = terms("Ar");
        assertEquals("الأحكام والشروط", ((TextView) ar.findViewById(R.id.header_title)).getText().toString());
        // The Arabic page is checked only for its right-to-left style, not for its clause text.
        assertTrue(shadowOf((WebView) ar.findViewById(R.id.webView)).getLastLoadData().data.contains("direction: rtl"));
    }

    @Test
    public void pageLoadsItsUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialMediaWebView.class)
                .putExtra("title", "Terms").putExtra("url", "http://backend.example/terms/index");
        // The title extra becomes the header text and the url extra is passed to the WebView
        // unchanged.
        SocialMediaWebView page = Robolectric.buildActivity(SocialMediaWebView.class, intent).setup().get();
        assertEquals("Terms", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        assertEquals("http://backend.example/terms/index",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
