/*
 * Source-only annotation holding string constants for hardware, soft or unknown decoding.
 */
package com.netease.briritec.model

@Retention(AnnotationRetention.SOURCE)
annotation class DecodeType {
    companion object {
        const val HARDWARE = "hardware"
        const val SOFT = "soft"
        const val UNKNOWN = "unknown"
    }
}
