/*
 * Holds a process-wide application Context; app must be assigned before context is read.
 */
package com.netease.gpdd.fcount.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
internal object ContextUtil {

    lateinit var app: Context
    val context get() = app

}
