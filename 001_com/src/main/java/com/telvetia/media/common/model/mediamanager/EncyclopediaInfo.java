/*
 * Pairs an AlbumInfo with a list of MediaInfo, both fixed by the constructor since no setters
 * exist, and returns each reference as stored.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

public class EncyclopediaInfo {
    private AlbumInfo albumInfo;
    private List<MediaInfo> mediaInfos;

    public EncyclopediaInfo(AlbumInfo albumInfo, List<MediaInfo> mediaInfos) {
        this.albumInfo = albumInfo;
        this.mediaInfos = mediaInfos;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public List<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }
}
