/*
 * Receives a version check result. When the weak reference still holds an object and a response
 * arrived, it builds a VersionUpgradeLauncher for the stored activity and passes both to the
 * version checker's checkDisplay. It returns Unit in every case, so the caller cannot tell whether
 * the check ran.
 */
package com.netease.briritec.core;

import com.netease.briritec.network.request.VersionResponse;
import com.netease.briritec.utils.VersionChecker;
import com.netease.filmlytv.core.FilmlyActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VersionResponseCallback implements Function1<VersionResponse, Unit> {
    public final WeakReference activityRef;
    public final FilmlyActivity activity;

    public VersionResponseCallback(WeakReference activityRef, FilmlyActivity activity) {
        this.activityRef = activityRef;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(VersionResponse versionResponse) {
        // A cleared reference or a null response skips the check without any signal.
        if (this.activityRef.get() != null && versionResponse != null) {
            VersionChecker versionChecker = VersionChecker.INSTANCE;
            FilmlyActivity activity = this.activity;
            VersionUpgradeLauncher versionUpgradeLauncher = new VersionUpgradeLauncher(activity, versionResponse);
            versionChecker.getClass();
            versionChecker.checkDisplay(versionResponse, versionUpgradeLauncher);
        }
        return Unit.INSTANCE;
    }
}
