/*
 * Asks one media source for a list of singers filtered by an area id and a gender code; both
 * filters are plain ints stored without range checks, and both are 0 after the no-argument
 * constructor.
 */
package com.telvetia.media.common.model.mediamanager;


/**
 * 歌手列表请求
 *
 *
 */
public class SingerListRequest {

    private int areaId;
    private int gender;
    private String sourceType;

    public SingerListRequest() {
    }

    public int getAreaId() {
        return this.areaId;
    }

    public int getGender() {
        return this.gender;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // Fields print in constructor order, sourceType quoted and the two ints bare, for example
        // SingerListRequest{sourceType='x', areaId=1, gender=2}.
        return new StringBuilder("SingerListRequest{sourceType='").append(this.sourceType)
            .append("', areaId=").append(this.areaId).append(", gender=")
            .append(this.gender).append('}').toString();
    }

    public SingerListRequest(String sourceType, int areaId, int gender) {
        this.sourceType = sourceType;
        this.areaId = areaId;
        this.gender = gender;
    }

}
