/*
 * Config with the fixed key "ne"; every instance equals every other, shares one class-based hash
 * and prints one fixed string.
 */
package com.ps.net.httpdns

class NEHttpDnsConfig protected constructor() : DnsConfig("ne") {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NEHttpDnsConfig) return false
    return true
  }

  override fun hashCode(): Int {
    return NEHttpDnsConfig::class.hashCode()
  }

  override fun toString(): String {
    return "NEHttpDnsConfig(ipV4Server=null, headers=null)"
  }
}
