/*
 * Enumerates song-list kinds, each holding an int code and a Chinese display label. getType(int)
 * maps a code back to its constant by a linear scan over values().
 */
package com.telvetia.media.common.model.qqmusic;

public enum QQSongListType {
    /**
     * None carries code -1 and is the only negative code; the other constants run from 0 to 19
     * without gaps.
     */
    None(-1, "未知"),
    Collected(0, "收藏歌曲"),
    Daily30(1, "每日30首"),
    NewSong(2, "新歌"),
    Rank(3, "排行榜"),
    ALBUM(4, "专辑"),
    RecentPlay(5, "最近播放"),
    SongSearch(6, "歌曲搜索"),
    SingerDetail(7, "歌手详情"),
    FolderDetail(8, "歌单详情"),
    MusicRoomNewSong(9, "音乐馆新歌"),
    GuessYourLike(10, "猜你喜欢"),
    MusicRoomBillCollect(11, "音乐馆百万收藏"),
    SimilarSong(12, "相似歌曲"),
    AiDjSong(13, "AiDJ"),
    SingerDetailSong(14, "歌手详情歌曲"),
    SCENE(15, "场景歌单"),
    RoamingSongs(16, "专属推荐"),
    NewSongs(17, "新歌推荐"),
    HeartSongs(18, "心动推荐"),
    HighQuality(19, "高品质专区");

    private int type;
    private String typeName;

    QQSongListType(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return "QQSongListType{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                '}';
    }

    /**
     * Returns the first constant whose code equals type, or null when none matches; for example 20
     * gives null, while -1 gives None rather than null.
     */
    public static QQSongListType getType(int type) {
        for (QQSongListType value : QQSongListType.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }
}
