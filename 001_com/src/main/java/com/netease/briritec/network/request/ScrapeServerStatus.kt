/*
 * Source-only annotation: it is dropped after compilation, so reflection never sees it.
 */
package com.netease.briritec.network.request

@Retention(AnnotationRetention.SOURCE)
annotation class ScrapeServerStatus {
    companion object
}
