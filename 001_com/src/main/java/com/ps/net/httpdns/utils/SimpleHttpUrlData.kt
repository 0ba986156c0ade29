/*
 * Pairs a result code with its text or body.
 */
package com.ps.net.httpdns.utils

data class SimpleHttpUrlData(
    val code: Int,
    val data: String?,
)
