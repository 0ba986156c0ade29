/*
 * Declares a source-retained annotation with an empty companion object.
 */
package com.netease.briritec.scrape

@Retention(AnnotationRetention.SOURCE)
annotation class ScrapeStartType {
    companion object
}
