/*
 * Source-retention annotation, dropped at compile time, with an empty companion object.
 */
package com.netease.briritec.feedback

@Retention(AnnotationRetention.SOURCE)
annotation class FeedbackEvent {
    companion object
}
