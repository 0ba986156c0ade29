/*
 * Holds string keys used as identifiers. The group after the service comment names services, and
 * most of those values end in "sm". The rest name functions and change events such as play, seekto
 * or onplaystatechanged. Every member is a public static final String, so the class has no state
 * or methods. Each value is a compile-time constant that javac copies into every class that reads
 * it, so changing a value means recompiling those classes as well. Values mix lowercase, camelCase
 * and uppercase spellings, and String.equals is case-sensitive, so each key must be written
 * exactly as given.
 */
package com.telvetia.media.common.constant.mediamanager;

public class RouterPlayerConstant {
    //sm:服务管理
    public static final String MULTIUSERMEDIAMANAGERSM = "multiusermediamanagersm";
    /**
     * Shares the whole multiusermediamanagersm value as its prefix, so a startsWith test on the
     * shorter key would match both, while an exact comparison keeps them apart.
     */
    public static final String MULTIUSERMEDIAMANAGERSMIMMERSIVE = "multiusermediamanagersmimmersive";
    public static final String MEDIABRIDGESM = "mediabridgesm";
    public static final String MEDIAMANAGERSM = "mediamanagersm";
    public static final String MEDIAMANAGERMUSICSTYLESM = "mediamanagermusicstylesm";
    public static final String MEDIAMANAGERBRIDGESM = "mediamanagerbridgesm";
    /**
     * The WY and QQ keys differ only in their first two letters and both end in "sm".
     */
    public static final String WYMULTIDEVICETRANSFORMPLAYSM = "wymultidevicetransformplaysm";
    public static final String QQMULTIDEVICETRANSFORMPLAYSM = "qqmultidevicetransformplaysm";
    /**
     * Unlike the other keys in this group, this value has no "sm" ending.
     */
    public static final String MULTIDEVICETRANSFORMPLAY = "multidevicetransformplay";
    public static final String MULTISCREENLOGINSM = "multiscreenloginsm";

    //function:功能
    public static final String FORWARD = "forward";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String REWIND = "rewind";
    public static final String PLAYSONG = "playsong";
    public static final String NEXT = "next";
    public static final String PREV = "prev";
    public static final String PLAYORPAUSE = "playorpause";
    public static final String SEEKTO = "seekto";
    public static final String GETPLAYSTATE = "getplaystate";
    public static final String GETPROGRESS = "getprogress";
    public static final String GETDURATION = "getduration";
    /**
     * This value is camelCase, while GETSOURCE below is all lowercase; both must be matched with
     * their exact case.
     */
    public static final String GETSOURCEGROUP = "getSourceGroup";
    public static final String GETSOURCE = "getsource";
    public static final String GETSOURCEDISPLAY = "getSourceDisplay";
    public static final String RECOVERSOURCE = "recoversource";
    /**
     * The value ends in "changed" while the name ends in CHANGE, a pattern repeated in several
     * event keys below, so code should reference the constant rather than rebuild the string from
     * the name.
     */
    public static final String ONPLAYSTATECHANGE = "onplaystatechanged";
    public static final String GETMEDIAINFO = "getmediainfo";
    public static final String ONPROGRESSCHANGE = "onprogresschanged";
    public static final String ONMEDIAINFOCHANGE = "onmediainfochanged";
    public static final String ONSOURCECHANGE = "onsourcechange";
    public static final String SWITCHSOURCE = "switchsource";
    public static final String GETPLAYLIST = "getplaylist";
    public static final String CLEANPLAYLIST = "cleanplaylist";
    public static final String APPENDPLAYLIST = "appendplaylist";
    public static final String ONPLAYLISTCHANGE = "onplaylistchanged";
    public static final String CURRENTPLAYSIZE = "currentplaysize";
    public static final String GETPLAYMODE = "getplaymode";
    public static final String SETPLAYMODE = "setplaymode";
    public static final String ONPLAYMODECHANGE = "onplaymodechanged";
    public static final String GETUSERINFO = "getuserinfo";
    public static final String GETLOGINSTATUS = "getloginstatus";
    public static final String GETALLUSERSTATE = "getalluserstate";
    public static final String GETLOGINRESULT = "getloginresult";
    public static final String ONLOGINSTATUSCHANGE = "onloginstatuschange";
    public static final String GETLOGINQRCODE = "getloginqrcode";
    public static final String LOGOUT = "logout";
    public static final String GETLYRIC = "getlyric";
    public static final String ONLYRICCHANGE = "onlyricchanged";
    public static final String SETSPEEDMODE = "setspeedmode";
    public static final String ONSPEEDCHANGE = "onspeedchanged";
    public static final String GETSPEEDMODE = "getspeedmode";
    public static final String SETKARAOKEPARAM = "setkaraokeparam";
    public static final String GETKARAOKEPARAM = "getkaraokeparam";
    public static final String ONKARAOKEPARAMCHANGE = "onkaraokeparamchange";
    public static final String ONEXTENDMESSAGECALLBACK = "onextendmessagecallback";
    public static final String ONMAINZONECURRENTPLAYSTATECHANGE = "onmainzonecurrentplaystatechange";
    public static final String ONMAINZONECURRENTPLAYSONGCHANGE = "onmainzonecurrentplaysongchange";
    public static final String FETCHSIMILARSONGLIST = "fetchsimilarsonglist";
    public static final String DELETEPLAYLIST = "deleteplaylist";
    /**
     * GETLIKE is the only all-uppercase value in the class; a lowercase "getlike" would not equal
     * it.
     */
    public static final String GETLIKE = "GETLIKE";
    public static final String GETMEDIAVIP = "getmediavip";
    public static final String SETCHORUSMODE = "setchorusmode";
    /**
     * Although it sits among the function keys, this value ends in "sm" like the service keys
     * above.
     */
    public static final String CLIENTREQUESTSM = "clientrequestsm";
    public static final String ONLIKECHANGED = "onlikechanged";
    public static final String SUBSCRIBESONG = "subscribesong";
    public static final String UNSUBSCRIBESONG = "unsubscribesong";
    public static final String GETCOVERCOLOR = "getCoverColor";
    public static final String ONCOVERCOLORCHANGED = "onCoverColorChanged";
    public static final String AUDIOZONECHANGE = "audiozonechange";
    public static final String CHORUSMODESTATE = "chorusmodestate";
    public static final String CHORUSMODECHANGE = "chorusmodechange";
    public static final String GETGEARPOSITION = "getgearposition";
    /**
     * The name starts with ON, but the value has no "on" prefix; ONMEDIASTYLECHANGE below and
     * ON_VIDEO_ACTIVE_CHANGED also follow this pattern.
     */
    public static final String ONGEARPOSITIONCHANGE = "gearpositionchange";
    public static final String ONMULTIUSERSOURCECHANGE = "onmultiusersourcechange";
    public static final String SETMULTIDEVICETRANSFORMPLAY = "setmultidevicetransformplay";
    public static final String GETMULTIDEVICETRANSFORMPLAY = "getmultidevicetransformplay";
    public static final String REWIND_PROGRESS_CHANGE = "rewinddprogresschange";
    public static final String ONMEDIASTYLECHANGE  = "mediaStyleChange";

    public static final String ON_SWITCH_NEXT = "onSwitchNext";
    /**
     * ON_ENTER_STR ("onEnterStr") and ONENTERSTR ("onenterstr") differ only in letter case, so
     * they are distinct keys for equals and hash lookups and are equal only under
     * equalsIgnoreCase.
     */
    public static final String ON_ENTER_STR = "onEnterStr";
    public static final String ON_EXIT_STR = "onExitStr";

    /**
     * This is the only value in the class that uses underscores.
     */
    public static final String GETMEDIA_SEEK_ENABLE = "get_seek_enable";

    public static final String ONFFTDATACAPTURECHANGE = "onFftDataCaptureChanged";
    public static final String GETIMMERSEANIMTYPE = "getImmerseAnimType";
    public static final String ONIMMERSEOPENCHANGED = "onImmerseOpenChanged";
    public static final String ONUNITYANIMCHANGED = "onUnityAnimChanged";
    public static final String VIDEO_ACTIVE_STATUS = "videoActiveStatus";
    /**
     * Differs from VIDEO_ACTIVE_STATUS only by its "get" prefix and the capital A in Active.
     */
    public static final String GET_VIDEO_ACTIVE_STATUS = "getVideoActiveStatus";
    public static final String ON_VIDEO_ACTIVE_CHANGED = "videoActiveChanged";
    public static final String AUDIO_FOCUS_STATUS = "audioFocusStatus";
    public static final String ON_AUDIO_FOCUS_CHANGED = "onAudioFocusChanged";
    public static final String AUDIO_SUCCESS = "audioSuccess";
    public static final String ABANDONAUDIOFOCUS = "abandonaudiofocus";
    public static final String OPEN_APP = "openApp";
    public static final String GET_USB_CONNECT_STATE = "getUsbConnectState";
    public static final String ON_USB_CONNECT_CHANGE = "onUsbConnectChange";
    public static final String GET_KUGOU_CONNECT_STATE = "getKugouConnectState";
    public static final String ON_KUGOU_CONNECT_CHANGE = "onKugouConnectChange";
    public static final String GET_BLE_CONNECT_STATE = "getBleConnectState";
    public static final String ON_BLE_CONNECT_CHANGE = "onBleConnectChange";
    public static final String CURRENT_DISPLAY_ID = "currentDisplayId";
    /**
     * Compare with ON_ENTER_STR above: the same letters in lowercase give a different key.
     */
    public static final String ONENTERSTR = "onenterstr";
    public static final String GETSESSIONID = "getSessionId";
    /**
     * Like CLIENTREQUESTSM, this is a value ending in "sm" that is declared among the function
     * keys.
     */
    public static final String MULTICHORUSSM = "multichorussm";


    public static final String GETDOLBYENABLE = "getdolbyenable";
    public static final String ONDOLBYSTATECHANGE = "ondolbystatechange";
    public static final String GETPLAYQUALITY = "getplayquality";
    public static final String SETPLAYQUALITY = "setplayquality";
    public static final String ONPLAYQUALITY = "onplayquality";
    public static final String REQUESTOTHSERUSER = "requestotheruser";
    /**
     * This value extends the REQUESTOTHSERUSER value with "result", so the two share a common
     * prefix.
     */
    public static final String REQUESTOTHSERUSERRESULT = "requestotheruserresult";
    public static final String RECEIVEOTHSERUSERREQUEST = "receiveotheruserrequest";

    public static final String REQUESTMULTIDEVICETRANSFORMPLAYINFO = "requestmultidevicetransformplayinfo";

    public static final String  ONGETAUTHCODE = "ongetauthcode";


}
