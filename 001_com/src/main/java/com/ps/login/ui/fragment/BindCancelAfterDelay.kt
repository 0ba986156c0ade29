/*
 * Reports visibility, waits 200 ms, then starts quick login.
 */
package com.ps.login.ui.fragment

import kotlinx.coroutines.delay

internal suspend fun MobileNumberAuthFragment.bindCancelAfterDelay() {
    onVisibilityChanged(true)
    delay(200)
    startQuickLogin()
}
