package androidx.lifecycle

import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.LantuVoiceBadgeNestedHelper
import com.netease.briritec.utils.VoiceBadgeHelperTask
import com.netease.briritec.utils.VoiceBadgeNestedHelperTask

/**
 * The Lantu voice badge helpers' lifecycle observer: a is 4 for LantuVoiceBadgeHelper, any other
 * value for LantuVoiceBadgeNestedHelper. (The library observers merged into this class by the
 * build, cases 0 to 3, are the libraries' own code and are not repeated here.)
 */
class VoiceBadgeLifecycleObserver(
    @JvmField val a: Int,
    @JvmField val b: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (a) {
            4 -> {
                val helper = b as LantuVoiceBadgeHelper
                when (event) {
                    // Showing is deferred through post and skipped when recyclerView is null;
                    // hiding on ON_PAUSE happens at once.
                    Lifecycle.Event.ON_RESUME ->
                        helper.recyclerView?.post(VoiceBadgeHelperTask(helper, 1))

                    Lifecycle.Event.ON_PAUSE -> helper.hideBadges()
                    else -> {}
                }
            }

            else -> {
                val helper = b as LantuVoiceBadgeNestedHelper
                when (event) {
                    Lifecycle.Event.ON_RESUME ->
                        helper.recyclerView?.post(VoiceBadgeNestedHelperTask(helper, 1))

                    Lifecycle.Event.ON_PAUSE -> helper.hideBadges()
                    else -> {}
                }
            }
        }
    }
}
