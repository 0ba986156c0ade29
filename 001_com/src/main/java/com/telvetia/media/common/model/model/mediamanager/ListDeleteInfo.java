/*
 * Lists positions to delete from a list on one media source; the getter and setter are named for
 * position but read and write positionList.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * 列表上删除点赞
 *
 *
 */
public class ListDeleteInfo {

    private String sourceType;
    /**
     * Held by reference as Integer objects, so it may hold nulls or duplicates; nothing here sorts
     * or checks the entries.
     */
    private List<Integer> positionList;

    public ListDeleteInfo(String sourceType, List<Integer> positionList) {
        this.sourceType = sourceType;
        this.positionList = positionList;
    }

    public List<Integer> getPosition() {
        return this.positionList;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setPosition(List<Integer> positionList) {
        this.positionList = positionList;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "ListDeleteInfo{sourceType='" + this.sourceType + "', positionList="
            + this.positionList + "}";
    }

}
