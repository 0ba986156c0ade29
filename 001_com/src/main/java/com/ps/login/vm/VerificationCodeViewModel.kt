/*
 * Runs a mobile-number code login screen. requestVerificationCode and verify each run at most one
 * coroutine at a time. Each passes its input to the callback held in LoginUICallbackHolder and
 * sends back that callback's result through a channel with one receiver; the result is null when
 * no callback is set. The loading flow is true while a verification is in progress.
 */
package com.ps.login.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class VerificationCodeViewModel : ViewModel() {
    var verifying = false

    private var verifyJob: Job? = null

    var requestJob: Job? = null

    /**
     * This channel has no buffer, so send suspends until a collector of requestResults takes the
     * value. Until then requestJob stays active, and any further requestVerificationCode calls
     * return at once.
     */
    private val requestResultChannel = Channel<LoginResult?>()

    val requestResults: Flow<LoginResult?> = requestResultChannel.receiveAsFlow()

    private val verifyResultChannel = Channel<LoginResult?>()

    val verifyResults: Flow<LoginResult?> = verifyResultChannel.receiveAsFlow()

    // 验证码登录 loading 状态
    private val loadingState = MutableStateFlow(false)

    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Cancels only a verification that is still active, but always sets loading back to false;
     * after a successful verify, this is the only place that clears loading.
     */
    fun cancelVerification() {
        verifyJob?.apply {
            if (isActive) {
                cancel()
                verifyJob = null
            }
        }

        viewModelScope.launch {
            loadingState.emit(false)
        }
    }

    fun requestVerificationCode(mobileNumber: String) {
        if (requestJob?.isActive == true) {
            return
        }

        requestJob = viewModelScope.launch {
            val result = LoginUICallbackHolder.callback?.handleAction(mobileNumber)

            requestResultChannel.send(result)
        }
    }

    fun verify(mobileNumber: String, code: String) {
        if (verifyJob?.isActive == true) {
            return
        }

        verifyJob = viewModelScope.launch {
            loadingState.emit(true)

            val result = LoginUICallbackHolder.callback?.authenticate(mobileNumber, code)

            verifyResultChannel.send(result)

            // Only a Failure result clears loading here; after any other result, including null,
            // loading stays true.
            if (result is LoginResult.Failure) {
                loadingState.emit(false)
            }
        }
    }
}
