/*
 * A zero-argument callback that asks the stored activity to display the upgrade prompt for the
 * stored version response. VersionResponseCallback builds it and passes it to the version checker.
 */
package com.netease.briritec.core;


import com.netease.briritec.network.request.VersionResponse;
import com.netease.filmlytv.core.FilmlyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


public final class VersionUpgradeLauncher implements Function0<Unit> {
    public final FilmlyActivity activity;
    public final VersionResponse response;

    public VersionUpgradeLauncher(FilmlyActivity activity, VersionResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // Each invocation displays the prompt again; nothing here prevents repeat calls.
        this.activity.displayVersionUpgrade(this.response);
        return Unit.INSTANCE;
    }
}
