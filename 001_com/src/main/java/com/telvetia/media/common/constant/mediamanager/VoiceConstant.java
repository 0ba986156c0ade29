/*
 * Holds string keys for voice features. There are nine service keys, each ending in "voicesm",
 * followed by function keys for search, playback, collection and page control. All members are
 * public static final String compile-time constants with no state or methods, so their values are
 * copied into the classes that read them, and a change requires recompiling those classes.
 */
package com.telvetia.media.common.constant.mediamanager;

public class VoiceConstant {

    // 服务标识
    public static final String MEDIAMANAGERVOICESM = "mediamanagervoicesm";
    public static final String XMLYMUSICVOICESM = "xmlymusicvoicesm";
    public static final String UIMUSICVOICESM = "uimusicvoicesm";
    public static final String WYMUSICVOICESM = "wymusicvoicesm";
    public static final String USBMUSICVOICESM = "usbmusicvoicesm";
    public static final String BTMUSICVOICESM = "btmusicvoicesm";
    public static final String YTMUSICVOICESM = "ytmusicvoicesm";
    public static final String KGMUSICVOICESM = "kgmusicvoicesm";
    public static final String QQMUSICVOICESM = "qqmusicvoicesm";
    // 函数标识
    public static final String VOICE_GET_USB_MUSIC_PERMISSION_STATUS = "voiceGetUSBMusicPermissionStatus";
    public static final String GETUISOURCETYPE = "getuisourcetype";
    public static final String SEEKTOCHORUS = "seektochorus";

    public static final String ENTERCHORUS = "enterchorus";

    public static final String EXITCHORUS = "exitchorus";
    public static final String GETPAGESTATE = "getpagestate";
    public static final String GETAPPSTATE = "getappstate";


    /**
     * "final static" has the same meaning as "static final"; modifier order does not affect the
     * constant.
     */
    public final static String VOICESEARCHYT = "voicesearchyt";

    public final static String VOICESEARCHQQ = "voicesearchqq";
    public final static String VOICESEARCHWY = "voicesearchwy";
    /**
     * The keyword, album and name-and-artist keys all extend the VOICESEARCHWY value, so a prefix
     * test on "voicesearchwy" would match all four, and only exact comparison tells them apart.
     */
    public final static String VOICESEARCHWYBYKEYWORD = "voicesearchwybykeyword";
    public final static String VOICESEARCHWYBYALBUM = "voicesearchwybyalbum";
    public final static String VOICESEARCHWYBYNAMEANDARTIST = "voicesearchwybynameandartist";
    public final static String VOICESEARCHXM = "voicesearchxm";
    public static final String VOICEPLAYSONG = "voiceplaysong";
    public static final String VOICEPLAYAIDJ = "voiceplayaidj";

    public static final String KGSLOTSEARCH = "kgslotsearch";

    /**
     * Begins with the whole KGSLOTSEARCH value, so the same prefix caution applies.
     */
    public static final String KGSLOTSEARCHPLAYLISTLIST = "kgslotsearchplaylistlist";

    public static final String AIDJSTATECHANGE = "aidjstatechange";

    public static final String VOICECOLLECT = "voicecollect";


    public static final String VOICESEARCHHINT = "voicesearchhint";


    /**
     * VOICECOLLECTSONGLIST, VOICECOLLECTSTATE and VOICECOLLECTALLTYPESONGLIST each extend the
     * VOICECOLLECT value.
     */
    public static final String VOICECOLLECTSONGLIST = "voicecollectsonglist";

    public static final String VOICECOLLECTSTATE = "voicecollectstate";

    public static final String VOICECOLLECTALLTYPESONGLIST = "voicecollectalltypesonglist";


    public static final String VOICEAIYT = "voiceaiyt";


    public static final String VOICEFOLDERIDSONGLIST = "voicefolderidsonglist";

    public static final String VOICETAGSONGLIST = "voicetagsonglist";

    public static final String VOICEISLOGIN = "voiceislogin";

    public static final String VOICEGETCONNECT = "voicegetconnect";

    public static final String VOICEHISTORY = "voicehistory";

    public static final String VOICECREATPLAYLIST = "voicecreatplaylist";

    public static final String VOICECLOSEAIDJ = "voicecloseaidj";

    /**
     * Distinct from VOICEAIYT, whose value "voiceaiyt" is not a prefix of this one.
     */
    public static final String VOICEAITYPEYT = "voiceaitypeyt";

    public static final String VOICERECOMMEND = "voicerecommend";

    /**
     * Contains "page" but is a separate key from OPENPAGE below.
     */
    public static final String OPENMUSICPLAYPAGE = "openmusicplaypage";
    public static final String OPENPAGE = "openpage";
    public static final String CLOSEPAGE = "closepage";
    public static final String VOICEAISEARCH = "voiceaisearch";
}
