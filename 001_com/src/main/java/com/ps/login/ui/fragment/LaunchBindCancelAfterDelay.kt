/*
 * Runs bindCancelAfterDelay in lifecycleScope; destroying the lifecycle cancels the pending delay.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal fun MobileNumberAuthFragment.launchBindCancelAfterDelay() {
    lifecycleScope.launch {
        bindCancelAfterDelay()
    }
}
