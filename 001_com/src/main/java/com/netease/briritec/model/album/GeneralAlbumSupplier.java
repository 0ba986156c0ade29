package com.netease.briritec.model.album;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 yields the album's cover list and any other kind its recent-play records. Each invoke
 * recomputes, and nothing is cached here.
 */
public final class GeneralAlbumSupplier implements Function0 {
    public final int kind;
    public final GeneralAlbum album;

    public GeneralAlbumSupplier(GeneralAlbum generalAlbum, int i) {
        this.kind = i;
        this.album = generalAlbum;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GeneralAlbum.Companion.loadCoverList(this.album);
            default:
                return GeneralAlbum.Companion.loadMediaRecordInfoList(this.album);
        }
    }
}
