/*
 * Starts WebViewActivity with URL and title extras and reads back what the screen shows.
 */
package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.netease.briritec.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page loads the given URL under the given title. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends PhoneTest {
    @Test
    public void opensUrlWithTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("arg_url", "https://legal.example/license/privacy-policy-v2.html")
                .putExtra("arg_title", "Privacy");
        // setup() runs create through resume, so the title text and the web view already exist.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Privacy", activity.binding.titleText.getText().toString());
        // The web view is the first child of the container, and its shadow records the last URL
        // passed to loadUrl.
        WebView webView = (WebView) activity.binding.webContainer.getChildAt(0);
        assertEquals("https://legal.example/license/privacy-policy-v2.html", shadowOf(webView).getLastLoadedUrl());
    }
}
