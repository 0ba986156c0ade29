/*
 * Forwards observed values to one of two targets picked by kind. Kind 0 pushes each value into a
 * ProducerScope channel; any other kind reads the value as a paused count and rewrites and
 * re-posts the service's shared notification.
 */
package androidx.lifecycle

import androidx.core.app.NotificationCompat
import com.netease.briritec.log.Ln
import com.netease.briritec.service.OfflineCacheService
import kotlinx.coroutines.channels.ProducerScope

/**
 * kind fixes the role of target: 0 means target is a ProducerScope that receives each value; any
 * other kind means target is an OfflineCacheService.
 */
class OfflineCacheObserver(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // trySend never suspends, so a value refused by a full or closed channel is
                // dropped because the result is ignored.
                @Suppress("UNCHECKED_CAST")
                (target as ProducerScope<Any?>).trySend(value)
            }

            else -> {
                val service = target as OfflineCacheService
                // A value that is not an Int, null included, makes this cast throw.
                val pausedCount = value as Int
                Ln.e(
                    "OfflineCacheService",
                    "onDestroy() pausedCount:$pausedCount hasTaskCompleted:${service.hasTaskCompleted}"
                )
                // A positive count takes precedence over completion, and a count of 0 or less with
                // no completed task posts nothing.
                if (pausedCount > 0) {
                    service.notificationBuilder.setContentText(
                        service.getString(2131886420, pausedCount)
                    )
                    service.notificationBuilder.setProgress(0, 0, false)
                    service.notificationBuilder.setAutoCancel(true)
                    service.notificationManager.notify(null, 2131297096, service.notificationBuilder.build())
                } else if (service.hasTaskCompleted) {
                    service.notificationBuilder.setContentText(
                        service.getString(2131886396)
                    )
                    service.notificationBuilder.setProgress(0, 0, false)
                    service.notificationBuilder.setAutoCancel(true)
                    service.notificationManager.notify(null, 2131297096, service.notificationBuilder.build())
                }
            }
        }
    }
}
