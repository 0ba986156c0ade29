/*
 * Answers the metered-network warning with three choices: continue once, continue and always
 * allow, or stop. Every branch posts the result under the key "result_metered_tips" and copies
 * four fields from the fragment. Only arg_is_continue and arg_always_allow differ between
 * branches. Every branch then pops the parent back stack, so the listener gets the result after
 * the tip screen closes.
 */
package com.netease.filmlytv.fragment

import android.view.View
import androidx.core.os.bundleOf

class MeteredNetTipsLambda(val index: Int, val fragment: PlayerMeteredNetTipsFragment) : (Any?) -> Unit {
    override fun invoke(view: Any?) {
        when (index) {
            0 -> {
                view as View
                // The result is set before popBackStack() is called, so it is already stored at that
                // point.
                fragment.parentFragmentManager.setFragmentResult(
                    "result_metered_tips", bundleOf(
                        "arg_is_continue" to true,
                        "arg_update_list" to fragment.updateList,
                        "arg_is_emby" to fragment.isEmby,
                        "arg_from_start" to fragment.fromStart,
                        "arg_is_media_file" to fragment.isMediaFile,
                        "arg_always_allow" to false
                    )
                )
                fragment.parentFragmentManager.popBackStack()
            }

            // This is the same bundle as index 0 except that arg_always_allow is true, which marks
            // the choice as permanent.
            1 -> {
                view as View
                fragment.parentFragmentManager.setFragmentResult(
                    "result_metered_tips", bundleOf(
                        "arg_is_continue" to true,
                        "arg_update_list" to fragment.updateList,
                        "arg_is_emby" to fragment.isEmby,
                        "arg_from_start" to fragment.fromStart,
                        "arg_is_media_file" to fragment.isMediaFile,
                        "arg_always_allow" to true
                    )
                )
                fragment.parentFragmentManager.popBackStack()
            }

            else -> {
                // The fallback declines. arg_is_continue is false and arg_always_allow stays
                // false, while the other four fields are still sent so the receiver can tell which
                // playback was declined.
                view as View
                fragment.parentFragmentManager.setFragmentResult(
                    "result_metered_tips", bundleOf(
                        "arg_is_continue" to false,
                        "arg_update_list" to fragment.updateList,
                        "arg_is_emby" to fragment.isEmby,
                        "arg_from_start" to fragment.fromStart,
                        "arg_is_media_file" to fragment.isMediaFile,
                        "arg_always_allow" to false
                    )
                )
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
