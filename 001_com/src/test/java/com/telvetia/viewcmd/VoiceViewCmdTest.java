/*
 * Builds a screen with a labelled button, a clickable row holding a numbered badge, and a short
 * ScrollView over a very tall child, then registers the activity with VoiceViewCmdManager.
 * Commands are injected through CarServices.voice. The test then looks at the recorded clicks, the
 * scroll direction, and the results the voice service got back. The second test checks that an
 * interceptor claiming every command stops the click, and that after unregister the manager
 * refuses commands.
 */
package com.telvetia.viewcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvetia.ai.sdk.DhSpeechSDK;
import com.telvetia.viewcmd.interceptor.IInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import car.CarServices;

/** A spoken command from the car's voice service acts on the current screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceViewCmdTest {
    private Activity activity;
    /**
     * Records clicks in order, so the assertions also check which command clicked what.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Holds the direction last passed to the overridden fullScroll; it is 0 until a scroll command
     * arrives.
     */
    private int fullScroll;

    @Before
    public void setUp() {
        CarServices.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button play = new Button(activity);
        play.setText("播放");
        play.setOnClickListener(v -> clicks.add("play"));
        root.addView(play);
        LinearLayout item = new LinearLayout(activity);
        item.setOnClickListener(v -> clicks.add("item2"));
        TextView badge = new TextView(activity);
        badge.setText("2");
        item.addView(badge);
        root.addView(item);
        // The badge shows the number 2, and the numbered command ends at the row's click listener
        // rather than the TextView, as the second assertion expects.
        VoiceViewCmdUtils.setBadge(badge, "Video");
        ScrollView scroll = new ScrollView(activity) {
            @Override
            public boolean fullScroll(int direction) {
                fullScroll = direction;
                return true;
            }
        };
        LinearLayout tall = new LinearLayout(activity);
        // 20000 px of content inside a 300 px high scroll view, so there is something to scroll.
        tall.setMinimumHeight(20000);
        scroll.addView(tall);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(root);
        // Initialises the speech SDK with a no-op callback before the activity is registered.
        DhSpeechSDK.init(activity, () -> { });
        VoiceViewCmdManager.getInstance().register(activity, null);
        // Lets the registration work that was posted to the main looper run before any test
        // starts.
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void spokenCommandsActOnTheScreen() throws Exception {
        assertTrue(CarServices.voice.connected());
        CarServices.voice.command("播放", 1);
        settle();
        assertEquals(List.of("play"), clicks);

        CarServices.voice.command("第2个", 2);
        settle();
        assertEquals(List.of("play", "item2"), clicks);

        CarServices.voice.command("滑到底部", 3);
        settle();
        assertEquals(android.view.View.FOCUS_DOWN, fullScroll);

        CarServices.voice.command("没有这个", 4);
        settle();
        // One result per command, in order: the three commands that matched report 1, and the text
        // that matches nothing reports 0.
        assertEquals(List.of(1, 1, 1, 0), CarServices.voice.results);
    }

    @Test
    public void interceptorAndUnregisterStopTheClick() {
        VoiceViewCmdManager manager = VoiceViewCmdManager.getInstance();
        // Claims every command it is given.
        IInterceptor takeAll = command -> true;
        VoiceViewCmdManager.e(manager, activity, activity.hashCode(), new IInterceptor[]{takeAll});
        // handleCommand reports true because the interceptor took the command, yet no click
        // follows.
        assertTrue(manager.handleCommand("播放"));
        settle();
        assertTrue(clicks.isEmpty());

        manager.unregister(activity);
        // After unregister the same text finds no registered screen, so handleCommand returns
        // false.
        assertFalse(manager.handleCommand("播放"));
    }
}
