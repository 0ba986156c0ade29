package androidx.lifecycle

import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.LantuVoiceBadgeNestedHelper
import com.netease.briritec.utils.VoiceBadgeHelperTask
import com.netease.briritec.utils.VoiceBadgeNestedHelperTask
import kotlinx.coroutines.channels.ProducerScope

/**
 * a fixes how b is cast and which events matter; any a above 3 other than 4 also treats b as
 * LantuVoiceBadgeNestedHelper.
 */
class d_2(
    @JvmField val a: Int,
    @JvmField val b: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (a) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val channel = b as ProducerScope<Any?>
                channel.f(event)
                // ON_DESTROY is itself sent to the channel before m(null) runs.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    channel.m(null)
                }
            }

            1 -> {
                val controller = b as NavController
                val minState = event.a()
                controller.s = minState
                // s is set on every event; the entries are touched only when c is non-null.
                if (controller.c != null) {
                    // Iterates over a copy of the back stack
                    val iterator = controller.g.toMutableList().iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        entry.d = minState
                        entry.c()
                    }
                }
            }

            2 -> {
                val navigator = b as FragmentNavigator
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // This assumes the observer is registered only on a Fragment; another owner
                    // makes the cast throw.
                    val fragment = source as androidx.fragment.app.Fragment
                    val backStackEntry =
                        navigator.b().f.value.lastOrNull { it.f == fragment.getTag() }
                    if (backStackEntry != null) {
                        if (FragmentNavigator.n()) {
                            android.util.Log.v(
                                "FragmentNavigator",
                                "Marking transition complete for entry $backStackEntry due to fragment $source" +
                                        " lifecycle reaching DESTROYED"
                            )
                        }
                        navigator.b().b(backStackEntry)
                    }
                }
            }

            3 -> {
                val registry = b as androidx.savedstate.internal.SavedStateRegistryImpl
                // h is true only between ON_START and ON_STOP; other events leave it unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    registry.h = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    registry.h = false
                }
            }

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
