/*
 * Describes one album with text fields for its names, language, cover image, genre, company,
 * descriptions and publish time, plus a list of singers. Every String field except id starts as an
 * empty string, and artists starts as an empty ArrayList, so in a fresh instance only id is null.
 * There is no explicit constructor, so instances begin in that state and are filled through the
 * setters.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;
import com.telvetia.media.common.model.mediamanager.SingerInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfo {

    String aliaName = "";
    /**
     * The getter returns this list itself and the setter stores the given reference, so adding to
     * the result changes this album, and setArtists(null) makes getArtists return null.
     */
    List<SingerInfo> artists = new ArrayList<>();
    String briefDesc = "";
    String company = "";
    String coverImgUrl = "";
    String description = "";
    String genre = "";
    /**
     * The one field without a default, so it stays null until setId is called.
     */
    String id;
    String language = "";
    String name = "";
    /**
     * Kept as text rather than a date type, so no format is checked.
     */
    String publishTime = "";
    String transName = "";

    public String getAliaName() {
        return this.aliaName;
    }

    public List<SingerInfo> getArtists() {
        return this.artists;
    }

    public String getBriefDesc() {
        return this.briefDesc;
    }

    public String getCompany() {
        return this.company;
    }

    public String getCoverImgUrl() {
        return this.coverImgUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getId() {
        return this.id;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getName() {
        return this.name;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public String getTransName() {
        return this.transName;
    }

    public void setAliaName(String aliaName) {
        this.aliaName = aliaName;
    }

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

    @Override
    public String toString() {
        // artists is not part of this text; the builder carries every other field in order, and
        // the helper gets publishTime and the closing text as separate arguments.
        return ToStringHelper.appendField(
            new StringBuilder("AlbumInfo{id='").append(this.id).append("', name='").append(this.name)
                .append("', language='").append(this.language).append("', coverImgUrl='")
                .append(this.coverImgUrl).append("', genre='").append(this.genre).append("', company='")
                .append(this.company).append("', transName='").append(this.transName)
                .append("', aliaName='").append(this.aliaName).append("', briefDesc='")
                .append(this.briefDesc).append("', description='").append(this.description)
                .append("', publishTime='"), this.publishTime, "'}");
    }

}
