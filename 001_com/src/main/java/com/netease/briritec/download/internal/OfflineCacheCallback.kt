/*
 * Packs three callbacks into one function type, chosen by id. Id 0 sorts a download failure into a
 * reason and either asks for a retry or records the failure. Id 1 records the start of a download,
 * and any other id shows a delete confirmation dialog. The five untyped fields are cast per
 * branch, so construction must follow the order each branch reads. Ids 0 and 1 read the same
 * slots: task, network-type holder, metered holder, module and start-uptime holder. When the same
 * holders are passed to both, the failure branch compares current network state with what the
 * start branch captured.
 */
package com.netease.briritec.download.internal

import android.content.Context
import android.os.SystemClock
import com.netease.briritec.adapter.DownloadDeleteListener
import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.briritec.adapter.EditAlbumDismissClickListener
import com.netease.briritec.databinding.ItemDownloadManageBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.exception.GeneralException
import com.netease.briritec.download.exception.HttpException
import com.netease.briritec.download.exception.InsufficientStorageException
import com.netease.briritec.download.exception.M3U8ContentException
import com.netease.briritec.download.exception.MeteredNetworkProhibitedException
import com.netease.briritec.download.exception.SourceNotFoundException
import com.netease.briritec.log.DownloadFailLog
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.BatteryUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.SharedPref
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.NetworkUtils
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getString
import kotlin.jvm.internal.Ref
import java.io.IOException

// id 0: download failure handler, 1: download start handler, otherwise: delete confirmation click handler
class OfflineCacheCallback(
    val param1: Any,
    val param2: Any,
    val param3: Any,
    val outer: Any,
    val param5: Any,
    val id: Int
) : (Any?) -> Any? {

    /**
     * Builds the start handler (id 1), reordering the arguments into the slots both the id 0 and
     * id 1 branches cast.
     */
    constructor(
        startUptime: Ref.LongRef,
        module: OfflineCacheModule,
        networkTypeOnStart: Ref.ObjectRef<String?>,
        meterNetworkOnStart: Ref.BooleanRef,
        task: OfflineCacheTask
    ) : this(task, networkTypeOnStart, meterNetworkOnStart, module, startUptime, 1)

    /**
     * The argument is a Throwable for id 0, a DownloadParam for id 1 and unused otherwise. Id 0
     * returns a Boolean; every other id returns Unit.
     */
    override fun invoke(throwable: Any?): Any? {
        when(id) {
            0 -> {
                throwable as Throwable
                val error =
                    if (throwable is IOException && throwable.message?.contains("No space left on device") == true) {
                        InsufficientStorageException(throwable)
                    } else {
                        throwable
                    }

                ContextUtils.logError("OfflineCacheModule", error)

                val file = param1 as OfflineCacheTask
                val module = outer as OfflineCacheModule
                val networkTypeOnStart = param2 as Ref.ObjectRef<String?>
                val meterNetworkOnStart = param3 as Ref.BooleanRef
                val startUptime = param5 as Ref.LongRef
                val playFormType = file.sourceType

                // The specific exception types are tested before IOException; any of them that
                // extends IOException would otherwise land in the network branch.
                when (error) {
                    is InsufficientStorageException -> {
                        file.failedReason = OfflineCacheTask.Reason.INSUFFICIENT_STORAGE
                    }

                    is SourceNotFoundException -> {
                        file.failedReason = OfflineCacheTask.Reason.SOURCE_INVALID
                    }

                    is MeteredNetworkProhibitedException -> {
                        file.failedReason = OfflineCacheTask.Reason.METER_NETWORK
                    }

                    is M3U8ContentException -> {
                        file.failedReason = OfflineCacheTask.Reason.M3U8_CONTENT
                    }

                    is IOException -> {
                        // Availability is sampled, then sampled again after a blocking 2-second
                        // sleep on the calling thread. The second sample must be up; the first
                        // only matters when it was down.
                        val networkAvailableOnFailed = NetworkUtils.isConnectedOrConnecting(getAppContext())
                        Thread.sleep(2000)
                        val networkAvailableOnReport = NetworkUtils.isConnectedOrConnecting(getAppContext())
                        val networkTypeOnFailed = NetworkTypeUtils.resolveNetworkType()
                        val meterNetworkOnFailed = NetworkStateMonitor.metered
                        Ln.logError("OfflineCacheModule", "networkTypeOnStart:${networkTypeOnStart.element} networkTypeOnFailed:$networkTypeOnFailed meterNetworkOnFailed:$meterNetworkOnFailed meterNetworkOnStart:${meterNetworkOnStart.element}  networkAvailable:${networkAvailableOnReport}")
                        // A change is assumed only when the network is up now and the type,
                        // metered flag or earlier availability differs from the start. E.g. a
                        // start on an unmetered type and a failure on a metered one gives
                        // METER_NETWORK when metered downloads are disallowed, or NETWORK_CHANGED
                        // (retried below) when they are allowed. No network at report time gives
                        // OTHERS.
                        if (networkAvailableOnReport && (networkTypeOnStart.element != networkTypeOnFailed || meterNetworkOnFailed != meterNetworkOnStart.element || !networkAvailableOnFailed)) {
                            Ln.logError("OfflineCacheModule", "task stopped since network change, activeMetered:${NetworkStateMonitor.metered} meteredAllowed:${SharedPref.isMeteredAllowed}")
                            file.failedReason = if (NetworkStateMonitor.metered && !SharedPref.isMeteredAllowed) {
                                OfflineCacheTask.Reason.METER_NETWORK
                            } else {
                                OfflineCacheTask.Reason.NETWORK_CHANGED
                            }
                        } else {
                            file.failedReason = OfflineCacheTask.Reason.OTHERS
                        }
                    }

                    is GeneralException -> {
                        // Code 408 becomes RATE_OVER_LIMIT only for the m123drive source type; any
                        // other code or source falls back to OTHERS.
                        if (playFormType == "m123drive" && error.code == 408) {
                            file.failedReason = OfflineCacheTask.Reason.RATE_OVER_LIMIT
                        } else {
                            file.failedReason = OfflineCacheTask.Reason.OTHERS
                        }
                    }

                    else -> {
                        file.failedReason = OfflineCacheTask.Reason.OTHERS
                    }
                }

                // The reason is cleared before returning true, so nothing below runs: no FAILED
                // state, no analytics and no database update for this failure.
                if (file.failedReason == OfflineCacheTask.Reason.NETWORK_CHANGED) {
                    Ln.logError(
                        "OfflineCacheModule",
                        "retry on network changed, allow metered: ${SharedPref.isMeteredAllowed} failedReason=${file.failedReason}"
                    )
                    file.failedReason = null
                    // true lets the caller retry the task
                    return true
                }

                Ln.logError(
                    "OfflineCacheModule",
                    "failed stopped: ${file.file.name}: ${file.failedReason}"
                )
                // state code stored for a failed task
                module.states[file.file.path]?.state = 3

                // From here the failure is final: the task's cached media file is dropped and its
                // state becomes FAILED.
                OfflineCacheModule.mediaFiles[file.mediaFilePath] = null
                file.state = OfflineCacheTask.State.FAILED
                val source = SourceManager.findSourceByTypeAndUser(playFormType, file.sourceUserId)

                // The defaults describe a disconnect with code 1002; only an HttpException
                // overrides them. The original throwable is tested here, not the rewrapped error.
                var statusCode = "1002"
                var statusMessage = "network disconnected(${throwable.message})"

                if (throwable is HttpException) {
                    statusCode = throwable.statusCode.toString()
                    statusMessage = throwable.statusMessage
                }

                // Metered-network stops are not reported. Otherwise the message gets whole seconds
                // since start, the battery level and c when charging, e.g. 42_999 ms at level 80
                // while charging appends (t42 b80/c).
                if (file.failedReason != OfflineCacheTask.Reason.METER_NETWORK) {
                    val vip = source?.isVip() ?: false
                    val cost = (SystemClock.uptimeMillis() - startUptime.element) / 1000
                    statusMessage += "(t$cost b${BatteryUtils.getBatteryLevel()}/${if (BatteryUtils.isCharging()) "c" else ""})"
                    EventLogger.logEvent(
                        DownloadFailLog(
                            playFormType,
                            statusCode,
                            statusMessage,
                            vip
                        )
                    )
                }

                // The row stores the FAILED state and reason; returning false is the opposite of
                // the retry signal above.
                module.dao.update(file)

                return false
            }

            1 -> {
                val startUptime = param5 as Ref.LongRef
                val module = outer as OfflineCacheModule
                val networkTypeOnStart = param2 as Ref.ObjectRef<String?>
                val meterNetworkOnStart = param3 as Ref.BooleanRef
                val task = param1 as OfflineCacheTask
                val param = throwable as OfflineCacheRunnable.DownloadParam

                // The start time comes from the uptime clock, so the failure branch's elapsed
                // seconds are not affected by wall-clock changes.
                startUptime.element = SystemClock.uptimeMillis()
                synchronized(module) {
                    // The network type and metered flag captured here are the baseline the failure
                    // branch compares against.
                    networkTypeOnStart.element = NetworkTypeUtils.resolveNetworkType()
                    meterNetworkOnStart.element = NetworkStateMonitor.metered
                    task.state = OfflineCacheTask.State.RUNNING
                    task.startAt = System.currentTimeMillis()
                    OfflineCacheModule.mediaFiles[task.mediaFilePath] = param.mediaFile
                    // state code stored for a running task
                    module.states[task.file.path]?.state = 1
                    // Both record values start at the task's saved progress, e.g. sofar 2_000_000
                    // gives (2_000_000, 2_000_000).
                    module.sofarRecords[task.file.path] = OfflineCacheModule.SofarRecord(task.sofar, task.sofar)
                    module.dao.update(task)
                }

                return Unit
            }

            else -> {
                // The casts follow the order used to build the delete dialog callback: binding,
                // context, adapter, holder, model.
                val binding = param1 as ItemDownloadManageBinding
                val context = param2 as Context
                val adapter = param3 as DownloadManageAdapter
                val holder = outer as DownloadManageAdapter.Holder
                val model = param5 as DownloadManageAdapter.Model

                // The dialog only appears while the item is expanded; otherwise the click does
                // nothing.
                if (!binding.root.isExpanded) {
                    return Unit
                }
                val builder = PSDefaultDialog.Builder(context)
                builder.setMessage(17, getString(2131886398))
                // The confirm button hands the adapter, holder and model to
                // DownloadDeleteListener; the extra button gets the binding through
                // EditAlbumDismissClickListener.
                builder.setPositiveButton(getString(2131886308), DownloadDeleteListener(adapter, holder, model))
                builder.addButton(getString(2131886268), EditAlbumDismissClickListener(binding))
                builder.cancelable = false
                builder.show()
                return Unit
            }
        }
    }

}
