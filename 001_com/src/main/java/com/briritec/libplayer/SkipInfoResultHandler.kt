/*
 * Adapts a failure callback that takes a code and a message for skip-info requests. For kind 0 it
 * first records request 1 as finished and empty, then lets the view model try to confirm. Every
 * kind passes the code and message on to onFailed unchanged.
 */
package com.briritec.libplayer

import com.netease.briritec.log.Ln

class SkipInfoResultHandler(
    val viewModel: PlayerViewModel,
    val onFailed: (Int, String) -> Unit,
    val kind: Int
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        when (kind) {
            0 -> {
                // Request1 came back empty or failed: mark it done before passing the failure on
                val model = viewModel
                model.request1ReturnedEmpty = true
                model.request1Done = true
                val logMessage = "fetchSkipInfo Request1 EMPTY/FAILED (" + code + ")"
                Ln.logWarning("PlayerViewModel", logMessage)
                // Both flags are set before this call, so the view model sees request 1 as done
                // when it decides.
                model.confirmSkipInfoIfDone()
                onFailed(code, message)
            }

            else -> {
                onFailed(code, message)
            }
        }
    }
}
