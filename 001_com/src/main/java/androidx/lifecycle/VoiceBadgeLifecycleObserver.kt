package androidx.lifecycle

import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.LantuVoiceBadgeNestedHelper
import com.netease.briritec.utils.VoiceBadgeHelperTask
import com.netease.briritec.utils.VoiceBadgeNestedHelperTask

/**
 * The Lantu voice badge helpers' lifecycle observer: kind is 4 for LantuVoiceBadgeHelper, any other
 * value for LantuVoiceBadgeNestedHelper. (The library observers merged into this class by the
 * build, cases 0 to 3, are the libraries' own code and are not repeated here.)
 */
class VoiceBadgeLifecycleObserver(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (kind) {
            4 -> {
                val helper = target as LantuVoiceBadgeHelper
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
                val helper = target as LantuVoiceBadgeNestedHelper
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
