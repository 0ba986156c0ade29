/*
 * Function1 callback that makes an Emby episodes fragment fetch its episodes again, where kind
 * chooses the trigger. Kind 0 follows a season change. It sets the view model's episode list and
 * episode response to null before calling requestEpisodes, so the previous season's episodes are
 * dropped first. Any other kind receives an episode and only calls requestEpisodes, without
 * clearing the stored list or response.
 */
package com.netease.briritec.fragment;

import com.netease.libclouddisk.request.emby.EmbyEpisode;
import com.netease.libclouddisk.request.emby.EmbySeason;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmbyVideoEpisodesCallback implements Function1 {
    public final int kind;
    public final EmbyVideoEpisodesFragment fragment;

    public EmbyVideoEpisodesCallback(EmbyVideoEpisodesFragment embyVideoEpisodesFragment, int i) {
        this.kind = i;
        this.fragment = embyVideoEpisodesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        EmbyVideoEpisodesFragment embyVideoEpisodesFragment = this.fragment;
        switch (kind) {
            case 0:
                EmbySeason it = (EmbySeason) obj;
                int stable = EmbyVideoEpisodesFragment.$stable;
                embyVideoEpisodesFragment.getViewModel().episodeList.l(null);
                embyVideoEpisodesFragment.getViewModel().episodeResponse.l(null);
                embyVideoEpisodesFragment.requestEpisodes();
                return Unit.INSTANCE;
            default:
                EmbyEpisode embyEpisode = (EmbyEpisode) obj;
                int stableValue = EmbyVideoEpisodesFragment.$stable;
                embyVideoEpisodesFragment.requestEpisodes();
                return Unit.INSTANCE;
        }
    }
}
