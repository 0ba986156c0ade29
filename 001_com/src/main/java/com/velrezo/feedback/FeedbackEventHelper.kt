/*
 * Wires one class into several library callbacks and adds small static helpers used elsewhere. As
 * a Sentry before-send hook it saves any thread dump to a trace file and attaches the feedback
 * upload files to the hint. As a scope callback it tags every event with device, user, channel,
 * network and display data. It also pads views above the navigation bar, supplies dynamic
 * analytics properties, pins downloads to one connection and posts voice awake or asleep state to
 * LantuVoiceManager.awakeState. Each companion helper does one or two steps on a Parcel, Moshi
 * reader or writer, Room TableInfo, SQLite database or logger, so the caller's order of calls
 * decides the output.
 */
package com.velrezo.feedback

import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velrezo.feedback.util.FeedbackLog
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.database.dao.MediaFilesDao
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.SensorsManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.DpiScaler
import com.netease.briritec.utils.LantuVoiceManager
import com.netease.briritec.utils.MobileUtils
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.SharedPref
import com.ps.common.components.typography.PSTextView
import com.ps.framework.utils.FileUtils
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.appContext
import com.ps.framework.utils.ValidateUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.telvetia.ai.sdk.listener.IVAStateListener
import io.sentry.Attachment
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.internal.Intrinsics
import org.json.JSONObject

/**
 * Shared callbacks (crash reporting, window insets, analytics, voice state)
 * together with small helpers for parcels, JSON writing, database and logging.
 */
class FeedbackEventHelper : FileDownloadHelper.ConnectionCountAdapter, ValidateUtils.RemoveInvalidListener,
    OnApplyWindowInsetsListener, SensorsDataDynamicSuperProperties, IVAStateListener, ScopeCallback,
    SentryOptions.BeforeSendCallback {

    /**
     * Only hints that carry a thread dump are touched; the event is always returned unchanged, so
     * this hook never drops an event.
     */
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent {
        val attachment = hint.threadDump
        if (attachment != null) {
            val logger = FeedbackLogger.getInstance()
            val bytes: ByteArray = attachment.bytes
            // store the attached trace beside the feedback logs
            try {
                // ensureFile runs before the stream opens, and FileOutputStream replaces any
                // earlier trace.txt rather than appending to it.
                val file = File(FeedbackLogger.getFeedbackDir(), "trace.txt")
                FileUtils.ensureFile(file)
                FileOutputStream(file).use { it.write(bytes) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Files ending in .xlog are attached as binary; any other extension, including none,
            // is attached as text/plain.
            for (file in logger.getUploadFiles(true, false)) {
                if (file.extension == "xlog") {
                    hint.addAttachment(Attachment(file.absolutePath, file.name, "application/octet-stream"))
                    continue
                }
                hint.addAttachment(Attachment(file.absolutePath, file.name, "text/plain"))
            }
        }
        return event
    }

    /**
     * Always 1, whatever the download is.
     */
    override fun determineConnectionCount(downloadId: Int, url: String, path: String, totalLength: Long): Int {
        return 1
    }

    /**
     * Left, top and right padding are kept, and only the bottom is replaced by the navigation-bar
     * inset, e.g. a 48px bar gives paddingBottom 48. The insets are returned unchanged, so they
     * continue on to other views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationInsets.bottom)
        return insets
    }

    override fun run(scope: IScope) {
        // Sorting keeps the tag stable across devices, e.g. armeabi-v7a, arm64-v8a, armeabi
        // becomes arm64-v8a,armeabi,armeabi-v7a.
        scope.setTag("abis", Build.SUPPORTED_ABIS.sortedWith(naturalOrder()).joinToString(","))
        scope.setTag("device.id", DeviceUtils.getDeviceId())
        val oaid = SharedPref.getOaid()
        // When no oaid is stored, the tag is left unset rather than set to an empty value.
        if (oaid != null) {
            scope.setTag("device.oaid", oaid)
        }
        scope.setTag("device.brand", Build.BRAND)
        // The tag falls back to (none) when no user is signed in or the user's mobile is null.
        scope.setTag("user.mobile", UserManager.getCurrentUser()?.mobile ?: "(none)")
        scope.setTag("rom.fingerprint", Build.FINGERPRINT)
        val operator = MobileUtils.getOperator()
        // A null or empty operator is tagged as unknown.
        scope.setTag("operator", if (operator.isNullOrEmpty()) "unknown" else operator)
        scope.setTag("networkType", NetworkTypeUtils.getRecordNetworkType("Wi-Fi"))
        scope.setTag("savedChannel", SharedPref.getSavedChannel())
        scope.setTag("embeddedChannel", APPBuildConfig.getChannel())
        scope.setTag("vlc.version", APPBuildConfig.LIBVLC_VERSION)
        // The DpiScaler value is used when present; the current display density is used only when
        // it is null.
        val dpi = DpiScaler.originDpi
            ?: appContext.resources.displayMetrics.densityDpi
        scope.setTag("device.originScreenDpi", dpi.toString())
    }

    /**
     * Any exception while filling the properties returns null instead of a partly filled object.
     */
    override fun getDynamicSuperProperties(): JSONObject? {
        try {
            val properties = JSONObject()
            SensorsManager.putDynamicProperties(properties)
            return properties
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onState(s: String?) {
        // Only the exact strings awake and asleep change state; any other value, including null,
        // is ignored.
        if (s == "awake") {
            Ln.d("LantuVoiceManager", "onVoiceAwakened")
            LantuVoiceManager.awakeState.postValue(true)
            return
        }
        if (s == "asleep") {
            Ln.d("LantuVoiceManager", "onVoiceEnd")
            LantuVoiceManager.awakeState.postValue(false)
        }
    }

    companion object {

        @JvmStatic
        fun deleteMediaFiles(
            mediaFilesDao: MediaFilesDao,
            mediaFolder: String?,
            mask: Int
        ) {
            // When bit 1 of mask is set, the folder filter is null instead of mediaFolder, e.g.
            // mask 3 passes null and mask 2 passes mediaFolder.
            mediaFilesDao.countFiles(if (mask and 1 != 0) null else mediaFolder, null, null)
        }

        @JvmStatic
        fun <T> readParcelableInto(
            creator: Parcelable.Creator<T>,
            parcel: Parcel,
            list: ArrayList<T>,
            index: Int,
            step: Int
        ): Int {
            // Reads one item, appends it, and returns the index moved by step, e.g. index 2 with
            // step 1 returns 3.
            list.add(creator.createFromParcel(parcel))
            return index + step
        }

        @JvmStatic
        fun asApplicationExitInfo(value: Any?): ApplicationExitInfo {
            // If value is null or of any other type, the cast throws.
            return value as ApplicationExitInfo
        }

        @JvmStatic
        fun finishReadInt(reader: JsonReader?, paramName: String, value: Int): Int? {
            // A null reader fails here, with paramName in the message, before endObject is
            // reached; after that the value is returned boxed.
            Intrinsics.checkNotNullParameter(reader, paramName)
            val boxed: Int? = value
            reader!!.endObject()
            return boxed
        }

        @JvmStatic
        fun finishReadLong(reader: JsonReader?, paramName: String, value: Long): Long? {
            Intrinsics.checkNotNullParameter(reader, paramName)
            val boxed: Long? = value
            reader!!.endObject()
            return boxed
        }

        @JvmStatic
        fun concatTableInfo(prefix: String, expected: TableInfo, separator: String, found: TableInfo): String {
            // The result is prefix + expected + separator + found, using each TableInfo's
            // toString.
            return StringBuilder(prefix).append(expected).append(separator).append(found).toString()
        }

        @JvmStatic
        fun concatException(prefix: String, e: IOException): String {
            return StringBuilder(prefix).append(e).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String): String {
            return first + second
        }

        @JvmStatic
        fun buildLongIntMessage(longValue: Long, intValue: Int, prefix: String, separator: String): StringBuilder {
            // The builder is returned without toString, so the caller can keep appending to it.
            return StringBuilder(prefix).append(longValue).append(separator).append(intValue)
        }

        @JvmStatic
        fun <T> writeListSize(list: List<T>, parcel: Parcel): Iterator<T> {
            // The size is written before any items, so the caller must then write exactly that
            // many items for the reader to match.
            parcel.writeInt(list.size)
            return list.iterator()
        }

        @JvmStatic
        fun <T> putColumn(
            map: LinkedHashMap<String, TableInfo.Column>,
            name: String,
            column: TableInfo.Column
        ): LinkedHashSet<T> {
            // A column already under name is replaced; the returned set is new and empty.
            map[name] = column
            return LinkedHashSet()
        }

        @JvmStatic
        fun writeIntName(value: Int, adapter: JsonAdapter<Int>, writer: JsonWriter, name: String) {
            // Writes the value first, then the next name.
            adapter.toJson(writer, value)
            writer.name(name)
        }

        @JvmStatic
        fun writeLongValue(value: Long, adapter: JsonAdapter<Long>, writer: JsonWriter) {
            // Writes the final value and then closes the object, so this must come after the last
            // name.
            adapter.toJson(writer, value)
            writer.endObject()
        }

        @JvmStatic
        fun writeLongName(value: Long, adapter: JsonAdapter<Long>, writer: JsonWriter, name: String) {
            adapter.toJson(writer, value)
            writer.name(name)
        }

        @JvmStatic
        fun setMarginEnd(
            context: Context,
            dp: Float,
            layoutParams: ConstraintLayout.LayoutParams,
            view: PSTextView,
            layoutParams1: ConstraintLayout.LayoutParams
        ) {
            // dp is converted to pixels with UIUtils before it becomes marginEnd.
            layoutParams.marginEnd = UIUtils.dipToPx(context, dp)
            view.layoutParams = layoutParams1
        }

        @JvmStatic
        fun writeIntAndLong(parcel: Parcel, intValue: Int, longValue: Long?) {
            parcel.writeInt(intValue)
            // A null longValue throws at !! after intValue is already in the parcel.
            parcel.writeLong(longValue!!)
        }

        @JvmStatic
        fun dropTables(
            database: SupportSQLiteDatabase?,
            paramName: String,
            firstSql: String,
            secondSql: String
        ) {
            // The two statements run in order, so a failure in firstSql stops secondSql from
            // running.
            Intrinsics.checkNotNullParameter(database, paramName)
            database!!.execSQL(firstSql)
            database.execSQL(secondSql)
        }

        @JvmStatic
        fun logFeedback(prefix: String, message: String, log: FeedbackLog, tag: String) {
            // prefix and message are joined and logged at info level.
            val text = StringBuilder(prefix).append(message).toString()
            log.i(tag, text)
        }

        @JvmStatic
        fun appendAndLog(builder: StringBuilder, text: String, value: Int, ln: Ln, tag: String) {
            // Appends to the caller's builder, so its content grows across calls; the whole
            // builder is logged at debug level.
            builder.append(text)
            builder.append(value)
            val message = builder.toString()
            ln.d(tag, message)
        }

        @JvmStatic
        fun appendAndLogError(builder: StringBuilder, text: String, ln: Ln, tag: String) {
            // Like appendAndLog but without a value, and logged at error level.
            builder.append(text)
            val message = builder.toString()
            ln.e(tag, message)
        }

        @JvmStatic
        fun writeBoolName(bool: Boolean, adapter: JsonAdapter<Boolean>, writer: JsonWriter, name: String) {
            // Writes the value before the next name, as writeIntName does.
            adapter.toJson(writer, bool)
            writer.name(name)
        }
    }
}
