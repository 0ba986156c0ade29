/*
 * Sends a mobile number to the shared login callback to request a verification code and publishes
 * the outcome as a StateFlow. The reset method clears that outcome back to null.
 */
package com.ps.login.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Mobile Number Input View Model
 */
class MobileNumberInputViewModel : ViewModel() {

  private val verificationResultFlow = MutableStateFlow<LoginResult?>(null)
  val verificationResult: StateFlow<LoginResult?> = verificationResultFlow.asStateFlow()

  var verificationJob: Job? = null

  /**
   * A call made while a request is active is dropped rather than queued, even if the number
   * differs.
   */
  fun requestVerificationCode(mobileNumber: String) {
    // Skip while a request is still running
    if (verificationJob?.isActive == true) return

    // Get new state
    verificationJob = viewModelScope.launch {
      // This emits null when no callback is registered.
      val result = LoginUICallbackHolder.callback?.handleAction(mobileNumber)
      verificationResultFlow.emit(result)
    }
  }

  fun resetRequestVerificationState() {
    viewModelScope.launch {
      verificationResultFlow.emit(null)
    }
  }
}
