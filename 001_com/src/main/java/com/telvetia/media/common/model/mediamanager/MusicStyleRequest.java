/*
 * Request body pairing a car type with a list of MusicInfo entries, exposed through getters and
 * setters.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

public class MusicStyleRequest {
    /**
     * 车型
     */
    private String car_type;
    /**
     * 歌曲信息
     */
    private List<MusicInfo> query_musics;

    public String getCar_type() {
        return car_type;
    }

    public List<MusicInfo> getQuery_musics() {
        return query_musics;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    /**
     * Stores the caller's list reference as is.
     */
    public void setQuery_musics(List<MusicInfo> query_musics) {
        this.query_musics = query_musics;
    }
}
