/*
 * Settings screen that inflates its view binding, wires the toolbar action and four row click
 * handlers, and closes itself when a login-state change shows the user is logged out. The activity
 * registers itself on the default EventBus at the end of onCreate and unregisters in onDestroy, so
 * it only receives events while it exists.
 */
package com.netease.briritec.activity;

import android.os.Bundle;

import com.netease.briritec.core.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import aa.AccountManager;
import ea.ActivitySettingBinding;
import kotlin.Lazy;
import com.netease.briritec.event.LoginStateChangedEvent;
import ha.ViewUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import ia.LogManager;
import kotlin.jvm.internal.Intrinsics;
import u9.ForwardClickListener;
import u9.LogoutClickListener;
import u9.MediaSortingClickListener;
import u9.RewindClickListener;
import u9.SettingActionClickListener;

public final class SettingActivity extends BaseActivity {
    public ActivitySettingBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Only the toolbar listener is given this activity; the four row listeners are shared
        // singleton instances that get no reference to the screen.
        binding.toolbar.setOnActionClick(new SettingActionClickListener(this));
        ViewUtils.setOnClickListener(binding.mediaSortingContainer, true, MediaSortingClickListener.INSTANCE);
        ViewUtils.setOnClickListener(binding.forwardContainer, true, ForwardClickListener.INSTANCE);
        ViewUtils.setOnClickListener(binding.rewindContainer, true, RewindClickListener.INSTANCE);
        ViewUtils.setOnClickListener(binding.logout, true, LogoutClickListener.INSTANCE);
        // Registering the activity itself works because BaseActivity subscribes a separate
        // listener object, so the two registrations do not collide.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        // Unregistering before super.onDestroy stops a finished activity from being held by the
        // bus and receiving further events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Close the settings screen once the user is no longer logged in
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginStateChangedEvent(LoginStateChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The event fires on any login-state change, including a login, so the current state is
        // rechecked instead of trusting the event.
        if (!AccountManager.isLoggedIn()) {
            Lazy placeholder = LogManager.placeholder;
            LogManager.logger.info("SettingActivity", "onUserLogout");
            finish();
        }
    }
}
