/*
 * Refreshes VideoVersionsFragment's file list. classId 0 shows the files of a delivered Episode,
 * and any other value shows those of a delivered MovieDetail. In both cases the selected file is
 * read from the shared DetailViewModel and passed along with the list.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.model.Episode;
import com.netease.briritec.model.IDetail;
import com.netease.briritec.model.MovieDetail;
import com.netease.briritec.viewmodel.DetailViewModel;
import com.netease.briritec.fragment.VideoVersionsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoVersionsCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final VideoVersionsFragment fragment;

    public VideoVersionsCallback(VideoVersionsFragment videoVersionsFragment, int i) {
        this.classId = i;
        this.fragment = videoVersionsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.classId;
        VideoVersionsFragment videoVersionsFragment = this.fragment;
        switch (i) {
            case 0:
                Episode episode = (Episode) obj;
                // The selection is read from the view model at the time of the call, not taken
                // from the episode.
                videoVersionsFragment.showVersions(episode.getFiles(), ((DetailViewModel) videoVersionsFragment.viewModel.getValue()).selectedFile.getValue());
                return unit;
            default:
                IDetail iDetail = (IDetail) obj;
                // Details of any other IDetail type, or null, are skipped, and the versions
                // already shown stay in place.
                MovieDetail movieDetail = iDetail instanceof MovieDetail ? (MovieDetail) iDetail : null;
                if (movieDetail != null) {
                    videoVersionsFragment.showVersions(movieDetail.getFiles(), ((DetailViewModel) videoVersionsFragment.viewModel.getValue()).selectedFile.getValue());
                }
                return unit;
        }
    }
}
