/*
 * Checks that SchemeHandler.INSTANCE sends each custom-scheme link to its screen, using a plain
 * host activity. Every link goes through open, which requires handleUrl to accept it and then
 * takes the one intent it started. Each call consumes that intent, so each check reads only its
 * own link's result.
 */
package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.WebViewActivity;
import com.netease.briritec.scheme.SchemeHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each link kind that scheme.handler handles reaches its screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeHandlerTest extends PhoneTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String url) {
        // The URL is the assertion message, so a refused link names itself in the failure.
        assertTrue(url, SchemeHandler.INSTANCE.handleUrl(activity, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksReachTheirScreens() {
        // The policy name becomes a fixed page address, passed to WebViewActivity as arg_url.
        Intent agreement = open("filmly://agreement?policy=privacy_agreement");
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://legal.example/license/privacy-policy-v2.html", agreement.getStringExtra("arg_url"));

        // The url parameter is percent-decoded before it becomes the VIEW intent's data. The same
        // encoded form under webview opens the in-app page instead of the browser.
        Intent browser = open("filmly://browser?url=https%3A%2F%2Fexample.org%2Fpage");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());

        Intent webview = open("filmly://webview?url=https%3A%2F%2Fexample.org%2Fw");
        assertEquals(WebViewActivity.class.getName(), webview.getComponent().getClassName());

        Intent imported = open("filmly://import?import=webdav&host=nas.local&port=5005");
        assertEquals(MainActivity.class.getName(), imported.getComponent().getClassName());
        assertTrue(imported.getBooleanExtra("from_import_source", false));

        Intent launch = open("filmly://launch");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Only the flag is checked here, not the target component.
        Intent library = open("filmly://media_library");
        assertTrue(library.getBooleanExtra("switch_to_homepage", false));
    }
}
