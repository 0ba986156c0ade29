/*
 * Wraps three untyped arguments and a kind code into a callback with no parameters, so one class
 * can serve several deferred actions. invoke casts each argument to the type its kind expects, and
 * a wrong argument throws ClassCastException. Kind 0 settles the skip-info race for request 1,
 * kind 1 starts Emby playback of a media source, and any other kind cleans a TLS peer certificate
 * chain. Only that last branch returns a real value; the others return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.briritec.libplayer

import com.netease.briritec.base.UserManager
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

class PlayerDeferredAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val viewModel = first as PlayerViewModel
                val onSuccess = second as SkipInfoSuccessCallback
                val onResult = third as (Boolean) -> Unit
                viewModel.request1Done = true
                // The first request to finish wins. If request 2 has not already confirmed, this
                // sets skipInfoConfirmed, refreshes user settings and then runs a callback built
                // from the success item and callback. Otherwise it reports false.
                if (!viewModel.skipInfoConfirmed) {
                    Ln.logWarning(
                        "PlayerViewModel",
                        "fetchSkipInfo Request1 SUCCESS — skipInfoConfirmed=true (wins the race)"
                    )
                    viewModel.skipInfoConfirmed = true
                    val callback = androidx.lifecycle.MultiplexedFunction0(onSuccess.playListItem, 3, onSuccess.callback)
                    UserManager.fetchUserSettings { callback() }
                } else {
                    onResult(false)
                    Ln.logError(
                        "PlayerViewModel",
                        "fetchSkipInfo Request1 success but already confirmed by Request2, ignoring"
                    )
                }
            }

            1 -> {
                val activity = first as PlayerActivity
                val playable = second as EmbyPlayable
                val mediaSource = third as EmbyMediaSource
                // Prefer the episode id, fall back to the item id
                val itemId = playable.episode?.id ?: playable.item.id
                activity.playEmbyMediaSource(itemId, mediaSource)
            }

            else -> {
                val pinner = first as CertificatePinner
                val handshake = second as Handshake
                val address = third as Address
                // Cleans the peer chain against the URL host; the non-null assertion throws if the
                // pinner has no chain cleaner.
                return pinner.certificateChainCleaner!!.clean(handshake.peerCertificates, address.url.host)
            }
        }
        return Unit
    }
}
