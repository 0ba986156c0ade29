/*
 * Unit tests that drive two merge listeners by hand, with no network. The test instance subscribes
 * to the default EventBus and turns each merge event into one word in a list, so the order of
 * start, progress, success and failure can be checked against an expected list. The last test
 * instead records the error codes that a login callback receives when the merge request fails.
 */
package com.netease.briritec.login;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.netease.briritec.base.MergeDataToUidListener;
import com.netease.briritec.base.MergeStatusListener;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.event.LoginMergeFailedEvent;
import com.netease.briritec.event.LoginMergeStartEvent;
import com.netease.briritec.event.LoginMergeSuccessEvent;
import com.netease.briritec.event.LoginMergingEvent;
import com.netease.briritec.model.UserInfo;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.briritec.network.request.AccountMobileLoginResponse;
import com.netease.briritec.network.request.MediaInfo;
import com.netease.briritec.network.request.MediaMergeStatusResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/** The merge status poll reports the start once, then progress, then the end; a failed poll fails a running merge; a failed merge request ends the login with an error. */
@RunWith(RobolectricTestRunner.class)
public class MergeStatusListenerTest {
    /**
     * The subscriber methods below fill this list; JUnit makes a new test instance for each test,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(LoginMergeStartEvent e) { events.add("start"); }

    @Subscribe
    public void on(LoginMergingEvent e) { events.add("merging"); }

    @Subscribe
    public void on(LoginMergeSuccessEvent e) { events.add("success"); }

    @Subscribe
    public void on(LoginMergeFailedEvent e) { events.add("failed"); }

    /**
     * Registering before each test and unregistering after it keeps this instance from receiving
     * events posted by later tests.
     */
    @Before
    public void register() { EventBus.getDefault().register(this); }

    @After
    public void unregister() { EventBus.getDefault().unregister(this); }

    @Test
    public void pollsToTheEnd() {
        // Two polls with status 1 and then one with status 2 must give start, merging, success:
        // start only on the first poll, progress on the repeat, and the end on status 2. The
        // assertion follows the calls directly, so it relies on EventBus delivering on the posting
        // thread, its default mode.
        MergeStatusListener listener = new MergeStatusListener();
        listener.onSuccess(new MediaMergeStatusResponse(1, 2000L));
        listener.onSuccess(new MediaMergeStatusResponse(1, 2000L));
        listener.onSuccess(new MediaMergeStatusResponse(2, 2000L));
        assertEquals(List.of("start", "merging", "success"), events);
    }

    @Test
    public void networkFailureFailsARunningMergeOnce() {
        MergeStatusListener listener = new MergeStatusListener();
        listener.onSuccess(new MediaMergeStatusResponse(1, 2000L));
        // A running poll followed by two network errors must give a single failure event; the
        // second error posts nothing more.
        listener.onError(new VolleyError("offline"));
        listener.onError(new VolleyError("offline"));
        assertEquals(List.of("start", "failed"), events);
    }

    @Test
    public void failedMergeRequestEndsTheLoginWithAnError() {
        List<Integer> codes = new ArrayList<>();
        UserManager.ILoginCallback callback = new UserManager.ILoginCallback() {
            @Override public void onLoginSuccess(boolean isNewUser, MediaInfo userMediaInfo) {}
            // Only this callback method records anything, so the list shows exactly which error
            // codes the merge listener reports.
            @Override public void onLoginError(int code, String message) { codes.add(code); }
            @Override public void onMergeRequired(AccountMobileLoginResponse response,
                    Function5<? super AccountMobileLoginResponse, ? super String, ? super String, ? super String,
                            ? super UserManager.ILoginCallback, Unit> mergeCallback) {}
            @Override public void onFinished() {}
        };
        AccountMobileLoginResponse response = new AccountMobileLoginResponse(
                new UserInfo("user-1", null, null, null, UserInfo.TYPE_NORMAL), 4, false, null, null);
        MergeDataToUidListener listener = new MergeDataToUidListener("user-1", response, "mobile", "login", callback);
        // A network error must reach the callback as code -1, and a failure response must pass its
        // own code through, so the expected list is -1 then 20001.
        listener.onError(new VolleyError("offline"));
        listener.onFailure(new FailureResponse<>(20001, "merge refused"));
        assertEquals(List.of(-1, 20001), codes);
    }
}
