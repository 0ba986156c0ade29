/*
 * Registers media-picking launchers with an ActivityResultRegistry when the activity is created,
 * and notifies listeners and stops coroutines when it is destroyed. On ON_CREATE it registers
 * either one GetContent launcher, when the photo picker is unavailable, or nine picker launchers
 * stored in pickLaunchers. Results from the picker launchers pass through one shared lambda to
 * pickCallback. On ON_DESTROY it calls each destroyListeners entry, then cancels scope.
 */
package com.velrezo.feedback

import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.velrezo.feedback.util.FeedbackLog
import androidx.activity.ComponentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import java.util.LinkedList

class FeedbackLifecycleObserver(val activity: ComponentActivity, val registry: ActivityResultRegistry) :
    LifecycleEventObserver {

    /**
     * Main-thread scope that is cancelled on ON_DESTROY, so coroutines launched in it do not
     * outlive the activity.
     */
    internal val scope = CoroutineScope(Dispatchers.Main)

    var pickCallback: ((List<Uri>) -> Unit)? = null
    var getContentLauncher: ActivityResultLauncher<String>? = null
    internal val pickLaunchers = ArrayList<ActivityResultLauncher<*>>()
    internal val emptyUriList by lazy { emptyList<Uri>() }
    internal val destroyListeners: LinkedList<OnDestroyListener> = LinkedList()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Without the photo picker only getContentLauncher is set, and the early return
                // leaves pickLaunchers empty.
                if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {
                    getContentLauncher = registry.register(
                        "feedback_sdk_get_content#", source, ActivityResultContracts.GetContent(),
                        GetContentCallback(this)
                    )
                    return
                }

                // An empty result still invokes pickCallback, with emptyUriList, so a cancelled
                // pick is reported too; nothing happens while pickCallback is null.
                val callback: (List<Uri>) -> Unit = { uris: List<Uri> ->
                    FeedbackLog.logToLogcat("Feedback-PickMedia", "Pick multiple size: ${uris.size}")
                    if (uris.isNotEmpty()) {
                        pickCallback?.invoke(uris)
                    } else {
                        pickCallback?.invoke(emptyUriList)
                    }
                }

                // Launcher at index 0 picks a single item, launcher at index i picks up to i + 1 items
                for (maxItems in 0 until 9) {
                    // Index 0 wraps PickVisualMedia in PickMediaCallback. For example, maxItems 3
                    // registers PickMultipleVisualMedia(4) under the key
                    // feedback_sdk_pick_media#3.
                    val launcher: ActivityResultLauncher<*> = if (maxItems == 0) {
                        registry.register(
                            "feedback_sdk_pick_media#$maxItems", source,
                            ActivityResultContracts.PickVisualMedia(), PickMediaCallback(callback, this)
                        )
                    } else {
                        registry.register(
                            "feedback_sdk_pick_media#$maxItems",
                            source,
                            ActivityResultContracts.PickMultipleVisualMedia(maxItems + 1)
                        ) {
                            callback.invoke(it)
                        }
                    }
                    pickLaunchers.add(launcher)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                destroyListeners.forEach {
                    if (it is OnDestroyListener) {
                        it.onDestroy()
                    }
                }

                // The scope is cancelled only after the listeners run, so it is still active while
                // their onDestroy executes.
                scope.cancel()
            }
            else -> {

            }
        }
    }

    interface OnDestroyListener {
        fun onDestroy()
    }

}
