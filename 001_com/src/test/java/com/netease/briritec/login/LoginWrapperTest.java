package com.netease.briritec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.briritec.activity.ActivityResultHandler;
import com.netease.briritec.activity.LoginGuideActivity;
import com.netease.briritec.activity.LoginWrapper;
import com.netease.briritec.activity.LoginWrapperActivity;
import com.netease.briritec.activity.LoginWrapperGuideActivity;
import com.netease.filmlytv.core.FilmlyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The login wrapper: which page a login starts on, how the guide's answer is mapped, and that the caller hears once. */
@RunWith(RobolectricTestRunner.class)
public class LoginWrapperTest {
    private final List<LoginWrapper.Result> results = new ArrayList<>();

    private FilmlyActivity host() {
        // Without a wrapper the page finishes at once; the instance still serves as the host activity.
        return Robolectric.buildActivity(LoginWrapperGuideActivity.class).create().get();
    }

    private LoginWrapper wrapper(FilmlyActivity host, LoginGuideActivity.Input input) {
        return new LoginWrapper(host, "qr_code", input, (result, activity, backHome) -> {
            results.add(result);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void guideFirstWhenInputGivenElseLoginPage() {
        FilmlyActivity host = host();
        LoginWrapper guided = wrapper(host, new LoginGuideActivity.Input(null, "qr_code", true));
        guided.start();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginWrapperGuideActivity.class.getName(), next.getComponent().getClassName());
        assertSame(guided, LoginWrapper.Companion.getInstanceRef().get());

        LoginWrapper direct = wrapper(host, null);
        direct.start();
        assertEquals(LoginWrapperActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertSame(direct, LoginWrapper.Companion.getInstanceRef().get());
    }

    @Test
    public void guideAnswerIsMappedAndDeliveredOnce() {
        FilmlyActivity host = host();
        LoginWrapper w = wrapper(host, new LoginGuideActivity.Input(null, "qr_code", true));
        ActivityResultHandler handler = w.getResultHandler();

        // LOGIN opens the login page and reports nothing yet.
        handler.invoke(LoginGuideActivity.Result.LOGIN, host);
        assertEquals(LoginWrapperActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, results.size());

        // Skipping the login continues as guest; a later back reaches the caller no more.
        handler.invoke(LoginGuideActivity.Result.GUEST, host);
        handler.invoke(null, host);
        assertEquals(1, results.size());
        assertEquals(LoginWrapper.Result.CONTINUE_WITH_GUEST, results.get(0));
        assertEquals(LoginWrapper.Result.BACK, w.getLatestLoginResult());
        assertNull(w.getActiveCallback());
    }
}
