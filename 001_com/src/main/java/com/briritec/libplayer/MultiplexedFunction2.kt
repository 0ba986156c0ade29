/*
 * Combines six unrelated two-argument callbacks into one function object, selected by kind, with
 * captured holding each case's context. Kinds 0 and 1 pass an (Int, String) pair to a captured
 * lambda and return Unit. Kind 2 logs each feedback attachment that failed to upload. Kind 3
 * broadcasts offline-cache download speeds and refreshes the progress notification. Kind 4 and any
 * other kind forward to a CacheManager or VideoCache call and return its result.
 */
package com.briritec.libplayer

import android.content.Intent
import com.velrezo.feedback.FeedbackLogFile
import com.ps.framework.utils.getAppContext
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.log.Ln
import com.netease.briritec.service.OfflineCacheService
import com.netease.briritec.utils.StringUtils
import com.ps.framework.utils.appContext
import org.videolan.libvlc.cache.CacheManager
import org.videolan.libvlc.cache.VideoCache

class MultiplexedFunction2(val kind: Int, val captured: Any) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                (captured as (Int, String) -> Any?).invoke(p1 as Int, p2 as String)
                Unit
            }
            1 -> {
                (captured as (Int, String) -> Any?).invoke(p1 as Int, p2 as String)
                Unit
            }
            2 -> {
                val logPath = captured as String
                (p2 as List<FeedbackLogFile>).forEach { file ->
                    Ln.d("FeedbackHelper", "$logPath 部分附件上传失败: ${file.showName}")
                }
                Unit
            }
            3 -> {
                // speedsMap callback (from OfflineCacheService)
                val service = captured as OfflineCacheService
                val map = p1 as Map<String, OfflineCacheManager.Speed>
                val count = p2 as Int
                // Broadcasts only when the speed map differs from the last one sent, then replaces
                // lastSpeeds with this map's entries so the next call compares against it.
                if (map != service.lastSpeeds) {
                    val context = getAppContext()
                    val intent = Intent("com.netease.briritec.offline_cache.downloading_stat")
                    intent.putExtra("event", "EV_SPEED")
                    intent.putParcelableArrayListExtra("speeds", ArrayList(map.values))
                    // Restricting the intent to this app's package keeps the broadcast inside the
                    // app.
                    intent.setPackage(context.packageName)
                    context.sendBroadcast(intent)
                    service.lastSpeeds.clear()
                    service.lastSpeeds.putAll(map)
                }
                // Total of all per-download speeds; for example, 300 and 200 give 500, which
                // formatSize turns into display text shown with count in the notification.
                var totalSpeedBytes = 0L
                val iter = map.values.iterator()
                while (iter.hasNext()) {
                    val speed = iter.next()
                    totalSpeedBytes += speed.speed
                }
                val speedText = StringUtils.formatSize(totalSpeedBytes)
                val builder = service.notificationBuilder
                builder.setContentText(service.getString(com.netease.briritec.R.string.offline_cache_progress_notification_desc, speedText, count))
                // Max and progress of 0 with indeterminate set to true shows a moving bar instead
                // of a percentage.
                builder.setProgress(0, 0, true)
                builder.setAutoCancel(false)
                val notification = builder.build()
                service.notificationManager.notify(null, com.netease.briritec.R.id.offlineCacheProgressNotification, notification)
                Unit
            }
            4 -> (captured as CacheManager).checkAndFreeDiskSpace(p1 as VideoCache, p2 as Long)
            else -> (captured as VideoCache).getMemoryPos2Time(p1 as Long, p2 as Long)
        }
    }
}
