/*
 * Holds the Chinese spoken-command phrase lists used for voice control of views: swipe and paging
 * gestures, switch on and off, tab switching, verbs for list items by content type, and verb and
 * measure-word lists for badges. The class exposes only public static arrays and has no logic;
 * callers read them directly.
 */
package com.telvetia.viewcmd;

public class PromptGen {
    /**
     * 滑动手势
     */
    public static final String[] CMDS_GESTURE_UP = {"上滑", "往上滑", "向上滑", "再往上滑", "再向上滑", "往上划", "向上划"};
    public static final String[] CMDS_GESTURE_DOWN = {"下滑", "往下滑", "向下滑", "再往下滑", "再向下滑", "往下划", "向下划"};
    public static final String[] CMDS_GESTURE_LEFT = {"左滑", "往左滑", "向左滑", "再往左滑", "再向左滑", "往左划", "向左划"};
    public static final String[] CMDS_GESTURE_RIGHT = {"右滑", "往右滑", "向右滑", "再往右滑", "再向右滑", "往右划", "向右划"};
    public static final String[] CMDS_GESTURE_PAGE_UP = {"上一页", "前一页"};
    public static final String[] CMDS_GESTURE_PAGE_DOWN = {"下一页", "后一页"};
    /**
     * Jump-to-edge phrases: the vertical lists have four variants each, the horizontal ones two.
     */
    public static final String[] CMDS_GESTURE_UP_BEGIN = {"滑到最上", "滑到最上面", "滑到顶部", "滑到最前"};
    public static final String[] CMDS_GESTURE_DOWN_END = {"滑到最下", "滑到最下面", "滑到底部", "滑到最后"};
    public static final String[] CMDS_GESTURE_LEFT_BEGIN = {"滑到最左", "滑到最左边"};
    public static final String[] CMDS_GESTURE_RIGHT_END = {"滑到最右", "滑到最右边"};
    /**
     * First and last page each have a single phrase, written with the digit 1.
     */
    public static final String[] CMDS_GESTURE_PAGE_UP_BEGIN = {"第1页"};
    public static final String[] CMDS_GESTURE_PAGE_DOWN_END = {"最后1页"};

    /**
     * 开关
     */
    public static final String[] CMDS_SWITCH_OPEN = {"打开","开启","开开"};
    public static final String[] CMDS_SWITCH_CLOSE = {"关闭","关掉","关上","关了"};

    /**
     * Tab点击
     */
    public static final String[] CMDS_TAB = {"查看", "切到"};
    /**
     * 列表点击 & 文字类提示
     */
    public static final String[] CMDS_LIST_POI = {"去", "导航到"};
    public static final String[] CMDS_LIST_AUDIO = {"听", "播", "播放"};
    public static final String[] CMDS_LIST_VIDEO = {"播", "播放", "选择"};
    public static final String[] CMDS_LIST_KTV = {"唱", "选择"};
    public static final String[] CMDS_LIST_COMMON = {"选", "选择"};
    /**
     * Contacts have the single verb 打给, and pictures only 选择.
     */
    public static final String[] CMDS_LIST_CONTACT = {"打给"};
    public static final String[] CMDS_LIST_GAME = {"玩", "选", "选择"};
    public static final String[] CMDS_LIST_PICTURE = {"选择"};
    public static final String[] CMDS_LIST_SCHEDULE = {"选", "选择"};
    public static final String[] CMDS_LIST_RECORDING = {"播", "播放"};
    public static final String[] CMDS_LIST_AIMODEL = {"选", "选择"};
    /**
     * 气泡点击
     */
    //地图POI推荐气泡
    public static final String[] CMDS_BADGE_POI = {"", "去", "导航去"};
    public static final String[] CMDS_BADGE_POI_SUFFIX = {"个", "个地点", "个地方"};
    //路线规划气泡
    public static final String[] CMDS_BADGE_ROUTE = {"", "走", "导航"};
    /**
     * Route is the only suffix list with 条 forms.
     */
    public static final String[] CMDS_BADGE_ROUTE_SUFFIX = {"个", "个路", "个路线", "条路", "条路线"};
    //音乐气泡
    public static final String[] CMDS_BADGE_AUDIO = {"", "播", "播放", "我想听"};
    public static final String[] CMDS_BADGE_AUDIO_SUFFIX = {"个", "首", "首歌"};
    //视频气泡
    public static final String[] CMDS_BADGE_VIDEO = {"", "放", "播", "播放", "选择"};
    public static final String[] CMDS_BADGE_VIDEO_SUFFIX = {"个"};
    //K歌气泡
    public static final String[] CMDS_BADGE_KTV = {"", "唱", "选择"};
    public static final String[] CMDS_BADGE_KTV_SUFFIX = {"个"};
    //手机通讯气泡
    public static final String[] CMDS_BADGE_CONTACT = {"", "打给", "选", "选择"};
    public static final String[] CMDS_BADGE_CONTACT_SUFFIX = {"个"};
    //游戏气泡
    public static final String[] CMDS_BADGE_GAME = {"", "玩", "选", "选择"};
    public static final String[] CMDS_BADGE_GAME_SUFFIX = {"个"};
    //相册气泡
    public static final String[] CMDS_BADGE_PICTURE = {"", "选", "选择"};
    public static final String[] CMDS_BADGE_PICTURE_SUFFIX = {"个"};
    //录音气泡
    public static final String[] CMDS_BADGE_RECORDING = {"", "放", "播", "播放", "选择"};
    public static final String[] CMDS_BADGE_RECORDING_SUFFIX = {"个"};
    //日历气泡
    public static final String[] CMDS_BADGE_SCHEDULE = {"", "选", "选择"};
    public static final String[] CMDS_BADGE_SCHEDULE_SUFFIX = {"个"};
    //AI模型气泡
    public static final String[] CMDS_BADGE_AIMODEL = {"", "选", "选择"};
    public static final String[] CMDS_BADGE_AIMODEL_SUFFIX = {"个"};
    //通用气泡
    public static final String[] CMDS_BADGE_COMMON = {"", "选", "选择"};
    public static final String[] CMDS_BADGE_COMMON_SUFFIX = {"个"};
}
