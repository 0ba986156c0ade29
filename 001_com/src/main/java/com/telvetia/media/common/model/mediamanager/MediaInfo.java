/*
 * Carries the descriptive, paid-preview and playback state of one media item. equals and hashCode
 * rest only on source type, play type, media id and media name, with strings compared by the local
 * CharSequence helper. deepCopy goes through Object.clone, so the copy shares every list and
 * object field with the original.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

/**
 * Implementing Cloneable is what lets Object.clone inside deepCopy succeed instead of throwing.
 */
public class MediaInfo implements Cloneable {
    /**
     * Fields start at their declared defaults. Most strings are "", while url, audioId and the
     * singer lists are null. Preview runs from 0 to 30 * 1000L = 30000 ms. isAudition, isLiving,
     * visible and isAscOrDesc start true.
     */
    public MediaInfo() {
    }

    /**
     * 曲目id
     */
    private String mediaId = "";
    /**
     * 资源源
     */
    private String sourceType = "";
    /**
     * 歌名
     */
    private String mediaName = "";
    /**
     * 歌曲源文件地址
     */
    private String url = null;
    /**
     * 专辑名称
     */
    private String alumName = "";
    /**
     * 封面信息
     */
    private String cover = "";
    /**
     * 时长
     */
    private long duration = 0L;
    /**
     * 艺术家
     */
    private String singerName = "";
    /**
     * The three singer lists start null rather than empty, so callers must check before iterating;
     * toString prints them as "null".
     */
    private List<String> singerIds = null;
    private List<String> singerNames = null;
    private List<String> singerCovers = null;
    /**
     * 音质
     */
    private int quality = 0;
    /**
     * 播放形态
     */
    private int playType = 0;
    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;
    // 是否正在播放; true：播放 false：暂停
    private boolean isPlay = false;
    /**
     * 是否vip
     */
    private boolean isVip = false;
    /**
     * 是否喜欢
     */
    private boolean isLike = false;
    /**
     * 分类
     */
    private int category;
    /**
     * 单曲id
     */
    private String audioId = null;

    /**
     * 是否听歌试用 true：试听状态  false：非试听状态
     */
    private boolean isAudition = true;
    /**
     * 是否可缴费 true：可支付 false:不可支付
     */
    private boolean isPay = false;
    /**
     * 试听开始时间 ms
     */
    private long startAudition = 0L;
    /**
     * 试听结束时间 ms
     */
    private long endAudition = 30 * 1000L;
    /**
     * 购买状态
     */
    private boolean isBuyStatus = false;
    /**
     * 直播状态
     */
    private boolean isLiving = true;
    /**
     * 是否显示
     */
    private boolean visible = true;
    /**
     * 是否升序  true 升序 false 降序
     */
    private boolean isAscOrDesc = true;
    /**
     * 排序号
     */
    private int orderNumber;

    /**
     * 专辑id
     */
    private String albumId;
    /**
     * 歌曲风格
     */
    private String genre;
    /**
     * 歌曲语言
     */
    private String language;
    /**
     * 艺术家id
     */
    private String singerId;

    /**
     * 合唱歌曲段落开始时间
     */
    private long chorusBegin;

    /**
     * 合唱歌曲段落结束时间
     */
    private long chorusEnd;
    /**
     * 额外信息
     */
    private String extraInfo;

    /**
     * The neighbour ids default to "" and play no part in equals or hashCode.
     */
    private String prevMediaId = "";
    private String nextMediaId = "";

    /**
     * Null-safe content comparison used by equals. The same reference, including both null, gives
     * true. A single null or a length mismatch gives false. Otherwise the characters decide.
     */
    public boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        int length;
        // length is assigned inside the condition and only after both values are known to be
        // non-null, so the loop bound is safe.
        if (a != null && b != null && (length = a.length()) == b.length()) {
            // Two Strings use String.equals; mixed types compare char by char, so a StringBuilder
            // holding "ab" equals the String "ab".
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Object.clone copies each field value, so lists such as singerIds are shared: adding to one
     * copy's list shows up in the other.
     */
    public MediaInfo deepCopy() {
        try {
            return (MediaInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the trace is printed and null is returned, so callers
            // should check the result.
            e.printStackTrace();
        }
        return null;
    }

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

    /**
     * Defaults to 30000 ms, which together with startAudition 0 gives a 30-second preview window.
     */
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

    public int getOrderNumber() {
        return orderNumber;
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

    /**
     * albumId, genre, language, singerId and extraInfo have no declared default and stay null
     * until set.
     */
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

    /**
     * mediaId, mediaName, sourceType and playType feed hashCode, so changing them while the object
     * is a key in a hash-based collection makes it unreachable there.
     */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setNextMediaId(String nextMediaId) {
        this.nextMediaId = nextMediaId;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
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

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setPrevMediaId(String prevMediaId) {
        this.prevMediaId = prevMediaId;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSingerCovers(List<String> singerCovers) {
        this.singerCovers = singerCovers;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    /**
     * Stores the caller's list reference; later changes to that list show through getSingerIds and
     * in clones.
     */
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
     * Lists every field, including url and extraInfo, and prints nulls as "null".
     */
    @Override
    public String toString() {
        final StringBuilder toString = new StringBuilder()
                .append("MediaInfo{")
                .append("mediaId='").append(mediaId).append("'")
                .append(", sourceType='").append(sourceType).append("'")
                .append(", mediaName='").append(mediaName).append("'")
                .append(", url='").append(url).append("'")
                .append(", alumName='").append(alumName).append("'")
                .append(", cover='").append(cover).append("'")
                .append(", duration=").append(duration)
                .append(", singerName='").append(singerName).append("'")
                .append(", singerIds=").append(singerIds)
                .append(", singerNames=").append(singerNames)
                .append(", singerCovers=").append(singerCovers)
                .append(", quality=").append(quality)
                .append(", playType=").append(playType)
                .append(", isPlaying=").append(isPlaying)
                .append(", isPlay=").append(isPlay)
                .append(", isVip=").append(isVip)
                .append(", isLike=").append(isLike)
                .append(", category=").append(category)
                .append(", audioId='").append(audioId).append("'")
                .append(", isAudition=").append(isAudition)
                .append(", isPay=").append(isPay)
                .append(", startAudition=").append(startAudition)
                .append(", endAudition=").append(endAudition)
                .append(", isBuyStatus=").append(isBuyStatus)
                .append(", isLiving=").append(isLiving)
                .append(", visible=").append(visible)
                .append(", isAscOrDesc=").append(isAscOrDesc)
                .append(", orderNumber=").append(orderNumber)
                .append(", albumId='").append(albumId).append("'")
                .append(", genre='").append(genre).append("'")
                .append(", language='").append(language).append("'")
                .append(", singerId='").append(singerId).append("'")
                .append(", chorusBegin=").append(chorusBegin)
                .append(", chorusEnd=").append(chorusEnd)
                .append(", extraInfo=").append(extraInfo)
                .append(", prevMediaId='").append(prevMediaId).append("'")
                .append(", nextMediaId='").append(nextMediaId).append("'")
                .append("}");
        return toString.toString();

    }

    /**
     * Identity is source type, play type, media id and media name; playing, liking, preview and
     * neighbour fields are ignored, so two copies of one track in different states compare equal.
     */
    @Override
    public boolean equals(Object mediaInfo) {
        // Any argument that is not a MediaInfo, including null, falls to Object.equals, which
        // compares references and so gives false.
        if (!(mediaInfo instanceof MediaInfo)) return super.equals(mediaInfo);
        return equals(getSourceType(), ((MediaInfo) mediaInfo).getSourceType())
                && getPlayType() == ((MediaInfo) mediaInfo).getPlayType()
                && equals(getMediaId(), ((MediaInfo) mediaInfo).getMediaId())
                && equals(getMediaName(), ((MediaInfo) mediaInfo).getMediaName());
    }

    /**
     * Mixes the same four fields as equals, so equal objects hash alike. Worked example: all three
     * strings null with playType 2 gives 0, then 31*0+2 = 2, then 31*2 = 62, then 31*62 = 1922.
     */
    @Override
    public int hashCode() {
        // Null strings count as 0, matching equals, which treats two nulls as equal.
        int result = getSourceType() == null ? 0 : getSourceType().hashCode();
        result = 31 * result + getPlayType();
        result = 31 * result + (getMediaId() == null ? 0 : getMediaId().hashCode());
        result = 31 * result + (getMediaName() == null ? 0 : getMediaName().hashCode());
        return result;
    }
}
