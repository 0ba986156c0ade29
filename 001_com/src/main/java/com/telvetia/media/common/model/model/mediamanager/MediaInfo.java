/*
 * Describes one playable media item: identity, display metadata, singer lists, playback and
 * purchase flags, an audition window and neighbour ids. Apart from getters and setters, it defines
 * identity. equals treats two items as the same track when source type, play type, media id and
 * media name all match, comparing strings with a null-safe character helper. hashCode is built
 * from those same four fields, so items can key hash collections. deepCopy returns a
 * field-by-field clone.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * Most string fields start as empty strings, but url, audioId and the three singer lists start
 * null. isAudition, isLiving and visible start true, and the audition window runs from 0 to 30000
 * until set.
 */
public class MediaInfo implements Cloneable {
    /**
     * 媒体id
     */
    private String mediaId = "";

    /**
     * 音源类型
     */
    private String sourceType = "";

    /**
     * 媒体名称
     */
    private String mediaName = "";
    /**
     * url
     */
    private String url = null;
    /**
     * 专辑名称
     */
    private String alumName = "";
    /**
     * 封面路径
     */
    private String cover = "";
    /**
     * 播放时长
     */
    private long duration = 0;
    /**
     * 歌手名
     */
    private String singerName = "";

    /**
     * 歌手id列表
     */
    private List<String> singerIds = null;

    /**
     * 歌手名列表
     */
    private List<String> singerNames = null;
    /**
     * 歌手头像icon列表
     */
    private List<String> singerCovers = null;

    /**
     * 歌曲音质
     */
    private int quality = 0;
    /**
     * 音乐播放状态
     */
    private int playType = 0;

    /**
     * 当前是否是播放的音乐项
     */
    private boolean isPlaying = false;

    /**
     * 当前是否正在播放
     */
    private boolean isPlay = false;

    /**
     * 是否是vip资源
     */
    private boolean isVip = false;

    /**
     * 是否喜欢
     */
    private boolean isLike = false;

    /**
     * 类型
     */
    private int category;

    // 音频id
    private String audioId = null;

    // 是否允许试听
    private boolean isAudition = true;

    // 是否需要付费
    private boolean isPay = false;

    // 试听区间：试听开始部分
    private long startAudition = 0;

    // 试听区间：试听结束部分
    private long endAudition = 30 * 1000;

    // 用户是否购买
    private boolean isBuyStatus = false;

    // 是否在直播
    private boolean isLiving = true;

    // 是否可见
    private boolean visible = true;

    /**
     * Defaults to true; it is only stored, returned and printed.
     */
    private boolean isAscOrDesc = true;

    /**
     * Defaults to 0 and takes no part in equals or hashCode, so reordering items never changes
     * their identity.
     */
    private int orderNumber;

    /**
     * Object.clone copies each field value, so the copy shares the singer lists with this object:
     * changing a list through one is seen through the other, while reassigning a field on the copy
     * is not. Because the class implements Cloneable, clone does not throw here, and null is
     * returned only if it did.
     */
    public MediaInfo deepCopy() {
        MediaInfo model = null;
        try {
            model = (MediaInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Null-safe content comparison used by equals. For example, a StringBuilder holding "abc" and
     * the String "abc" have equal length, are not both Strings, and pass the char loop, so the
     * result is true. Two nulls return true through the reference check, and one null returns
     * false.
     */
    public boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        // Reached only when the references differ, so a single null here means the pair cannot
        // match.
        if (cs1 == null || cs2 == null) {
            return false;
        }

        int length = cs1.length();
        if (length == cs2.length()) {
            // Two Strings use String.equals; mixed CharSequence types fall through to the
            // char-by-char loop, since String.equals would reject a non-String.
            if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            } else {
                for (int i = 0; i < length; i++) {
                    if (cs1.charAt(i) != cs2.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * These fields start null or 0, unlike the empty-string defaults above, and none of them
     * affects equals or hashCode.
     */
    private String albumId;
    private String genre;
    private String language;
    private String singerId;
    private long chorusBegin;
    private long chorusEnd;

    private String extraInfo;
    /**
     * The neighbour ids start as empty strings rather than null.
     */
    private String prevMediaId = "";
    private String nextMediaId = "";

    public String getAlbumId() {
        return albumId;
    }

    public String getAlumName() {
        return alumName;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getCategory() {
        return category;
    }

    public long getChorusBegin() {
        return chorusBegin;
    }

    public long getChorusEnd() {
        return chorusEnd;
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndAudition() {
        return endAudition;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getGenre() {
        return genre;
    }

    public String getLanguage() {
        return language;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getNextMediaId() {
        return nextMediaId;
    }

    public int getPlayType() {
        return playType;
    }

    public String getPrevMediaId() {
        return prevMediaId;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * The list getters return the stored reference, so changes a caller makes to the returned list
     * alter this item.
     */
    public List<String> getSingerCovers() {
        return singerCovers;
    }

    public String getSingerId() {
        return singerId;
    }

    public List<String> getSingerIds() {
        return singerIds;
    }

    public String getSingerName() {
        return singerName;
    }

    public List<String> getSingerNames() {
        return singerNames;
    }

    public String getSourceType() {
        return sourceType;
    }

    public long getStartAudition() {
        return startAudition;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAscOrDesc() {
        return isAscOrDesc;
    }

    public boolean isAudition() {
        return isAudition;
    }

    public boolean isBuyStatus() {
        return isBuyStatus;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isVisible() {
        return visible;
    }


    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlumName(String alumName) {
        this.alumName = alumName;
    }

    public void setAscOrDesc(boolean ascOrDesc) {
        isAscOrDesc = ascOrDesc;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudition(boolean audition) {
        isAudition = audition;
    }

    public void setBuyStatus(boolean buyStatus) {
        isBuyStatus = buyStatus;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChorusBegin(long chorusBegin) {
        this.chorusBegin = chorusBegin;
    }

    public void setChorusEnd(long chorusEnd) {
        this.chorusEnd = chorusEnd;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndAudition(long endAudition) {
        this.endAudition = endAudition;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setNextMediaId(String nextMediaId) {
        this.nextMediaId = nextMediaId;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * isPlaying and isPlay are separate flags; setting one leaves the other unchanged.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setPrevMediaId(String prevMediaId) {
        this.prevMediaId = prevMediaId;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * The list setters store the caller's reference without copying.
     */
    public void setSingerCovers(List<String> singerCovers) {
        this.singerCovers = singerCovers;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerIds(List<String> singerIds) {
        this.singerIds = singerIds;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerNames(List<String> singerNames) {
        this.singerNames = singerNames;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStartAudition(long startAudition) {
        this.startAudition = startAudition;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Prints every field, with each list shown through its own toString.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaId='" + mediaId + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", url='" + url + '\'' +
                ", alumName='" + alumName + '\'' +
                ", cover='" + cover + '\'' +
                ", duration=" + duration +
                ", singerName='" + singerName + '\'' +
                ", singerIds=" + singerIds +
                ", singerNames=" + singerNames +
                ", singerCovers=" + singerCovers +
                ", quality=" + quality +
                ", playType=" + playType +
                ", isPlaying=" + isPlaying +
                ", isPlay=" + isPlay +
                ", isVip=" + isVip +
                ", isLike=" + isLike +
                ", category=" + category +
                ", audioId='" + audioId + '\'' +
                ", isAudition=" + isAudition +
                ", isPay=" + isPay +
                ", startAudition=" + startAudition +
                ", endAudition=" + endAudition +
                ", isBuyStatus=" + isBuyStatus +
                ", isLiving=" + isLiving +
                ", visible=" + visible +
                ", isAscOrDesc=" + isAscOrDesc +
                ", orderNumber=" + orderNumber +
                ", albumId='" + albumId + '\'' +
                ", genre='" + genre + '\'' +
                ", language='" + language + '\'' +
                ", singerId='" + singerId + '\'' +
                ", chorusBegin=" + chorusBegin +
                ", chorusEnd=" + chorusEnd +
                ", extraInfo=" + extraInfo +
                ", prevMediaId='" + prevMediaId + '\'' +
                ", nextMediaId='" + nextMediaId + '\'' +
                '}';
    }

    /**
     * For example, two items with sourceType "a", playType 1, mediaId "7" and mediaName "x" are
     * equal even if url, cover or flags differ. Changing playType to 2 on one makes them unequal.
     * Fields left at their defaults match each other.
     */
    @Override
    public boolean equals(Object obj) {
        // sourceType、playType、mediaId、mediaName均相同时视为同一首歌
        if (obj instanceof MediaInfo) {
            MediaInfo info = ((MediaInfo) obj);
            return (equals(getSourceType(), info.getSourceType())
                    && getPlayType() == info.getPlayType()
                    && equals(getMediaId(), info.getMediaId()))
                    && equals(getMediaName(), info.getMediaName());
        }
        // Reached for null or a non-MediaInfo argument. Object.equals compares references, so the
        // result is false here.
        return super.equals(obj);
    }

    /**
     * Combines the four fields that equals compares, in the same order, with the multiplier 31 and
     * 0 for null, so equal items hash alike. For example, null sourceType, mediaId and mediaName
     * with playType 2 give 0, then 2, then 62, then 1922.
     */
    @Override
    public int hashCode() {
        int result = getSourceType() == null ? 0 : getSourceType().hashCode();
        result = 31 * result + getPlayType();
        result = 31 * result + (getMediaId() == null ? 0 : getMediaId().hashCode());
        result = 31 * result + (getMediaName() == null ? 0 : getMediaName().hashCode());
        return result;
    }
}
