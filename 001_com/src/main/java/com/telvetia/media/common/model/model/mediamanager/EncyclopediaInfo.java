/*
 * Bundles one album with a list of media items, both fixed by the constructor since there are no
 * setters. The album type is written in full because this package declares its own AlbumInfo, and
 * the one used here is from the mediamanager package.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.media.common.model.mediamanager.MediaInfo;

import java.util.List;

public class EncyclopediaInfo {

    private com.telvetia.media.common.model.mediamanager.AlbumInfo albumInfo;

    private List<MediaInfo> mediaInfos;

    public com.telvetia.media.common.model.mediamanager.AlbumInfo getAlbumInfo() {
        return this.albumInfo;
    }

    public List<MediaInfo> getMediaInfos() {
        return this.mediaInfos;
    }

    public EncyclopediaInfo(com.telvetia.media.common.model.mediamanager.AlbumInfo albumInfo,
        List<MediaInfo> mediaInfos) {
        this.albumInfo = albumInfo;
        this.mediaInfos = mediaInfos;
    }
}
