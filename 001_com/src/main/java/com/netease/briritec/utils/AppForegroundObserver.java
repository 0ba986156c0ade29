/*
 * Reacts to lifecycle start and stop events from whatever owner it is registered on. On start it
 * enables the activity lifecycle manager, logs a foreground line under the UI tag and posts an
 * AppForegroundStateChangedEvent on the default EventBus. On stop it disables the manager, logs a
 * background line and posts the same kind of event. The event is built with no arguments in both
 * cases, so one event type signals either transition.
 */
package com.netease.briritec.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.netease.briritec.event.AppForegroundStateChangedEvent;
import com.netease.briritec.feedback.FeedbackLogger;

import org.greenrobot.eventbus.EventBus;

public final class AppForegroundObserver implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ActivityLifecycleManager activityLifecycleManager = ActivityLifecycleManager.INSTANCE;
        switch (event) {
            case ON_START:
                // The flag is set before logging and posting, so anything reacting to the event
                // runs after the manager's state has already changed.
                ActivityLifecycleManager.INSTANCE.setEnabled(true);
                FeedbackLogger.Companion.getClass();
                FeedbackLogger.Companion.getInstance().getClass();
                FeedbackLogger.Companion.logInfo("UI", "app switch to foreground");
                EventBus.getDefault().post(new AppForegroundStateChangedEvent());
                break;
            case ON_STOP:
                ActivityLifecycleManager.INSTANCE.setEnabled(false);
                FeedbackLogger.Companion.getClass();
                FeedbackLogger.Companion.getInstance().getClass();
                FeedbackLogger.Companion.logInfo("UI", "app switch to background");
                EventBus.getDefault().post(new AppForegroundStateChangedEvent());
                break;
            // ON_CREATE, ON_RESUME, ON_PAUSE, ON_DESTROY and ON_ANY are ignored.
            default:
                break;
        }
    }
}
