/*
 * Contract for a filter that exposes one key string and one value string.
 */
package com.netease.briritec.model

interface ITypedFilter {
    fun key(): String

    fun value(): String
}
