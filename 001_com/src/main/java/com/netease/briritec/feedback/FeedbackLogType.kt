/*
 * Source-retention marker annotation, absent from compiled classes, with an empty companion
 * object.
 */
package com.netease.briritec.feedback

@Retention(AnnotationRetention.SOURCE)
annotation class FeedbackLogType {
    companion object
}
