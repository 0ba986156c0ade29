package com.netease.briritec.source

import java.util.Locale

// True when the file name starts with a dot.
fun MediaFile.hasExtension(): Boolean {
    return this.fileName().startsWith(".")
}

fun MediaFile.isIsoFile(): Boolean {
    return this.fileName().lowercase(Locale.ROOT).endsWith(".iso")
}

fun MediaFile.isStrmFile(): Boolean {
    return this.fileName().lowercase(Locale.ROOT).endsWith(".strm")
}

fun MediaFile.buildSourceKey(): String {
    return "${driveUserId}@${sourceType()}"
}
