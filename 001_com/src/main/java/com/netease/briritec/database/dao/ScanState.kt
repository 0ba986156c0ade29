/*
 * Source-only marker for Int fields that hold a scan state.
 */
package com.netease.briritec.database.dao

@Retention(AnnotationRetention.SOURCE)
annotation class ScanState {
    companion object
}
