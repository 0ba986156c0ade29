/*
 * A DnsConfig that carries nothing but the name "empty".
 */
package com.ps.net.httpdns

class EmptyDnsConfig : DnsConfig("empty")
