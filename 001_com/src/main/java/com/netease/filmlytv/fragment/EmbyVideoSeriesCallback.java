/*
 * Keeps EmbyVideoSeriesFragment's season tabs in step with its data. classId 0 runs when a seasons
 * response arrives and rebuilds the tabs; any other value runs when a single season is chosen.
 * Neither branch reads the delivered value.
 */
package com.netease.filmlytv.fragment;

import com.netease.libclouddisk.request.emby.EmbySeason;
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.netease.briritec.fragment.EmbyVideoSeriesFragment;

public final class EmbyVideoSeriesCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final EmbyVideoSeriesFragment fragment;

    public EmbyVideoSeriesCallback(EmbyVideoSeriesFragment embyVideoSeriesFragment, int classId) {
        this.classId = classId;
        this.fragment = embyVideoSeriesFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.classId;
        EmbyVideoSeriesFragment embyVideoSeriesFragment = this.fragment;
        switch (i) {
            case 0:
                EmbySeasonsResponse embySeasonsResponse = (EmbySeasonsResponse) obj;
                // Tabs are added before the selection is updated, so the selected season is
                // applied to tabs that already exist.
                embyVideoSeriesFragment.addSeasonTabs();
                embyVideoSeriesFragment.updateSelectedSeason();
                return unit;
            default:
                EmbySeason embySeason = (EmbySeason) obj;
                embyVideoSeriesFragment.updateSelectedSeason();
                return unit;
        }
    }
}
