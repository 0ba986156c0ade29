package com.telvetia.media.common.model.model.mediamanager;

/**
 * 收藏到播放定义的位置
 */
public interface AppendPosition {
    /**
     * 下一首播放
     */
    int NEXT = 2;
    /**
     * 开始位置播放
     */
    int START = 1;

    /**
     * 最后播放
     */
    int END = 3;
}
