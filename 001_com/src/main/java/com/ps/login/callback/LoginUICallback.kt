/*
 * Hooks a host supplies to the login screens: every member except authenticate and handleAction
 * has a default that does nothing or returns null. Implementers override only what they need, and
 * overrides need not call super.
 */
package com.ps.login.callback

import androidx.annotation.EmptySuper
import androidx.fragment.app.FragmentActivity
import com.ps.login.numberauth.CarrierInfo

interface LoginUICallback {

    @EmptySuper
    suspend fun awaitResult(): LoginResult? = null

    @EmptySuper
    fun onExit() {}

    @EmptySuper
    fun onLoginStarted(): Unit? = null

    @EmptySuper
    fun onLoginFinished() {}

    @EmptySuper
    fun onDismiss() {}

    @EmptySuper
    suspend fun awaitCustomAction(): CarrierInfo? = null

    @EmptySuper
    fun showDialog(activity: FragmentActivity, title: String, content: String) {}

    suspend fun authenticate(account: String, password: String): LoginResult

    suspend fun handleAction(
        action: String
    ): LoginResult
}
