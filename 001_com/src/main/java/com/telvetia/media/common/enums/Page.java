/*
 * Lists media pages, one constant per page, each carrying an int page id, a source type string and
 * a class name string. Source types come from ServiceConfigure entries or from literals, and many
 * constants repeat one source type. Callers resolve a constant by id or by source type through the
 * two getPage lookups, which scan values() in declaration order. They read the three fields
 * through paired getters. The fields are mutable, so a setter changes what both lookups see for
 * every caller.
 */
package com.telvetia.media.common.enums;

public enum Page {

    /**
     * The only constant with id 0; its class name is the empty string, as for the BT, USB and Kg
     * home pages.
     */
    APP(0, ServiceConfigure.UI.sourceType(), ""),

    /**
     * Home pages take ids 1 to 17, each with a different source type.
     */
    QQHomePage(1, ServiceConfigure.QQMUSIC.sourceType(), "com.telvetia.cockpit.qqmusic"),
    WyHomePage(2, ServiceConfigure.WYMUSIC.sourceType(), "com.telvetia.cockpit.wymusic"),
    XmlyHomePage(3, ServiceConfigure.XMLYMUSIC.sourceType(), "com.telvetia.cockpit.xmlymusic"),
    YTHomePage(4, ServiceConfigure.YTMUSIC.sourceType(), "com.telvetia.cockpit.ytmusic"),
    BTHomePage(5, ServiceConfigure.BTMUSIC.sourceType(), ""),
    USBHomePage(6, ServiceConfigure.USBMUSIC.sourceType(), ""),
    /**
     * Ids 7 to 16 and these literal source strings equal the dbValue and value of the
     * SoundSourceType constant with the same number, e.g. RadioHomePage and RADIO share 7 and
     * "radio".
     */
    RadioHomePage(7, "radio", "com.telvetia.cockpit.radio"),
    IQYHomePage(8, "com.arcvideo.car.iqy.video", "com.arcvideo.car.iqy.video"),
    QQVideoHomePage(9, "com.tencent.qqlive.audiobox", "com.tencent.qqlive.audiobox"),
    MiguHomePage(10, "cn.cmvideo.car.play", "cn.cmvideo.car.play"),
    CheyuHomePage(11, "com.bytedance.byteautoservice3", "com.bytedance.byteautoservice3"),
    BiliHomePage(12, "com.bilibili.bilithings", "com.bilibili.bilithings"),
    ThunderHomePage(13, "com.thunder.carplay", "com.thunder.carplay"),
    BrowserHomePage(14, "com.telvetia.cockpit.browser", "com.telvetia.cockpit.browser"),
    UsbVideoHomePage(15, "com.telvetia.cockpit.video", "com.telvetia.cockpit.video"),
    DLNAHomePage(16, "com.telvetia.cockpit.dlnaserver", "com.telvetia.cockpit.dlnaserver"),
    KgHomePage(17, ServiceConfigure.KGMUSIC.sourceType(), ""),

    /**
     * Sub-pages use four-digit ids grouped by hundreds, e.g. 1001 to 1005 for login pages and 1101
     * to 1106 for list pages. Each repeats the source type of a home page declared earlier, so
     * getPage(String) never returns them while the declared values stand.
     */
    QQLoginPage(1001, ServiceConfigure.QQMUSIC.sourceType(), "QQMineFragment"),
    WYLoginPage(1002, ServiceConfigure.WYMUSIC.sourceType(), "WyMyFragment"),
    XmlyLoginPage(1003, ServiceConfigure.XMLYMUSIC.sourceType(), "XmMineFragment"),
    YTLoginPage(1004, ServiceConfigure.YTMUSIC.sourceType(), "YtMineFragment"),
    KgLoginPage(1005, ServiceConfigure.KGMUSIC.sourceType(), "KgMainFragment"),

    QQPlayListPage(1101, ServiceConfigure.QQMUSIC.sourceType(), "CommonListFragment"),
    WYPlayListPage(1102, ServiceConfigure.WYMUSIC.sourceType(), "CommonListFragment"),
    XmlyPlayListPage(1103, ServiceConfigure.XMLYMUSIC.sourceType(), "CommonBlogListFragment"),
    YTPlayListPage(1104, ServiceConfigure.YTMUSIC.sourceType(), "CommonBlogListFragment"),
    USBPlayListPage(1105, ServiceConfigure.USBMUSIC.sourceType(), "CommonListFragment"),
    KgPlayListPage(1106, ServiceConfigure.KGMUSIC.sourceType(), "KgPlayerPlayListFragment"),

    QQLyricPage(1201, ServiceConfigure.QQMUSIC.sourceType(), "CommonListFragment"),
    WYLyricPage(1202, ServiceConfigure.WYMUSIC.sourceType(), "CommonListFragment"),
    BTLyricPage(1203, ServiceConfigure.BTMUSIC.sourceType(), "BtLyricFragment"),
    USBLyricPage(1204, ServiceConfigure.USBMUSIC.sourceType(), "CommonListFragment"),
    KgLyricPage(1205, ServiceConfigure.KGMUSIC.sourceType(), "LyricsAndEncyclopediaFragment"),

    QQHistoryPage(1301, ServiceConfigure.QQMUSIC.sourceType(), "QQRecentPlayFragment"),
    WYHistoryPage(1302, ServiceConfigure.WYMUSIC.sourceType(), "WyMyPlayRecordFragment"),
    XmlyHistoryPage(1303, ServiceConfigure.XMLYMUSIC.sourceType(), "XmPlayHistoryFragment"),
    YTHistoryPage(1304, ServiceConfigure.YTMUSIC.sourceType(), "YtRecentPlayFragment"),
    KgHistoryPage(1305, ServiceConfigure.KGMUSIC.sourceType(), "KgSongListFragment"),

    QQCollectPage(1401, ServiceConfigure.QQMUSIC.sourceType(), "QQMyCollectSongFragment"),
    WYCollectPage(1402, ServiceConfigure.WYMUSIC.sourceType(), "WyMyLikeFragment"),
    XmlyCollectPage(1403, ServiceConfigure.XMLYMUSIC.sourceType(), "XmSubscribePlayListFragment"),
    YTCollectPage(1404, ServiceConfigure.YTMUSIC.sourceType(), "YtMySubscribeFragment"),
    YTBroadCastPage(1504, ServiceConfigure.YTMUSIC.sourceType(), "YtBroadcastFragment"),
    KgCollectPage(1505, ServiceConfigure.KGMUSIC.sourceType(), "KgSongListFragment"),

    QQSplitScreenPage(1601, ServiceConfigure.QQMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),
    WYSplitScreenPage(1602, ServiceConfigure.WYMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),
    XMSplitScreenPage(1603, ServiceConfigure.XMLYMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),
    YTSplitScreenPage(1604, ServiceConfigure.YTMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),
    USBSplitScreenPage(1605, ServiceConfigure.USBMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),
    BTSplitScreenPage(1606, ServiceConfigure.BTMUSIC.sourceType(), "CommonSplitScreenPlayerFragment"),

    ;

    /**
     * None of the three fields is final, and an enum constant is one shared instance, so a setter
     * call changes it for every holder and for both getPage lookups.
     */
    private int pageId;
    private String sourceType;
    private String className;

    private Page(int pageId, String sourceType, String className) {
        this.pageId = pageId;
        this.sourceType = sourceType;
        this.className = className;
    }

    /**
     * Returns the first constant in declaration order whose pageId equals the argument, or null;
     * e.g. 1102 gives WYPlayListPage and 18 gives null.
     */
    public static Page getPage(int pageId) {
        Page[] values = values();
        for (Page value : values) {
            if (value.pageId == pageId) {
                return value;
            }
        }
        return null;
    }

    /**
     * className() and getClassName() read the same field, as do pageId() and getPageId(), and
     * sourceType() and getSourceType().
     */
    public String className() {
        return className;
    }

    public String getClassName() {
        return className;
    }

    public int getPageId() {
        return pageId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int pageId() {
        return pageId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String sourceType() {
        return sourceType;
    }

    /**
     * Compares case-insensitively and returns the earliest declared match, or null; a null
     * argument matches nothing. E.g. QQMUSIC's source type stops at QQHomePage, so QQLoginPage and
     * the other QQ sub-pages never come back from here.
     */
    public static Page getPage(String sourceType) {
        for (Page value : values()) {
            if (value.sourceType.equalsIgnoreCase(sourceType)) {
                return value;
            }
        }
        return null;
    }
}
