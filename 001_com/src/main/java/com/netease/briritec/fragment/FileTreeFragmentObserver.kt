/*
 * Lifecycle observer that passes every changed value, including null, straight to the wrapped
 * dispatcher.
 */
package com.netease.briritec.fragment

import androidx.lifecycle.Observer
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher

private class FileTreeFragmentObserver(private val dispatcher: DaoLambdaDispatcher) :
    Observer<Any?> {
    override fun onChanged(obj: Any?) {
        dispatcher.invoke(
            obj
        ) }
}
