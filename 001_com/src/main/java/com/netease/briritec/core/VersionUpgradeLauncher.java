package com.netease.briritec.core;

import androidx.lifecycle.LifecycleOwnerKt;

import com.netease.briritec.network.request.VersionResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;

/**
 * Displays the version upgrade from a coroutine in the activity's lifecycle scope, so the work is
 * cancelled when the activity is destroyed.
 */
public final class VersionUpgradeLauncher implements Function0 {
    public final FilmlyActivity activity;
    public final VersionResponse response;

    public VersionUpgradeLauncher(FilmlyActivity filmlyActivity, VersionResponse versionResponse) {
        this.activity = filmlyActivity;
        this.response = versionResponse;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = FilmlyActivity.DEFAULT_FLAG;
        FilmlyActivity filmlyActivity = this.activity;
        BuildersKt.c(LifecycleOwnerKt.getLifecycleScope(filmlyActivity), null, null, new FilmlyActivity$displayVersionUpgrade$1(filmlyActivity, this.response, null), 3);
        return Unit.INSTANCE;
    }
}
