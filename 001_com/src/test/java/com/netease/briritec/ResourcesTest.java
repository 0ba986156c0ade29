/*
 * Checks under Robolectric, using the plain Application class as the app, that the app's string
 * resources resolve. app_name must read exactly "Media Player".
 */
package com.netease.briritec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void appResourcesComeFromTheAaptApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Media Player", app.getString(R.string.app_name));
    }
}
