/*
 * Declares a source-retained marker annotation with an empty companion.
 */
package com.netease.briritec.source

@Retention(AnnotationRetention.SOURCE)
annotation class BaiduStreamType {
  companion object
}
