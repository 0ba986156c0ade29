package com.netease.briritec.login;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.netease.briritec.base.MergeStatusListener;
import com.netease.briritec.event.LoginMergeFailedEvent;
import com.netease.briritec.event.LoginMergeStartEvent;
import com.netease.briritec.event.LoginMergeSuccessEvent;
import com.netease.briritec.event.LoginMergingEvent;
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

/** The merge status poll reports the start once, then progress, then the end; a failed poll fails a running merge. */
@RunWith(RobolectricTestRunner.class)
public class MergeStatusListenerTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(LoginMergeStartEvent e) { events.add("start"); }

    @Subscribe
    public void on(LoginMergingEvent e) { events.add("merging"); }

    @Subscribe
    public void on(LoginMergeSuccessEvent e) { events.add("success"); }

    @Subscribe
    public void on(LoginMergeFailedEvent e) { events.add("failed"); }

    @Before
    public void register() { EventBus.getDefault().register(this); }

    @After
    public void unregister() { EventBus.getDefault().unregister(this); }

    @Test
    public void pollsToTheEnd() {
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
        listener.onError(new VolleyError("offline"));
        listener.onError(new VolleyError("offline"));
        assertEquals(List.of("start", "failed"), events);
    }
}
