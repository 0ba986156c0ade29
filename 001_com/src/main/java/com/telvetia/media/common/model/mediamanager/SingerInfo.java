/*
 * Describes one singer: ids, names, cover image link, nationality, a numeric type, a long count
 * subCount, a short description and roles. The no-argument constructor leaves no String field
 * null: field initializers cover id, mId, name and transName, and the constructor fills the rest.
 * The nine-argument constructor stores whatever it is given, nulls included, and does not touch
 * mId.
 */
package com.telvetia.media.common.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;

public class SingerInfo {

    /**
     * Package-private, so other classes in this package can read and write the fields directly
     * without going through the setters.
     */
    String briefDesc;
    String coverImgUrl;
    String id = "";
    /**
     * Not a parameter of the nine-argument constructor, so it keeps its empty-string default
     * unless setmId is called.
     */
    String mId = "";
    String name = "";
    String nationality;
    String roles;
    long subCount;
    String transName = "";
    int type;

    /**
     * Sets the six fields that have no initializer; type and subCount would already be zero, so
     * those two lines only make the starting state explicit.
     */
    public SingerInfo() {
        this.coverImgUrl = "";
        this.nationality = "";
        this.type = 0;
        this.subCount = 0L;
        this.briefDesc = "";
        this.roles = "";
    }

    public String getBriefDesc() {
        return this.briefDesc;
    }

    public String getCoverImgUrl() {
        return this.coverImgUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getRoles() {
        return this.roles;
    }

    public long getSubCount() {
        return this.subCount;
    }

    public String getTransName() {
        return this.transName;
    }

    public int getType() {
        return this.type;
    }

    public String getmId() {
        return this.mId;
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
        return ToStringHelper.appendAndBuild(
            new StringBuilder("SingerInfo{id='").append(this.id).append("', name='").append(this.name)
                .append("', transName='").append(this.transName).append("', coverImgUrl='")
                .append(this.coverImgUrl).append("', nationality='").append(this.nationality)
                .append("', type=").append(this.type).append(", subCount=").append(this.subCount)
                .append(", briefDesc='").append(this.briefDesc).append("', roles='"), this.roles, "'}");
    }

    /**
     * subCount arrives as an int and is widened to long, so this path cannot store a count above
     * Integer.MAX_VALUE; setSubCount takes a full long for larger values.
     */
    public SingerInfo(String id, String name, String transName, String coverImgUrl,
        String nationality, int type, int subCount, String briefDesc, String roles) {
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

}
