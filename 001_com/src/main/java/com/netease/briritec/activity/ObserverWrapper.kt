/*
 * Adapts a function to a LiveData Observer that passes each changed value to it, and exposes the
 * function so wrappers compare by it.
 */
package com.netease.briritec.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverWrapper(val callback: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return callback
    }

    override fun onChanged(message: Any?) {
        callback.invoke(message)
    }

    // Equal to any observer adapter that wraps the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return callback == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Matches equals, which compares by the wrapped function.
     */
    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
