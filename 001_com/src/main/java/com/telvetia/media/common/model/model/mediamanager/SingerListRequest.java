/*
 * Carries the inputs of a singer list query: a source type plus integer area and gender codes,
 * with no checks on their values.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class SingerListRequest {
    private String sourceType;
    private int areaId;
    private int gender;

    /**
     * Sets all three fields at once; the empty constructor below leaves areaId and gender at 0 and
     * sourceType null, and callers then fill them through the setters.
     */
    public SingerListRequest(String sourceType, int areaId, int gender) {
        this.sourceType = sourceType;
        this.areaId = areaId;
        this.gender = gender;
    }

    public SingerListRequest() {
    }

    public int getAreaId() {
        return areaId;
    }

    public int getGender() {
        return gender;
    }

    public String getSourceType() {
        return sourceType;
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
        return "SingerListRequest{" +
                "sourceType='" + sourceType + '\'' +
                ", areaId=" + areaId +
                ", gender=" + gender +
                '}';
    }

}
