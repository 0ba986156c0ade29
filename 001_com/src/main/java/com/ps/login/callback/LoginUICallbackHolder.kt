/*
 * Process-wide slot holding the current login callback, null when unset.
 */
package com.ps.login.callback

object LoginUICallbackHolder {
    var callback: LoginUICallback? = null
}
