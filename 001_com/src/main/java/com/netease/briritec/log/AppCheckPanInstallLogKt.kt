/*
 * Maps each cloud-drive platform key to the package names it may be installed under; the JvmName
 * fixes the Java-facing class name.
 */
@file:JvmName("AppCheckPanInstallLogKt")

package com.netease.briritec.log

/**
 * Keys are the names reported by app_check_pan_install; a key with several packages, such as m115,
 * is reported once if any one of them has a launch intent.
 */
val platformPackages =
    mapOf(
        "ali" to setOf("com.mivano.databox"),
        "baidu" to setOf("com.baidu.netdisk"),
        "m115" to setOf("com.yyw.wangpan", "com.ylmf.androidclient"),
        "m189" to setOf("com.cn21.ecloud"),
        "m139" to setOf("com.chinamobile.mcloud"),
        "wopan" to setOf("com.chinaunicom.bol.cloudapp"),
        "m123" to setOf("com.mfcloudcalculate.networkdisk"),
        "quark" to setOf("com.quark.browser"),
        "xunlei" to setOf("com.xunlei.downloadprovider"),
        "weiyun" to setOf("com.qq.qcloud"),
        "360eyun" to setOf("com.qihoo.cloudisk"),
        "baiduyouth" to setOf("com.baidu.netdisk.youth"),
        "guangya" to setOf("com.guangshanyun.pan"),
    )
