/*
 * Parses and writes the account-device model with the Moshi instance JsonHelper exposes, and
 * checks that this instance resolved the generated adapter. Snake_case keys map to the model's
 * fields, an unknown key is skipped, and a key left out keeps its default. A model written back to
 * JSON parses to an equal device, and an empty list parses but is not valid. A missing or null
 * required field fails with Moshi's JsonDataException, while defaulted keys and nullable keys in
 * other models may be absent. These run as plain JUnit tests, without Robolectric.
 */
package com.netease.briritec.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.briritec.network.request.AccountDevice;
import com.netease.briritec.network.request.AccountDevicesResponse;
import com.netease.briritec.source.BaiduMediaFile;
import com.netease.briritec.source.EmbyItem;
import com.netease.briritec.utils.JsonHelper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import org.junit.Test;

/** Models round-trip through their generated adapters, as the app's Moshi (JsonHelper) finds them. */
public class JsonAdapterTest {
    private final JsonAdapter<AccountDevicesResponse> adapter =
            JsonHelper.INSTANCE.getMoshi().adapter(AccountDevicesResponse.class);

    @Test
    public void roundTripsThroughTheGeneratedAdapter() throws Exception {
        // A generated adapter's toString names it GeneratedJsonAdapter, so this fails if the Moshi
        // instance resolves any other adapter.
        assertTrue(adapter.toString(), adapter.toString().contains("GeneratedJsonAdapter(AccountDevicesResponse)"));
        // The key extra has no matching property and is ignored; the last-login IP is left out so
        // its default can be checked below.
        AccountDevicesResponse r = adapter.fromJson("{\"list\":[{\"name\":\"Pixel\",\"device_id\":\"d1\",\"type\":\"android\","
                + "\"type_name\":\"Android\",\"last_login_location_short\":\"local\",\"is_main_device\":true,\"extra\":1}]}");
        AccountDevice d = r.getDevices().get(0);
        assertEquals("d1", d.getDeviceId());
        assertTrue(d.isMainDevice());
        assertEquals("", d.getLastLoginIp()); // absent key keeps the default
        assertTrue(r.isValid());
        // Writing r and reading it back must give a device equal to the parsed one, so no field is
        // lost or renamed on the way out.
        AccountDevicesResponse again = adapter.fromJson(adapter.toJson(r));
        assertEquals(d, again.getDevices().get(0));
        assertFalse(adapter.fromJson("{\"list\":[]}").isValid());
    }

    @Test
    public void missingAndNullRequiredFieldsGiveMoshisErrors() throws Exception {
        try {
            adapter.fromJson("{\"list\":[{\"device_id\":\"d1\",\"type\":\"a\",\"type_name\":\"A\"}]}");
            fail();
        } catch (JsonDataException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Required value 'name' missing"));
        }
        try {
            adapter.fromJson("{\"list\":[{\"name\":null,\"device_id\":\"d1\",\"type\":\"a\",\"type_name\":\"A\"}]}");
            fail();
        } catch (JsonDataException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Non-null value 'name' was null"));
        }
    }

    /** A key with a default may be left out (a Baidu file without its size), and so may a nullable one (an Emby folder without UserData). */
    @Test
    public void defaultedAndNullableKeysMayBeAbsent() throws Exception {
        EmbyItem folder = JsonHelper.INSTANCE.getMoshi().adapter(EmbyItem.class)
                .fromJson("{\"Name\":\"Movies\",\"Id\":\"f1\",\"Type\":\"CollectionFolder\"}");
        assertEquals("Movies", folder.getName());
        assertNull(folder.getUserData());
        BaiduMediaFile file = JsonHelper.INSTANCE.getMoshi().adapter(BaiduMediaFile.class)
                .fromJson("{\"drive_user_id\":\"u1\",\"type\":\"baidudrive\",\"file_id\":\"7\",\"file_name\":\"a.mp4\"}");
        assertEquals("a.mp4", file.getFileName());
        // No size key was given, so the size keeps its default of 0.
        assertEquals(0L, file.getFileSize());
    }
}
