/*
 * Serializable pair of an optional page title and a required URL.
 */
package com.ps.login.navigator

import kotlinx.serialization.Serializable

@Serializable
data class WebInfo(val title: String?, val url: String)
