/*
 * Result value whose code defaults to 20 and whose message defaults to null.
 */
package com.ps.net.httpdns.api

data class DomainCheckResult(val code: Int? = 20, val msg: String? = null
)
