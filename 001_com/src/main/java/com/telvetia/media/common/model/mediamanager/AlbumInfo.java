/*
 * Holds one album's descriptive data: an id, several text fields and a list of SingerInfo. Every
 * string except id starts as the empty string and artists as an empty list, so a new instance
 * reads as blank rather than null apart from id. The fields are package-private, so classes in
 * this package can read and write them without the accessors.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfo {
    /**
     * Has no default, so it stays null until setId and prints as id='null' in toString.
     */
    String id;
    // 专辑名称
    String name = "";
    /**
     * 语种
     */
    String language = "";
    // 专辑封面
    String coverImgUrl = "";
    String genre = "";
    /**
     * 歌手信息
     */
    List<SingerInfo> artists = new ArrayList<>();
    //公司名称
    String company = "";
    String transName = "";
    String aliaName = "";
    String briefDesc = "";
    String description = "";
    String publishTime = "";

    public String getAliaName() {
        return aliaName;
    }

    /**
     * Returns the stored list itself, so adding to it changes this album.
     */
    public List<SingerInfo> getArtists() {
        return artists;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public String getCompany() {
        return company;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getGenre() {
        return genre;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTransName() {
        return transName;
    }

    public void setAliaName(String aliaName) {
        this.aliaName = aliaName;
    }

    /**
     * Stores the given reference as is; passing null replaces the default empty list with null.
     */
    public void setArtists(List<SingerInfo> artists) {
        this.artists = artists;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    /**
     * Leaves out artists, so two albums that differ only in singers print the same.
     */
    @Override
    public String toString() {
        return "AlbumInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", language='" + language + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", genre='" + genre + '\'' +
                ", company='" + company + '\'' +
                ", transName='" + transName + '\'' +
                ", aliaName='" + aliaName + '\'' +
                ", briefDesc='" + briefDesc + '\'' +
                ", description='" + description + '\'' +
                ", publishTime='" + publishTime + '\'' +
                '}';
    }
}
