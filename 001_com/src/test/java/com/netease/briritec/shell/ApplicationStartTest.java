/*
 * Runs FilmlyApplication.onCreate again on the instance Robolectric created, after storing the
 * consent flag and clearing the module listener and the DNS configs. Each assertion afterwards can
 * then only pass if this onCreate call set that value itself. PhoneTest resets the stored flags
 * before and after the test.
 */
package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatDelegate;

import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.core.BaseModuleManager;
import com.netease.briritec.core.FilmlyApplication;
import com.netease.briritec.utils.KeyValue;
import com.ps.net.httpdns.DnsConfig;
import com.ps.net.httpdns.HttpDns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process start (FilmlyApplication.onCreate) runs to its end, with the SDK setup once consent is stored. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest extends PhoneTest {

    @Test
    public void onCreateRunsToItsEndWithCoreSetup() {
        FilmlyApplication app = (FilmlyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, FilmlyApplication.Companion.getInstance());
        // A later process start, after consent: onCreate sets the SDKs up as well.
        KeyValue.get("briritec_app_ui_group").set(true);
        // Cleared, like the DNS configs on the next line, so the non-null listener and the two
        // configs checked below come from this onCreate call and not from the start Robolectric
        // already ran.
        BaseModuleManager.INSTANCE.setModuleListener(null);
        HttpDns.INSTANCE.setDnsConfigs(new DnsConfig[0]);
        app.onCreate();
        assertEquals(409, APPBuildConfig.buildCode);
        assertNotNull(BaseModuleManager.INSTANCE.getModuleListener());
        // PhoneTest cleared the stored preferences, so this is the night mode onCreate leaves with
        // no theme saved.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, HttpDns.INSTANCE.getDnsConfigs().length);
    }
}
