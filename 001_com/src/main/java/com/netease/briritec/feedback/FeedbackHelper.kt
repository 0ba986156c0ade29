package com.netease.briritec.feedback

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.velrezo.feedback.ClientConfig
import com.velrezo.feedback.FeedbackClient
import com.velrezo.feedback.SimpleLogFileGenerator
import com.velrezo.feedback.FeedbackErrorCode
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.FeedbackUnreadChangedEvent
import com.netease.briritec.logger.SensorsManager
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetFeedbackUnreadRequest
import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.DpiScaler
import com.netease.briritec.utils.LocaleUtils
import com.netease.briritec.utils.MobileUtils
import com.netease.briritec.utils.NativeUtils
import com.netease.briritec.utils.NetworkCrypto
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.NumberUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.UriUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.FileUtils
import com.ps.framework.utils.IntentUtils
import com.ps.framework.utils.getAppContext
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Holds the cached feedback token that FeedbackTokenGenerator reads and writes. tokenExpireTime is
 * in epoch seconds, and 0 with an empty token means there is no usable token.
 */
object FeedbackHelper {
    var tokenExpireTime = 0L
    var token = ""

    /**
     * Built on first use, so the app context and device info are only read when feedback is first
     * needed. The device info passed here is captured once, while autoFeedback sends a fresh copy
     * with each report.
     */
    val feedbackClient = lazy {
        FeedbackClient(
            ClientConfig(
                getAppContext(),
                SimpleLogFileGenerator { FeedbackLogFileCollector.collect() },
                FeedbackTokenGenerator
            )
        )
    }

    /**
     * Runs on the IO dispatcher because building device info and posting the report can block. The
     * three callbacks only log start, completion and failure along with the content.
     */
    suspend fun autoFeedback(content: String): Unit = withContext(Dispatchers.IO) {
        feedbackClient.value.postFeedbackForErrorCode(
            FeedbackErrorCode(
                errorCode = "auto_feedback",
                extraQuestions = mapOf("content" to content),
                extraExts = HashMap<String, Any?>(getDeviceInfo())
            ),
            { _, _ ->
                FeedbackLogger.getInstance().logInfo(
                    "FEEDBACK",
                    "开始上报反馈, Content: $content"
                )
            },
            {
                FeedbackLogger.getInstance().logInfo(
                    "FEEDBACK",
                    "反馈上报完成, Content: $content"
                )
            },
            {
                FeedbackLogger.getInstance().logInfo(
                    "FEEDBACK",
                    "反馈上报失败, 请检查'request'日志, Content: $content"
                )
            }
        )
    }

    /**
     * Writes file into zos under parentPath plus its name. Directories recurse with needDecrypt
     * forced to true, so the caller's flag only applies to top-level files. An exception on one
     * file is printed, and the remaining files are still added.
     */
    private fun addToZip(
        parentPath: String,
        file: File,
        zos: ZipOutputStream,
        needDecrypt: Boolean
    ) {
        // listFiles returns null when the directory cannot be read, and then nothing is added for
        // it.
        if (file.isDirectory) {
            // Files inside sub directories are always encrypted
            file.listFiles()?.forEach { subFile ->
                addToZip("$parentPath${file.name}/", subFile, zos, true)
            }
        } else {
            try {
                val zipEntry = ZipEntry(parentPath + file.name)
                zos.putNextEntry(zipEntry)
                if (needDecrypt) {
                    val decryptData = NetworkCrypto.encrypt(file.readBytes())
                    zos.write(decryptData)
                } else {
                    val decryptData = file.readBytes()
                    zos.write(decryptData)
                }
                zos.closeEntry()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Optional keys such as Operator, LastPlayedPath and OAID are only present when their value is
     * non-null.
     */
    fun getDeviceInfo(): HashMap<String, String?> {
        return hashMapOf(
            "AppVersionCode" to APPBuildConfig.buildCode.toString(),
            "AppVersion" to APPBuildConfig.versionName,
            "DeviceId" to DeviceUtils.getDeviceId(),
            "Brand" to Build.BRAND,
            "Manufacturer" to Build.MANUFACTURER,
            "Model" to Build.MODEL,
            "SystemType" to APPBuildConfig.systemType,
            "Root" to if (NativeUtils.isJpegHdecSupported) "1" else "0",
            "SystemDebug" to if (NativeUtils.isDebugApp) "1" else "0",
            "Abi" to (Build.SUPPORTED_ABIS[0]),
            "ScreenDpi" to getAppContext().resources.displayMetrics.densityDpi.toString(),
            "OriginScreenDpi" to (DpiScaler.originDpi ?: getAppContext().resources.displayMetrics.densityDpi).toString(),
            "Locale" to LocaleUtils.getLocaleTag(),
            "NetworkType" to NetworkTypeUtils.getRecordNetworkType("WIFI"),
            "DistinctId" to if (SensorsManager.isInitialized) {
                // The Sensors distinct id is only read after SensorsManager is initialized. Before
                // that the device id is used, so the key is always filled.
                SensorsDataAPI.sharedInstance().distinctId!!
            } else {
                DeviceUtils.getDeviceId()
            },
            "Uid" to (UserManager.getCurrentUser()?.id ?: ""),
            "PhoneNumber" to (UserManager.getCurrentUser()?.mobile ?: ""),
            "SavedChannel" to SharedPref.getSavedChannel(),
            "EmbeddedChannel" to APPBuildConfig.getChannel(),
            "Product" to Build.PRODUCT,
            "Rom" to Build.DISPLAY,
            "Root" to if (NativeUtils.isJpegHdecSupported) "1" else "0",
            "SystemDebug" to if (NativeUtils.isDebugApp) "1" else "0",
            "LibVlc" to APPBuildConfig.LIBVLC_VERSION
        ).apply {
            MobileUtils.getOperator()?.let { this["Operator"] = it }
            SharedPref.lastPlayedPath?.let { this["LastPlayedPath"] = it }
            SharedPref.getOaid()?.let { this["OAID"] = it }

            // Only Android TV builds report CPU, GPU, memory and storage, with sizes converted to
            // gigabytes.
            if (APPBuildConfig.isAndroidTv()) {
                this["CPU"] = DeviceUtils.getSocModel()
                this["GPU"] = DeviceUtils.getGlRenderer()
                this["Memory"] = NumberUtils.bytesToGigabytes(DeviceUtils.getTotalMemory()).toString()
                this["Storage"] = NumberUtils.bytesToGigabytes(DeviceUtils.getTotalStorage()).toString()
            }
        }
    }

    /**
     * Fetches the unread feedback state. On success it is saved off the main thread, and
     * FeedbackUnreadChangedEvent tells observers to re-read it. Errors are only printed, so the
     * stored state is left unchanged.
     */
    fun refreshFeedbackUnread() {
        val requestManager = RequestManager.getInstance(getAppContext())
        GetFeedbackUnreadRequest(
            0,
            ApiConfig.Url.feedbackUnreadUrl,
            null,
            null,
            object : BaseNetworkListener<GetFeedbackUnreadResponse>() {
                override fun onSuccess(response: GetFeedbackUnreadResponse) {
                    GlobalScope.launchIO {
                        SharedPref.saveFeedbackUnread(response)
                        EventBus.getDefault().post(FeedbackUnreadChangedEvent())
                    }
                }

                override fun onError(error: VolleyError) {
                    error.printStackTrace()
                }

                override fun onFailure(response: FailureResponse<GetFeedbackUnreadResponse>): Boolean {
                    return false
                }
            },
        ).let { requestManager.addRequest(it) }
    }

    /**
     * Tells the backend that the feedback replies were read; on success ResetFeedbackUnreadListener
     * clears the stored unread state.
     */
    fun resetFeedbackUnread() {
        RequestManager.getInstance(getAppContext()).addRequest(
            object : BaseNetworkRequest<SimpleResponse>(1, ApiConfig.Url.feedbackReadedUrl, null, null, ResetFeedbackUnreadListener()) {}
        )
    }

    /**
     * Shows a loading dialog and zips the uploadable logs into the cache directory on IO. Then, on
     * the main thread, it dismisses the dialog and, if the archive was written, opens the share
     * chooser for it. The dialog is dismissed even if zipping throws.
     */
    fun shareLog(context: Context, lifecycleScope: LifecycleCoroutineScope) {
        val loadingDialog = LoadingDialog(context)
        loadingDialog.show()

        lifecycleScope.launchIO {
            // The name is the local time formatted as yyyy-MM-dd_HH:mm:ss followed by a literal
            // .zip, because the quoted 'zip' is not a pattern letter.
            val zipFile = File(
                context.cacheDir,
                "/feedbacks/share/" + SimpleDateFormat(
                    "yyyy-MM-dd_HH:mm:ss.'zip'",
                    Locale.getDefault()
                ).format(Date())
            )
            // Two shares within the same second get the same name, so the older archive is deleted
            // before it is rewritten.
            if (zipFile.exists()) {
                FileUtils.deleteFile(zipFile)
            }
            // Creates feedbacks/share under the cache directory on first use.
            zipFile.parentFile?.mkdirs()

            val files = FeedbackLogger.getInstance().getUploadFiles(false, false)

            val zipped = withContext(Dispatchers.IO) {
                try {
                    // The nested use blocks close the zip stream before the file stream, which
                    // writes the zip central directory. Without that, the archive cannot be read.
                    zipFile.outputStream().use { fos ->
                        ZipOutputStream(fos).use { zipOut ->
                            files.forEach { file ->
                                addToZip("", file, zipOut, true)
                            }
                        }
                    }
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            withMain {
                loadingDialog.dismiss()
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_STREAM,
                        UriUtils.toUri(zipFile)
                    )
                    type = "*/*"
                    // Lets the receiving app read the content URI. Without this flag it cannot
                    // open the stream.
                    flags += Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                if (zipped) IntentUtils.startActivitySafely(context, shareIntent)
            }
        }
    }
}
