/*
 * Describes one selectable audio quality for a source: its number, name, description, required VIP
 * level and whether it is chosen.
 */
package com.telvetia.media.common.model.mediamanager;

/**
 * 歌曲音质
 */
public class PlayQualityInfo {
    /**
     * 当前资源源
     */
    private String sourceType;

    /**
     * 音质
     */
    private int quality = 0;
    /**
     * 音质名称
     */
    private String qualityName;

    /**
     * 音质描述
     */
    private String qualityDesc;

    /**
     * vip等级
     */
    private int vipLevel = 0;
    /**
     * 播放时是否选中这个音质
     */
    private boolean select = false;

    /**
     * Delegates the shared fields to the five-argument constructor, then adds the description, so
     * both paths set the same fields.
     */
    public PlayQualityInfo(int quality, String sourceType, String qualityName, String qualityDesc, int vipLevel, boolean select) {
        this(quality, sourceType, qualityName, vipLevel, select);
        this.qualityDesc = qualityDesc;

    }

    /**
     * Leaves qualityDesc null; only the six-argument form sets it.
     */
    public PlayQualityInfo(int quality, String sourceType, String qualityName, int vipLevel, boolean select) {
        this.quality = quality;
        this.sourceType = sourceType;
        this.qualityName = qualityName;
        this.vipLevel = vipLevel;
        this.select = select;
    }

    /**
     * quality and vipLevel start at 0 and select at false; the strings stay null.
     */
    public PlayQualityInfo() {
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

    /**
     * Only this object's flag changes; nothing here clears select on other qualities of the same
     * source.
     */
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
