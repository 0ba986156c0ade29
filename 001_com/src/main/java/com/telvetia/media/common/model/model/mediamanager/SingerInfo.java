/*
 * Holds descriptive data for one singer: id, names, cover image URL, nationality, type, count,
 * description and roles, plus an extra mId string. The fields are package-private, so classes in
 * this package can read and write them without the accessors. Both constructors set mId to an
 * empty string, and only the no-argument one also turns every other string into an empty string.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class SingerInfo {
    String id;
    String name;
    String transName;
    String coverImgUrl;
    String nationality;
    int type;
    long subCount;
    String briefDesc;
    String roles;

    String mId;

    /**
     * The int subCount is widened into the long field, so values given here are limited to the int
     * range, while setSubCount accepts any long. The other strings are stored as given, so null
     * arguments stay null.
     */
    public SingerInfo(String id, String name, String transName, String coverImgUrl, String nationality, int type, int subCount, String briefDesc, String roles) {
        this.mId = "";
        this.id = id;
        this.name = name;
        this.transName = transName;
        this.coverImgUrl = coverImgUrl;
        this.nationality = nationality;
        this.type = type;
        this.subCount = subCount;
        this.briefDesc = briefDesc;
        this.roles = roles;
    }

    /**
     * Gives every string an empty value so the getters return non-null text until a setter stores
     * null.
     */
    public SingerInfo() {
        this.id = "";
        this.mId = "";
        this.name = "";
        this.transName = "";
        this.coverImgUrl = "";
        this.nationality = "";
        this.type = 0;
        this.subCount = 0;
        this.briefDesc = "";
        this.roles = "";
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getRoles() {
        return roles;
    }

    public long getSubCount() {
        return subCount;
    }

    public String getTransName() {
        return transName;
    }

    public int getType() {
        return type;
    }

    public String getmId() {
        return mId;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setSubCount(long subCount) {
        this.subCount = subCount;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    @Override
    public String toString() {
        // mId is left out of the text, so two objects that differ only in mId print the same.
        return "SingerInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", transName='" + transName + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", nationality='" + nationality + '\'' +
                ", type=" + type +
                ", subCount=" + subCount +
                ", briefDesc='" + briefDesc + '\'' +
                ", roles='" + roles + '\'' +
                '}';
    }
}
