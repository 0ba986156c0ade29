/*
 * A broadcast receiver that forwards media-button intents to the MediaSessionCompat stored in the
 * shared mediaSession field. When no session is set, it drops the intent with a debug log. The key
 * event is read from EXTRA_KEY_EVENT and dispatched through the session's controller. The final
 * log records the event at error level, showing null when the intent had no key event.
 */
package com.netease.briritec.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import com.netease.briritec.log.Ln

class PlaybackMediaButtonReceiver : BroadcastReceiver() {
    companion object {
        @Volatile
        var mediaSession: MediaSessionCompat? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) {
            return
        }

        // The field is read once into a local, so a concurrent write of null cannot land between
        // the null check and the dispatch.
        val session = mediaSession
        if (session == null) {
            Ln.logDebug(
                "PlaybackMediaButtonReceiver",
                "onReceive but no active session, intent=$intent"
            )
            return
        }

        var keyEvent: KeyEvent? = null
        if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                // The event is dispatched only when the extra is present, so an intent without one
                // reaches the final log with keyEvent still null.
                keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                session.controller.dispatchMediaButtonEvent(keyEvent)
            }
        }
        Ln.logError(
            "PlaybackMediaButtonReceiver",
            "onReceive dispatched keyEvent=$keyEvent"
        )
    }
}
