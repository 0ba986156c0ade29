/*
 * Callbacks for a remote service binding being established or lost.
 */
package com.telvetia.mirror

/**
 * 连接监听器
 */
interface ConnectionListener {
    fun onServiceConnected()
    fun onServiceDisconnected()
}
