/*
 * Tests the WeChat entry page's request handler directly. A request whose WXAppExtendObject
 * carries JSON with a "uri" must start LaunchActivity with ACTION_VIEW and that URI as its data.
 * The page must finish whether or not anything was started.
 */
package com.netease.briritec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.briritec.activity.LaunchActivity;
import com.netease.briritec.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A type-4 request from WeChat forwards its "uri" to LaunchActivity; a bad payload opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Wraps the given extInfo in a WXAppExtendObject inside a WXMediaMessage, the shape that onReq
     * reads. The extInfo is passed raw, so a test can feed in text that is not JSON.
     */
    private static ShowMessageFromWX.Req request(String extInfo) {
        WXAppExtendObject object = new WXAppExtendObject();
        object.extInfo = extInfo;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(object);
        return req;
    }

    @Test
    public void forwardsUriToLaunchActivity() {
        // Only create() runs, and getHandler() exposes the handler so that onReq can be called
        // without WeChat itself.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        activity.getHandler().onReq(request("{\"uri\":\"filmly://import?source=wx\"}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("filmly://import?source=wx", next.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badPayloadOpensNothing() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // Text that does not parse as JSON must start no activity and must still finish the page.
        activity.getHandler().onReq(request("not json"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
