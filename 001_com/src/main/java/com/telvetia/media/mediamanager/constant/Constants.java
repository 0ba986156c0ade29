/*
 * String constants shared by the media manager: a package name, four standalone keys, and the
 * intent extra key SERVICE_TYPE, with two values for it grouped in nested classes.
 */
package com.telvetia.media.mediamanager.constant;

public class Constants {

    public static final String PACKAGE_MEDIA_APP = "com.telvetia.cockpit.media";

    public static final String USBDEVICESTATUS = "usbdevicestatus";
    public static final String ONBTCONNECTCHANGE = "onbtconnectchange";

    public static final String USBMUSICSM = "usbmusiscsm";
    public static final String BTMUSICSM = "btmusicsm";

    public static final class IntentKey {
        public static final String SERVICE_TYPE = "serviceType";
    }

    public static final class IntentValue {
        public static final String SERVICE_IPC_SDK = "serviceIpcSDK";
        public static final String SERVICE_MEDIA_SDK = "serviceMediaSDK";
    }

}
