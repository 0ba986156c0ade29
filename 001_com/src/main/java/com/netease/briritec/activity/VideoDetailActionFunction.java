/*
 * Applies an edited item or cover on one of two video detail screens. Mode 0 treats the activity
 * as the Emby detail screen and extra as an EmbyItem; any other mode treats them as the plain
 * detail screen and a BaseCover. Each branch first shows a loading state or skeleton, then passes
 * the value to that screen's view model.
 */
package com.netease.briritec.activity;

import android.os.Parcelable;

import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.model.cover.BaseCover;
import com.netease.briritec.source.EmbyItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.netease.filmlytv.activity.EmbyVideoDetailActivity;

public final class VideoDetailActionFunction implements Function0 {

    public final int mode;
    public final FilmlyActivity activity;
    public final Parcelable extra;

    /**
     * The mode must match the activity and parcelable types, or the casts in invoke throw
     * ClassCastException.
     */
    public VideoDetailActionFunction(FilmlyActivity filmlyActivity, Parcelable parcelable, int mode) {
        this.mode = mode;
        this.activity = filmlyActivity;
        this.extra = parcelable;
    }

    @Override
    public final Object invoke() {
        Parcelable parcelable = this.extra;
        FilmlyActivity filmlyActivity = this.activity;
        switch (this.mode) {
            case 0:
                EmbyVideoDetailActivity embyVideoDetailActivity = (EmbyVideoDetailActivity) filmlyActivity;
                EmbyItem embyItem = (EmbyItem) parcelable;
                embyVideoDetailActivity.setLoadingState(true);
                embyVideoDetailActivity.getViewModel().updateCustomEmby(embyItem);
                return Unit.INSTANCE;
            default:
                VideoDetailActivity videoDetailActivity = (VideoDetailActivity) filmlyActivity;
                BaseCover baseCover = (BaseCover) parcelable;
                videoDetailActivity.showSkeleton(true);
                videoDetailActivity.getViewModel().updateView(baseCover);
                return Unit.INSTANCE;
        }
    }
}
