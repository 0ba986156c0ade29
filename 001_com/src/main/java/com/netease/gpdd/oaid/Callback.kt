/*
 * Receives an identifier lookup result, where null means no ID was obtained.
 */
package com.netease.gpdd.oaid

interface Callback {
    fun onIdReceived(id: String?)
}
