/*
 * Reuses RunnableWrapper objects for TaskExecutor. Under the list's lock, obtain takes the first
 * pooled wrapper or creates one, then sets its task from the first argument. recycle clears the
 * task and returns the wrapper to the list unless the pool is full or already holds that same
 * instance.
 */
package com.netease.briritec.base

import com.netease.briritec.base.TaskExecutor.RunnableWrapper
import java.util.LinkedList

class ObjectPool<T>(iConstructor: IConstructor<T>) {
    interface IConstructor<T> {

    }
    private val pool = LinkedList<T>()

    @Suppress("UNCHECKED_CAST")
    fun obtain(vararg p: Any?): T? {
        val obj = synchronized(pool) {
            if (pool.isEmpty()) {
                RunnableWrapper().also { it.task = p[0] as Runnable }
            } else {
                pool.removeFirst()
            }.apply {
                (this as RunnableWrapper).task = p[0] as Runnable
            }
        } as T
        return obj
    }

    fun recycle(obj: T) {
        synchronized(pool) {
            // The size check runs before adding, so the list can hold up to six wrappers.
            if (pool.size > 5) return
            if (pool.any { it === obj }) return
            pool.add(obj.apply {
                (this as RunnableWrapper).task = null
            })
        }
    }

    companion object
}
