/*
 * A coroutine body that waits two seconds, then shows the manual skip-back hint toast; the scope
 * it receives is not used.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.R
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal class DelayedToastTask :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2.seconds)
        ToastUtil.showResource(R.string.manual_skip_back_hint)
    }
}
