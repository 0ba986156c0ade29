/*
 * Records one attempt's config key, code, domain, details and duration, and can join a list of
 * reports into one log string.
 */
package com.ps.net.httpdns.data

data class HttpDnsReport(
    val config: String, val code: Int, val domain: String, val details: String?, val usingTime: Long
) {

  /**
   * Hashes the same five fields the generated equals compares, so equal reports get equal hashes.
   */
  override fun hashCode(): Int {
    var result = config.hashCode()
    result = 31 * result + domain.hashCode()
    result = 31 * result + code
    result = 31 * result + usingTime.hashCode()
    result = 31 * result + (details?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "HttpDnsReport(config=$config, domain=$domain, code=$code, usingTime=$usingTime, details=$details)"
  }

  companion object {
    @JvmStatic
    fun joinList(list: List<HttpDnsReport>?): String {
      val result = list?.joinToString(separator = ",") {
        "HttpDnsReport(error${it.code}, ${it.domain}, ${it.details})"
      }
      return result ?: ""
    }
  }
}
