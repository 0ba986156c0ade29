/*
 * Reacts to each login result from the fragment's view model by showing its message. Success
 * finishes the activity. Failure, SMS fallback or rollback closes the loading dialog and resets
 * quick-login state.
 */
package com.ps.login.ui.fragment

import com.ps.login.callback.LoginResult
import com.ps.login.callback.LoginUICallbackHolder
import com.ps.login.callback.showMessage
import com.ps.login.ext.finishActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class LoginResultCollector(
    private val fragment: MobileNumberAuthFragment
) : FlowCollector<LoginResult?> {

    override suspend fun emit(value: LoginResult?) {
        // A null result is skipped, so it shows no message and dismisses nothing.
        if (value == null) {
            return
        }
        value.showMessage(fragment)
        if (value is LoginResult.Success) {
            //有提示信息时先关闭加载框，稍等后再结束页面
            if (!value.message.isNullOrBlank()) {
                fragment.dismissLoadingDialog()
                delay(800L)
            }
            LoginUICallbackHolder.callback?.onDismiss()
            fragment.finishActivity()
            return
        }
        // Unlike a plain failure, these two cases also hand control to the callback's
        // awaitCustomAction after the reset.
        if (value is LoginResult.PopToSMSLogin || value is LoginResult.SuccessAndRollBack) {
            fragment.dismissLoadingDialog()
            fragment.viewModel.resetQuickLoginState()
            LoginUICallbackHolder.callback?.awaitCustomAction()
        } else if (value is LoginResult.Failure) {
            fragment.dismissLoadingDialog()
            fragment.viewModel.resetQuickLoginState()
        }
    }
}
