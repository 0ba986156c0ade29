package com.telvetia.media.common.enums;

/**
 * The media services and sources: the package and class name a client binds, and the source type
 * that prefixes its request paths (the same strings as SoundSourceType).
 */
public enum ServiceConfigure {
    UI("com.telvetia.media.ui", "UIService", "ui"),
    MEDIAMANAGER("com.telvetia.media.mediamanager", "MediaManagerService", "mediamanager"),
    QQMUSIC("com.telvetia.cockpit.qqmusic", "QQMusicService", "qq_music"),
    WYMUSIC("com.telvetia.cockpit.wymusic", "WyMusicService", "wy_music"),
    XMLYMUSIC("com.telvetia.cockpit.xmlymusic", "XmlyMusicService", "xmly_music"),
    YTMUSIC("com.telvetia.cockpit.ytmusic", "YtMusicService", "yt_music"),
    BTMUSIC("com.telvetia.cockpit.btmusic", "BtMusicService", "bt_music"),
    USBMUSIC("com.telvetia.cockpit.usbmusic", "UsbMusicService", "usb_music"),
    KGMUSIC("com.telvetia.cockpit.kgmusic", "KgMusicService", "kg_music");

    private final String pkgName;
    private final String serviceName;
    private final String sourceType;

    ServiceConfigure(String pkgName, String serviceName, String sourceType) {
        this.pkgName = pkgName;
        this.serviceName = serviceName;
        this.sourceType = sourceType;
    }

    public String pkgName() {
        return pkgName;
    }

    public String serviceName() {
        return serviceName;
    }

    public String sourceType() {
        return sourceType;
    }
}
