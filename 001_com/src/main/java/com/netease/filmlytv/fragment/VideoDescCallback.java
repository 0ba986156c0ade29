/*
 * Puts the synopsis into VideoDescFragment. classId 0 takes it from a MultiVersionSeason, and any
 * other value takes it from a MovieDetail; values of other types, and null, are skipped. Both
 * paths call setDescription with the string resource 2131887176 as the second argument.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.model.IDetail;
import com.netease.briritec.model.ISeason;
import com.netease.briritec.model.MovieDetail;
import com.netease.briritec.model.MultiVersionSeason;
import com.netease.briritec.fragment.VideoDescFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoDescCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final VideoDescFragment fragment;

    public VideoDescCallback(VideoDescFragment videoDescFragment, int classId) {
        this.classId = classId;
        this.fragment = videoDescFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.classId;
        VideoDescFragment videoDescFragment = this.fragment;
        switch (i) {
            case 0:
                ISeason iSeason = (ISeason) obj;
                // instanceof also rejects null, so a missing season leaves the current text in
                // place.
                MultiVersionSeason multiVersionSeason = iSeason instanceof MultiVersionSeason ? (MultiVersionSeason) iSeason : null;
                if (multiVersionSeason != null) {
                    String desc = multiVersionSeason.getDesc();
                    // getDesc is passed on as returned, with no null or empty check here.
                    videoDescFragment.setDescription(desc, videoDescFragment.getString(2131887176));
                }
                return Unit.INSTANCE;
            default:
                IDetail iDetail = (IDetail) obj;
                MovieDetail movieDetail = iDetail instanceof MovieDetail ? (MovieDetail) iDetail : null;
                if (movieDetail != null) {
                    String desc2 = movieDetail.getDesc();
                    videoDescFragment.setDescription(desc2, videoDescFragment.getString(2131887176));
                }
                return Unit.INSTANCE;
        }
    }
}
