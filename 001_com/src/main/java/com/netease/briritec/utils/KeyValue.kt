package com.netease.briritec.utils

import com.ps.framework.utils.getAppContext
import com.tencent.mmkv.MMKV

// MMKV 一个kv的值封装
class KeyValue {

    companion object {

        @Volatile
        private var initialized: Boolean = false

        private val instances : LinkedHashMap<String,KeyValue> = LinkedHashMap()

        /**
         * One cached instance per key, so repeated calls share the same store.
         */
        @Synchronized
        fun getInstance(key:String) : KeyValue {
            return instances[key] ?: run{
                ensureInitialized()
                val value = KeyValue()
                value.mmkv = MMKV.i(key)
                instances[key] = value
                value
            }
        }

        /**
         * Double-checked with the volatile flag, so setup runs once even under concurrent callers.
         */
        fun ensureInitialized() {
            if (!initialized) {
                synchronized(this) {
                    if (!initialized) {
                        MMKV.g(getAppContext())
                        initialized = true
                    }
                }
            }
        }
    }

    /**
     * Assigned only in getInstance; an instance built directly fails on first use.
     */
    lateinit var mmkv : MMKV

    fun putBoolean(value : Boolean){
        mmkv.f(value)
    }
}
