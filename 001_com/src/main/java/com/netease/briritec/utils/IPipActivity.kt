/*
 * Contract for an Activity that is told through a single no-argument callback when
 * picture-in-picture mode changes.
 */
package com.netease.briritec.utils

/**
 * 监听进入画中画回调的Activity
 */
interface IPipActivity {
    fun onPipModeChanged()
}
