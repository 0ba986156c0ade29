/*
 * Gives one cached KeyValue per key, each backed by its own MMKV instance with that key as its ID.
 * Each instance holds one value, which it stores under that same key. Before the first instance is
 * made, getInstance runs ensureInitialized, which starts MMKV once with the app context. get and
 * of are both just other names for getInstance.
 */
package com.netease.briritec.utils

import com.ps.framework.utils.getAppContext
import com.tencent.mmkv.MMKV

// MMKV 一个kv的值封装
class KeyValue {

    companion object {

        /**
         * Volatile makes the double-checked lock in ensureInitialized safe: a thread that sees
         * true also sees that MMKV is set up.
         */
        @Volatile
        private var initialized: Boolean = false

        /**
         * Only getInstance touches this map, and it does so under the companion's lock.
         */
        private val instances : LinkedHashMap<String,KeyValue> = LinkedHashMap()

        @JvmStatic
        @Synchronized
        fun getInstance(key:String) : KeyValue {
            return instances[key] ?: run{
                ensureInitialized()
                val value = KeyValue()
                value.key = key
                value.mmkv = MMKV.mmkvWithID(key)
                instances[key] = value
                value
            }
        }

        @JvmStatic fun get(key: String): KeyValue = getInstance(key)

        @JvmStatic fun of(key: String): KeyValue = getInstance(key)

        fun ensureInitialized() {
            if (!initialized) {
                synchronized(this) {
                    if (!initialized) {
                        // This lock is the same companion monitor that getInstance holds, so the
                        // nested entry from there is reentrant and cannot deadlock.
                        MMKV.initialize(getAppContext())
                        initialized = true
                    }
                }
            }
        }
    }

    /**
     * Set only by getInstance, so a KeyValue built directly throws
     * UninitializedPropertyAccessException on first use.
     */
    lateinit var mmkv : MMKV

    // The value is stored in the instance's own MMKV under the same key as its id.
    private var key: String = ""

    fun putBoolean(value : Boolean){
        mmkv.encode(key, value)
    }

    fun set(value: Boolean) = putBoolean(value)

    fun getBoolean(): Boolean = mmkv.decodeBool(key, false)

    fun getString(): String? = mmkv.decodeString(key, null)
}
