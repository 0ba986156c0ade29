/*
 * Singleton object with no members declared.
 */
package com.ps.net.httpdns.api

object DnsQueryType
