/*
 * Holds login state shared by the activity and its fragments: the option passed in saved state,
 * entered phone data, carrier info, the legal-docs checkbox, and a verification-code countdown
 * exposed as a StateFlow.
 */
package com.ps.login

import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.options.LoginUIIOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val loginUIOption = savedStateHandle.get<LoginUIIOption>("login_ui_option")!!
    var carrierInfo: CarrierInfo? = null
    /**
     * Renaming the setter keeps it from clashing on the JVM with setLegalDocsChecked below; that
     * function updates only the flow, not this property.
     */
    @set:JvmName("updateLegalDocsChecked")
    var legalDocsChecked = false
    var phoneNumber: String = ""
    var areaCode: String = ""

    private var countdownTimer: CountDownTimer? = null

    private val _countdownSeconds = MutableStateFlow(0L)
    val countdownSecondsFlow = _countdownSeconds.asStateFlow()

    private val _legalDocsCheckedState = MutableStateFlow(false)
    val legalDocsCheckedFlow = _legalDocsCheckedState.asStateFlow()

    override fun onCleared() {
        countdownTimer?.cancel()
    }

    fun setLegalDocsChecked(isChecked: Boolean) {
        viewModelScope.launch {
            _legalDocsCheckedState.emit(isChecked)
        }
    }

    fun startVerityCodeCountdown() {
        countdownTimer?.cancel()
        // Any running timer is cancelled first so restarts never overlap; the duration is
        // countdownSeconds times 1000 ms with 1000 ms ticks, e.g. 60 gives 60000 ms, and the flow
        // is set to 0 on finish.
        countdownTimer = object : CountDownTimer(
            loginUIOption.verificationCodePage.countdownSeconds * 1000L, 1000L
        ) {

            override fun onTick(millisUntilFinished: Long) {
                _countdownSeconds.value = millisUntilFinished
            }

            override fun onFinish() {
                _countdownSeconds.value = 0L
            }
        }
        countdownTimer?.start()
    }
}
