/*
 * Pairs a source type string with a list of Integer positions, both set in the constructor.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

public class ListDeleteInfo {

    private String sourceType;
    private List<Integer> positionList;

    public ListDeleteInfo(String sourceType, List<Integer> positionList) {
        this.sourceType = sourceType;
        this.positionList = positionList;
    }

    /**
     * getPosition and setPosition read and replace the positionList field under a different name,
     * passing the list by reference so callers share it.
     */
    public List<Integer> getPosition() {
        return positionList;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setPosition(List<Integer> position) {
        this.positionList = position;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "ListDeleteInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", positionList=" + positionList +
                '}';
    }
}
