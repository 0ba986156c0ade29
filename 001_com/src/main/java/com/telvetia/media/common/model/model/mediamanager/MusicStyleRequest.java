package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * Carries the car type and the music list. The list elements are MusicInfo from the
 * com.telvetia.media.common.model.mediamanager package.
 */
public class MusicStyleRequest {

    private String car_type;
    private List<com.telvetia.media.common.model.mediamanager.MusicInfo> query_musics;

    public String getCar_type() {
        return car_type;
    }

    public List<com.telvetia.media.common.model.mediamanager.MusicInfo> getQuery_musics() {
        return query_musics;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setQuery_musics(List<com.telvetia.media.common.model.mediamanager.MusicInfo> query_musics) {
        this.query_musics = query_musics;
    }
}
