/*
 * Describes a page by its name, optional params and tracking flag.
 */
package com.netease.gpdd.fcount

interface FCountActivityName {

    val name: String

    val params: Map<String, Any>?

    val isPageTracked: Boolean

}
