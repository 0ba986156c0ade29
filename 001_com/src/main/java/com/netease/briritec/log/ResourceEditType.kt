/*
 * Source-only marker annotation with an empty companion, absent from compiled classes.
 */
package com.netease.briritec.log

@Retention(AnnotationRetention.SOURCE)
annotation class ResourceEditType {
    companion object
}
