package com.ps.framework.network

/**
 * One query parameter of a request: [key] and its text [value]. A null value puts only the key
 * in the query.
 */
class Param(@JvmField val key: String, @JvmField val value: String?) {

    /** Numbers, booleans and other values go in as their text. */
    constructor(key: String, value: Any?) : this(key, value?.toString())

    override fun toString(): String = if (value != null) "$key=$value" else key
}
