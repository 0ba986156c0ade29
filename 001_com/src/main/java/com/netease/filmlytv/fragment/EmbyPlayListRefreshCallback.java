/*
 * Refreshes EmbyPlayListFragment's playlist each time a PlayListItem is delivered. invoke returns
 * Unit, and both classId branches do the same thing.
 */
package com.netease.filmlytv.fragment;

import com.netease.filmlytv.play.PlayListItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmbyPlayListRefreshCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final EmbyPlayListFragment fragment;

    public EmbyPlayListRefreshCallback(EmbyPlayListFragment embyPlayListFragment, int classId) {
        this.classId = classId;
        this.fragment = embyPlayListFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.classId;
        EmbyPlayListFragment embyPlayListFragment = this.fragment;
        // The item is cast but never read, so a null item still triggers the refresh; an argument
        // of another type throws ClassCastException.
        PlayListItem playListItem = (PlayListItem) obj;
        switch (i) {
            case 0:
                embyPlayListFragment.refreshPlaylist();
                return unit;
            default:
                embyPlayListFragment.refreshPlaylist();
                return unit;
        }
    }
}
