@file:JvmName("LoginResultKt")

package com.ps.login.callback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ps.common.components.toast.PSToast

/**
 * Shows nothing when message is null or blank; requireActivity throws if the fragment is not
 * attached.
 */
fun LoginResult.showMessage(fragment: Fragment) {
    val message = message ?: return
    if (message.isNotBlank()) {
        val activity: FragmentActivity = fragment.requireActivity()
        PSToast.makeToast(activity, message, 0L).enqueue()
    }
}

// Runs the block only for a successful result and hands the result back.
suspend fun LoginResult.withSuccess(block: suspend () -> Unit): LoginResult {
    // SuccessAndRollBack is a separate subclass, so it does not run this block.
    if (this is LoginResult.Success) block()
    return this
}

// Runs the block only for a failed result and hands the result back.
suspend fun LoginResult.withFailure(block: suspend () -> Unit): LoginResult {
    if (this is LoginResult.Failure) block()
    return this
}
