/*
 * Refreshes EmbyVideoVersionsFragment's version list from whichever value changed. classIds 0 and
 * 2 receive a new episode or item detail and pair its media sources with the view model's current
 * mediaSource. classId 1 and any other value receive a new mediaSource and pair it with the view
 * model's current itemDetail. Every path ends in updateVersions(list, selected), so the fragment
 * redraws from the newest list and selection.
 */
package com.netease.filmlytv.fragment;

import com.netease.libclouddisk.request.emby.EmbyEpisode;
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse;
import com.netease.libclouddisk.request.emby.EmbyMediaSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.netease.briritec.fragment.EmbyVideoVersionsFragment;

public final class EmbyVideoVersionsCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final EmbyVideoVersionsFragment fragment;

    public EmbyVideoVersionsCallback(EmbyVideoVersionsFragment embyVideoVersionsFragment, int i) {
        this.classId = i;
        this.fragment = embyVideoVersionsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.classId;
        EmbyVideoVersionsFragment embyVideoVersionsFragment = this.fragment;
        switch (i) {
            case 0:
                EmbyEpisode embyEpisode = (EmbyEpisode) obj;
                // A null episode passes a null list. The selection comes from the view model, not
                // from the argument.
                embyVideoVersionsFragment.updateVersions(embyEpisode != null ? embyEpisode.mediaSources : null, (EmbyMediaSource) embyVideoVersionsFragment.getViewModel().mediaSource.getValue());
                return unit;
            case 1:
                EmbyMediaSource embyMediaSource = (EmbyMediaSource) obj;
                // The list is taken from itemDetail here, even when the shown versions were last
                // filled from an episode.
                EmbyItemDetailResponse embyItemDetailResponse = (EmbyItemDetailResponse) embyVideoVersionsFragment.getViewModel().itemDetail.getValue();
                embyVideoVersionsFragment.updateVersions(embyItemDetailResponse != null ? embyItemDetailResponse.mediaSources : null, embyMediaSource);
                return unit;
            case 2:
                EmbyItemDetailResponse embyItemDetailResponse2 = (EmbyItemDetailResponse) obj;
                embyVideoVersionsFragment.updateVersions(embyItemDetailResponse2 != null ? embyItemDetailResponse2.mediaSources : null, (EmbyMediaSource) embyVideoVersionsFragment.getViewModel().mediaSource.getValue());
                return unit;
            default:
                EmbyMediaSource embyMediaSource2 = (EmbyMediaSource) obj;
                EmbyItemDetailResponse embyItemDetailResponse3 = (EmbyItemDetailResponse) embyVideoVersionsFragment.getViewModel().itemDetail.getValue();
                // Identical to classId 1, so any id above 2 behaves like a mediaSource observer.
                embyVideoVersionsFragment.updateVersions(embyItemDetailResponse3 != null ? embyItemDetailResponse3.mediaSources : null, embyMediaSource2);
                return unit;
        }
    }
}
