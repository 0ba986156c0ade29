/*
 * Maps twenty sound sources to a unique int dbValue, 1 to 20, and a unique string value, with
 * lookups from either. Both getData overloads fall back to QQ_MUSIC when nothing matches, while
 * toType returns null, so callers pick the method whose miss behaviour they need.
 */
package com.telvetia.media.common.enums;

import java.util.stream.Stream;

public enum SoundSourceType {

    QQ_MUSIC(1, "qq_music"),
    WY_MUSIC(2, "wy_music"),
    XMLY_MUSIC(3, "xmly_music"),
    YT_MUSIC(4, "yt_music"),
    BT_MUSIC(5, "bt_music"),
    USB_MUSIC(6, "usb_music"),
    RADIO(7, "radio"),
    IQY_VIDEO(8, "com.arcvideo.car.iqy.video"),
    QQ_VIDEO(9, "com.tencent.qqlive.audiobox"),
    MIGU_VIDEO(10, "cn.cmvideo.car.play"),
    CHEYU_VIDEO(11, "com.bytedance.byteautoservice3"),
    BILI_VIDEO(12, "com.bilibili.bilithings"),
    THUNDER_KTV(13, "com.thunder.carplay"),
    BROWSER(14, "com.telvetia.cockpit.browser"),
    USB_VIDEO(15, "com.telvetia.cockpit.video"),
    DLNA_VIDEO(16, "com.telvetia.cockpit.dlnaserver"),
    FILM_LYTV(17,"com.netease.briritec"),
    KG_MUSIC(18, "kg_music"),
    HI_CAR(19, "com.telvetia.hicarhmi"),
    CAR_LINK(20, "com.telvetia.carlinkhmi");

    public int dbValue;
    public String value;

    SoundSourceType(int dbValue, String value) {
        this.dbValue = dbValue;
        this.value = value;
    }

    /**
     * Scans in declaration order; e.g. 5 gives BT_MUSIC, while 0 or 21 give QQ_MUSIC, the same as
     * 1.
     */
    public static SoundSourceType getData(int value) {
        for (SoundSourceType e : values())
            if (e.dbValue() == value)
                return e;
        return QQ_MUSIC;
    }

    private static boolean valueMatches(String value, SoundSourceType soundSourceType) {
        return soundSourceType.value.equalsIgnoreCase(value);
    }

    public static SoundSourceType toType(String sourceType) {
        // Values are unique, so findAny can match at most one constant; a null or unknown string
        // gives null.
        return Stream.of(values()).filter(type -> valueMatches(sourceType, type)).findAny().orElse(null);
    }

    public int dbValue() {
        return dbValue;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections never call it; it compares
     * dbValue only and needs a non-null argument.
     */
    public boolean equals(SoundSourceType soundSourceType) {
        return soundSourceType.dbValue() == dbValue;
    }

    /**
     * Prints only dbValue, e.g. BT_MUSIC gives Code{dbValue=5}.
     */
    @Override
    public String toString() {
        return "Code{" +
                "dbValue=" + dbValue +
                '}';
    }

    public String value() {
        return value;
    }

    /**
     * Case-insensitive; e.g. "USB_MUSIC" gives USB_MUSIC, while null or an unknown string gives
     * QQ_MUSIC.
     */
    public static SoundSourceType getData(String value) {
        for (SoundSourceType e : values())
            if (e.value().equalsIgnoreCase(value))
                return e;
        return QQ_MUSIC;
    }
}
