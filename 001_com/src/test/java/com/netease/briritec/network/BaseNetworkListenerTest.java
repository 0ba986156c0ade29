/*
 * Checks how BaseNetworkListener routes answers to its three callbacks, using Recorder, which
 * stores whatever each callback receives. Responses are fed straight to onResponse and errors to
 * onErrorResponse, with no network involved. A response counts as success only when its code is 0
 * and its data is valid, while a nonzero code or an empty device list goes to onFailure. A
 * transport error goes to onError, but a server error whose body holds a code and message is
 * turned into a failure instead.
 */
package com.netease.briritec.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.netease.briritec.network.core.BaseNetworkListener;
import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.briritec.network.request.AccountDevice;
import com.netease.briritec.network.request.AccountDevicesResponse;
import com.netease.briritec.shell.PhoneTest;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base listener sends success, failure code and error each to its callback. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetworkListenerTest extends PhoneTest {
    /**
     * Fields stay null until their callback runs, so each test builds a fresh Recorder and uses a
     * null field to prove that callback was never called.
     */
    static final class Recorder extends BaseNetworkListener<AccountDevicesResponse> {
        AccountDevicesResponse success;
        FailureResponse<AccountDevicesResponse> failure;
        VolleyError error;

        @Override public void onSuccess(AccountDevicesResponse data) { success = data; }
        @Override public boolean onFailure(FailureResponse<AccountDevicesResponse> response) { failure = response; return true; }
        @Override public void onError(VolleyError e) { error = e; }
    }

    /**
     * With n of 0 the list is empty, which AccountDevicesResponse treats as invalid; any other n
     * gives one device.
     */
    private static AccountDevicesResponse devices(int n) {
        List<AccountDevice> l = n == 0 ? Collections.emptyList() : Collections.singletonList(
                new AccountDevice("Pixel", "d1", "android", "Android", "local", "", "", "", true));
        return new AccountDevicesResponse(l);
    }

    @Test
    public void successCodeWithValidDataReachesOnSuccess() {
        Recorder l = new Recorder();
        AccountDevicesResponse data = devices(1);
        l.onResponse(new BaseNetworkResponse<>(0, "", data));
        assertSame(data, l.success);
        assertNull(l.failure);
    }

    @Test
    public void failureCodeOrInvalidDataReachesOnFailure() {
        Recorder l = new Recorder();
        l.onResponse(new BaseNetworkResponse<>(10002, "wrong verification code", devices(1)));
        assertNull(l.success);
        assertEquals(10002, l.failure.getCode());
        assertEquals("wrong verification code", l.failure.getMessage());

        Recorder invalid = new Recorder();
        // Code 0 alone is not enough: the empty list fails validation, and onFailure still
        // receives code 0.
        invalid.onResponse(new BaseNetworkResponse<>(0, "", devices(0)));
        assertNull(invalid.success);
        assertEquals(0, invalid.failure.getCode());
    }

    @Test
    public void transportErrorReachesOnErrorAndAnErrorBodyItsCode() {
        Recorder timeout = new Recorder();
        timeout.onErrorResponse(new TimeoutError());
        assertTrue(timeout.error instanceof TimeoutError);
        assertNull(timeout.failure);

        Recorder server = new Recorder();
        byte[] body = "{\"code\":10004,\"message\":\"no such api\"}".getBytes(StandardCharsets.UTF_8);
        // The HTTP status is 404, but the failure carries the body's code 10004, so the listener
        // parses the error body rather than reporting the status.
        server.onErrorResponse(new ServerError(new NetworkResponse(404, body, false, 0, Collections.emptyList())));
        assertEquals(10004, server.failure.getCode());
        assertEquals("no such api", server.failure.getMessage());
        assertNull(server.error);
    }
}
