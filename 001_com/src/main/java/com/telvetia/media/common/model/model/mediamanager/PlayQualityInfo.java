/*
 * Describes one selectable audio quality option for a source: level, name, description, required
 * VIP level and whether it is the selected option. Two constructors fill the fields, and the
 * longer one chains to the shorter one before adding the description.
 */
package com.telvetia.media.common.model.model.mediamanager;

/**
 * 音质选择
 */
public class PlayQualityInfo {
    /**
     * 音质
     */
    private int quality = 0;
    /**
     * 描述
     */
    private String qualityDesc;
    /**
     * 音质名称
     */
    private String qualityName;
    /**
     * 音源类型
     */
    private String sourceType;
    /**
     * vip等级
     */
    private int vipLevel = 0;
    /**
     * Starts false; the constructors and setSelect set it.
     */
    private boolean select = false;

    public PlayQualityInfo() {
    }

    /**
     * Leaves qualityDesc null, so options built this way have no description until setQualityDesc.
     */
    public PlayQualityInfo(int quality, String sourceType, String qualityName, int vipLevel, boolean select) {
        this.quality = quality;
        this.sourceType = sourceType;
        this.qualityName = qualityName;
        this.vipLevel = vipLevel;
        this.select = select;
    }

    /**
     * Runs the five-argument constructor first, so every shared field is set before the
     * description is added.
     */
    public PlayQualityInfo(int quality, String sourceType, String qualityName, String qualityDesc, int vipLevel, boolean select) {
        this(quality, sourceType, qualityName, vipLevel, select);
        this.qualityDesc = qualityDesc;
    }

    public int getQuality() {
        return quality;
    }

    public String getQualityDesc() {
        return qualityDesc;
    }

    public String getQualityName() {
        return qualityName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setQualityDesc(String qualityDesc) {
        this.qualityDesc = qualityDesc;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
