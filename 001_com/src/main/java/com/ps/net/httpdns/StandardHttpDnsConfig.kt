package com.ps.net.httpdns

class StandardHttpDnsConfig(
  val dnsServer: String,
  val queryUrl: String,
  val ipV4Server: List<String>,
  val ipV6Server: List<String> = ArrayList()
) : DnsConfig(dnsServer.removeSuffix("/")) {

  /**
   * Fixed at empty and true, yet both still take part in equals, hashCode and toString.
   */
  val headers: Map<String, String> = emptyMap()
  val dualStack: Boolean = true

  /**
   * No-arg form: empty server and URL and no IPv4 servers.
   */
  constructor(): this("", "", emptyList())

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StandardHttpDnsConfig) return false
    if (dnsServer != other.dnsServer) return false
    if (queryUrl != other.queryUrl) return false
    if (ipV4Server != other.ipV4Server) return false
    if (ipV6Server != other.ipV6Server) return false
    if (headers != other.headers) return false
    if (dualStack != other.dualStack) return false
    return true
  }

  override fun hashCode(): Int {
    var result = dnsServer.hashCode()
    result = 31 * result + queryUrl.hashCode()
    result = 31 * result + ipV4Server.hashCode()
    result = 31 * result + ipV6Server.hashCode()
    result = 31 * result + headers.hashCode()
    result = 31 * result + dualStack.hashCode()
    return result
  }

  override fun toString(): String {
    return "StandardHttpDnsConfig(dnsServer=$dnsServer, queryUrl=$queryUrl, ipV4Server=$ipV4Server, ipV6Server=$ipV6Server, headers=$headers, dualStack=$dualStack)"
  }


}
