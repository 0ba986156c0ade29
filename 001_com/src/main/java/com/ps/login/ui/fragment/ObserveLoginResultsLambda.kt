/*
 * A suspending block that collects the view model's loginResult flow with a LoginResultCollector
 * bound to the same fragment.
 */
package com.ps.login.ui.fragment

import kotlinx.coroutines.CoroutineScope

internal class ObserveLoginResultsLambda(private val fragment: MobileNumberAuthFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.loginResult
            .collect(LoginResultCollector(fragment))
    }
}
