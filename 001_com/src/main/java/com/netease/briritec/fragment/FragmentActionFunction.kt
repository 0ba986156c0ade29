/*
 * Packs many small callbacks into one Function1: the klass value fixed at construction picks a
 * branch of the when in invoke, and that branch casts the argument to the type it needs. Click
 * branches take a View and use its context to open screens, log click events or show toasts. Other
 * branches are predicates or formatters over albums, characters, media files, addresses, Emby
 * items and bytes. An argument of the wrong type for the chosen branch fails with
 * ClassCastException.
 */
package com.netease.briritec.fragment

import android.content.Intent
import android.os.Debug
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.activity.ContactActivity
import com.netease.briritec.activity.DownloadManageActivity
import com.netease.briritec.activity.EditAlbumActivity
import com.netease.briritec.activity.FeedbackActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.activity.QrCodeFeedbackActivity
import com.netease.briritec.activity.WebViewActivity
import com.netease.briritec.activity.setting.SettingActivity
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.ResourcePageClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.MediaType
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.network.request.AutoSkipUserEmbyInfo
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CappedTargetScope
import com.netease.briritec.utils.CpuUtil
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.emby.EmbySeason
import java.net.InetAddress
import java.util.Locale
import kotlin.reflect.KTypeProjection

class FragmentActionFunction(
    val klass: Int
) : Function1<Any, Any?> {

    constructor(klass: Int, captured: Any?) : this(klass)

    /**
     * The when is the whole body, so the result is whatever the chosen branch yields: Unit where a
     * branch ends in a call, otherwise a Boolean, String or view.
     */
    override fun invoke(value: Any): Any? =  when(klass){
        0-> {
            val context = (value as View).context
            context.startActivity(Intent(context, EditAlbumActivity::class.java))
        }
        1-> (value as GeneralAlbum).type== "recent_play"
        2-> {
            (value as View).context
            Unit
        }
        3-> {
            val context = (value as View).context
            WebViewActivity.start(
                context,
                ApiConfig.Url.netdiskBenefitsUrl,
                true
            )

            // Mark the current benefits page update as seen
            val update = SharedPref.getConfig().netdiskBenefitsPageUpdateTime
            SharedPref.editor().putLong("netdisk_benefits_page_update_time", update).apply()
        }
        4-> {
            val context = (value as View).context
            context.startActivity(Intent(context, SettingActivity::class.java))
        }

        5-> {
            val view = value as View
            FeedbackHelper.resetFeedbackUnread()

            // Devices that declare the leanback feature, such as Android TV, get the QR code
            // feedback screen instead of the feedback form, which is started here with nine null
            // arguments.
            if (!view.context.packageManager.hasSystemFeature("android.software.leanback")) {
                FeedbackActivity.start(
                    view.context,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            } else {
                val context = view.context
                context.startActivity(Intent(context, QrCodeFeedbackActivity::class.java))
            }
        }

        6-> {
            val context = (value as View).context
            context.startActivity(Intent(context, ContactActivity::class.java))
        }
        7-> {
            value as View
            Unit
        }
        8-> (value as AutoSkipUserEmbyInfo).itemId
        9-> {
            val view = value as View
            EventLogger.log(ResourcePageClickLog("resource_import_resource", "change_platform_account"))
            // While scraping or merging is running, the user gets the adding-mask toast and
            // NewSourceActivity is not started; the click is logged either way.
            val isScraping =
                MediaStore.isScrapeRunning || UserManager.merging
            if (isScraping) {
                ToastUtil.show(R.string.toast_adding_mask)
            } else {
                NewSourceActivity.start(
                    view.context,
                    "empty_add"
                )
            }
        }
        10-> {
            val context = (value as View).context
            context.startActivity(Intent(context, DownloadManageActivity::class.java))
        }
        11-> {
            value as View
            ToastUtil.show(R.string.toast_adding_mask)
            // 首页资源Tab，tabbar中的添加btn
            EventLogger.log(ResourcePageClickLog("resource_home", "nav_bar_add"))
        }
        12-> {
            // 首页资源Tab，tabbar中的添加btn
            val context = (value as View).context
            NewSourceActivity.start(context, "nav_bar_add")
            EventLogger.log(ResourcePageClickLog("resource_home", "nav_bar_add"))
        }
        13-> {
            val view = value as View
            EventLogger.log(ResourcePageClickLog("resource_home", "empty_add"))
            val isScraping =
                MediaStore.isScrapeRunning || UserManager.merging
            if (isScraping) {
                ToastUtil.show(R.string.toast_adding_mask)
            } else {
                // Same guard as branch 9; only the logged page and the source tag passed on
                // differ.
                NewSourceActivity.start(view.context, "")
            }
        }
        // Returns the user_icon TextView inside the holder's item view, or null when that layout
        // has no view with that id.
        14-> (value as RecyclerView.ViewHolder).itemView.findViewById<TextView>(R.id.user_icon)
        // Accepts printable ASCII without the space: 'A' (65) passes, while ' ' (32) and DEL (127)
        // fail.
        15-> (value  as Char).code in 33 .. 126
        // Unlike branch 15, this also accepts the space and a tab, so codes 32 to 126 plus '\t'
        // pass.
        16-> value as Char == '\t' || value in ' '..'~'
        17-> JsonHelper.toJson(value as MediaFile)
        18-> JsonHelper.toJson(value as MediaFile)
        19-> (value as OfflineCacheTask.Builder).file.path
        20-> {
            value as CappedTargetScope<*>
            Unit
        }
        // hostAddress may be null, and in that case the four-letter text null is returned instead
        // of a null reference.
        21-> (value as InetAddress).hostAddress ?: "null"
        22-> {
            val usage = value as Float
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)

            // Shares are fractions of totalPss; for example, dalvikPss 51200 of totalPss 200000
            // gives 0.256, which prints as 25 because toInt truncates 25.6.
            val pieces = memoryInfo.dalvikPss.toFloat() / memoryInfo.totalPss
            val nativeHeapPercent =
                100 * (memoryInfo.nativePss.toFloat() / memoryInfo.totalPss)

            // Locale.ENGLISH keeps the decimal point fixed whatever the device language, and the
            // Float usage is printed with two decimals, so 12.3456 becomes 12.35.
            val memInfo = String.format(
                Locale.ENGLISH,
                "MemoryUsage total = %s, java = %s(%s%%), native = %s(%s%%) CPU(%d cores)usage:%.2f%%",
                memoryInfo.totalPss,
                memoryInfo.dalvikPss,
                (pieces * 100).toInt(),
                memoryInfo.nativePss,
                nativeHeapPercent.toInt(),
                Runtime.getRuntime().availableProcessors(),
                usage,
            )

            FeedbackLogger.logInfo("PLAYER", memInfo)
        }
        // True for indexNumber 0 or below, false from 1 upward.
        23-> (value as EmbySeason).indexNumber < 1
        24-> (value as EmbyItem).collectionType in EmbyItem.SUPPORTED_COLLECTION_TYPES
        25-> (value as EmbyItem).type in EmbyItem.SUPPORTED_TYPES
        26-> (value as EmbyItem).collectionType in EmbyItem.SUPPORTED_COLLECTION_TYPES
        27-> MediaType.getName(value as Int)
        // Gives two lowercase hex digits per byte; Formatter treats a negative Byte as unsigned,
        // so 10 gives 0a and -1 gives ff.
        28-> String.format("%02x", value as Byte)
        else-> {
            // Any klass outside 0 to 28 lands here; the argument is cast to KTypeProjection and a
            // star is returned whatever the projection holds.
            value as KTypeProjection
            "*"
        }
    }
}
