/*
 * Rebuilds PlayListFragment's playlist when the detail, a watch record or a playlist item changes.
 * classId 0 takes an IDetail, 1 a WatchRecord, and any other value a PlayListItem; every branch
 * calls the same updatePlayList.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.model.IDetail;
import com.netease.briritec.model.WatchRecord;
import com.netease.filmlytv.play.PlayListItem;
import com.netease.briritec.fragment.PlayListFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlayListRefreshCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final PlayListFragment fragment;

    public PlayListRefreshCallback(PlayListFragment playListFragment, int classId) {
        this.classId = classId;
        this.fragment = playListFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                // The cast only checks the type, and the value itself is unused: null passes
                // through, and a wrong type throws ClassCastException before the refresh.
                IDetail iDetail = (IDetail) obj;
                this.fragment.updatePlayList();
                return unit;
            case 1:
                WatchRecord watchRecord = (WatchRecord) obj;
                this.fragment.updatePlayList();
                return unit;
            default:
                PlayListItem playListItem = (PlayListItem) obj;
                this.fragment.updatePlayList();
                return unit;
        }
    }
}
