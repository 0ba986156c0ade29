/*
 * Base class for DNS server settings; each task's thread name includes name.
 */
package com.ps.net.httpdns

abstract class DnsConfig(val name: String)
