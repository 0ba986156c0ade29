/*
 * Declares a source-retained annotation with an empty companion and no members.
 */
package com.netease.briritec.source

@Retention(AnnotationRetention.SOURCE)
annotation class AliStreamType {
    companion object
}
