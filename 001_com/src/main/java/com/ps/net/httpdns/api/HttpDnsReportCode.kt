/*
 * Annotation kept only in source, with an empty companion and no members.
 */
package com.ps.net.httpdns.api

@Retention(AnnotationRetention.SOURCE)
annotation class HttpDnsReportCode {
  companion object
}
