/*
 * Passes crew lists to VideoCrewsFragment. classId 0 reads them from a delivered season, and any
 * other value reads them from a delivered detail. Only MultiVersionSeason and MovieDetail are read
 * for crews here, so other implementations are ignored.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.model.IDetail;
import com.netease.briritec.model.ISeason;
import com.netease.briritec.model.MovieDetail;
import com.netease.briritec.model.MultiVersionSeason;
import com.netease.briritec.fragment.VideoCrewsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoCrewsCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final VideoCrewsFragment fragment;

    public VideoCrewsCallback(VideoCrewsFragment videoCrewsFragment, int i) {
        this.classId = i;
        this.fragment = videoCrewsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.classId;
        VideoCrewsFragment videoCrewsFragment = this.fragment;
        switch (i) {
            case 0:
                ISeason iSeason = (ISeason) obj;
                // A season of any other ISeason type, or a null one, leaves the crew list
                // unchanged.
                MultiVersionSeason multiVersionSeason = iSeason instanceof MultiVersionSeason ? (MultiVersionSeason) iSeason : null;
                if (multiVersionSeason != null) {
                    videoCrewsFragment.showCrews(multiVersionSeason.getCrews());
                }
                return Unit.INSTANCE;
            default:
                IDetail iDetail = (IDetail) obj;
                // The same rule holds for details: anything but a MovieDetail, including null,
                // does nothing.
                MovieDetail movieDetail = iDetail instanceof MovieDetail ? (MovieDetail) iDetail : null;
                if (movieDetail != null) {
                    videoCrewsFragment.showCrews(movieDetail.getCrews());
                }
                return Unit.INSTANCE;
        }
    }
}
