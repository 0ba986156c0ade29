package com.netease.briritec.core

import android.view.KeyEvent

/** A fragment that binds its own layout; a key press reaches it first through [onKeyDown]. */
abstract class BaseBindingFragment : BaseFragment() {
    /** True when the fragment handled the key. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false
}
