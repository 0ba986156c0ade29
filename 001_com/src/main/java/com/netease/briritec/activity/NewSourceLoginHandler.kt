/*
 * Handles a three-argument login callback whose second argument is unused. When the third argument
 * is true, it posts a step-to-home event and closes the screen whatever the result.
 */
package com.netease.briritec.activity

import com.netease.briritec.source.SourceType
import org.greenrobot.eventbus.EventBus

class NewSourceLoginHandler(
    val activity: NewSourceActivity,
    val sourceType: SourceType,
) : (Any?, Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    val result = p1 as LoginWrapper.Result
    val multiVersion = p3 as Boolean
    if (multiVersion) {
      EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
      activity.finish()
    } else {
      when (result) {
        // Only a successful login on an activity that is not destroyed queues action 9 with the
        // source type on the root view. Other results do nothing.
        LoginWrapper.Result.LOGIN_SUCCESS -> if (!activity.isDestroyed) {
          activity.binding.root.post(ActionRunnable(activity, 9, sourceType))
        }
        else -> return Unit
      }
    }
    return Unit
  }
}
