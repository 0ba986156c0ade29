/*
 * Runs the one-tap number login screen through the shared login callback. On creation it fetches
 * carrier info while loading is true. quickLogin asks the same callback for a result and publishes
 * it as a StateFlow. resetQuickLoginState clears that result back to null.
 */
package com.ps.login.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.numberauth.CarrierInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Number Auth Login View Model
 */
class MobileNumberAuthViewModel : ViewModel() {

  private val loginResultFlow = MutableStateFlow<LoginResult?>(null)
  val loginResult: StateFlow<LoginResult?> = loginResultFlow.asStateFlow()

  private val loadingFlow = MutableStateFlow(true)
  val loading: StateFlow<Boolean> = loadingFlow.asStateFlow()

  private val carrierInfoFlow = MutableStateFlow<CarrierInfo?>(null)
  val carrierInfo: StateFlow<CarrierInfo?> = carrierInfoFlow.asStateFlow()

  var quickLoginJob: Job? = null

  init {
    viewModelScope.launch {
      // Show loading
      loadingFlow.emit(true)

      // Carrier info
      val info = LoginUICallbackHolder.callback?.awaitCustomAction()
      // This is null when no callback is registered, and loading still ends.
      carrierInfoFlow.emit(info)

      // Hide loading
      loadingFlow.emit(false)
    }
  }

  /**
   * A call made while the job is still active is dropped, so only one awaitResult runs at a time.
   */
  fun quickLogin() {
    // Skip while a login is still running
    if (quickLoginJob?.isActive == true) return

    // Get new state
    quickLoginJob = viewModelScope.launch {
      val result = LoginUICallbackHolder.callback?.awaitResult()
      loginResultFlow.emit(result)
    }
  }

  /**
   * Clearing to null lets an equal later result reach collectors again, since StateFlow skips
   * values equal to the current one.
   */
  fun resetQuickLoginState() {
    viewModelScope.launch {
      loginResultFlow.emit(null)
    }
  }
}
