package com.netease.briritec.network.request

/**
 * @description skip info type
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SkipInfoType {
    /**
     * With SOURCE retention this annotation is dropped after compilation, so nothing reads it at
     * runtime.
     */
    companion object
}
