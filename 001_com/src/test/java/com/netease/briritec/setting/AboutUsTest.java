package com.netease.briritec.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.briritec.activity.AboutUsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The email row starts a mail intent to the address the page shows. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    @Test
    public void emailRowStartsMail() {
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).create().start().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // clicks are taken 800 ms after the last; the clock starts at 100 ms
        page.binding.emailText.performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + page.binding.emailText.getText(), mail.getData().toString());
    }
}
