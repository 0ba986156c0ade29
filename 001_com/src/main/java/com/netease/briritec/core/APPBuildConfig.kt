package com.netease.briritec.core

import android.text.TextUtils
import com.bytedance.hume.readapk.HumeSDK
import com.ps.framework.utils.getAppContext
import org.json.JSONException
import org.json.JSONObject

object APPBuildConfig {

    /** The libVLC version the app declares (org.videolan.android:libvlc-all 3.6.2), reported with feedback. */
    const val LIBVLC_VERSION = "3.6.2"

    /** The build type, reported to Sentry as the environment (the app is built as its release build). */
    const val BUILD_TYPE = "release"

    lateinit var versionName: String
    lateinit var systemType: String
    var appId: String? = null
    @JvmField
    var buildCode: Int = 0
    lateinit var embeddedChannel: String
    var buildFlavor: String? = null

    /**
     * True only on an exact, case-sensitive match; calling this before systemType is assigned
     * throws, as it is lateinit.
     */
    fun isAndroidTv(): Boolean {
        val isAndroidTV = systemType == "Android TV"
        return isAndroidTV
    }

    /** True when the build's channel starts with the given name, e.g. "lantu" for "lantu_42". */
    fun isChannel(channel: String): Boolean = getChannel().startsWith(channel)

    /**
     * Returns embeddedChannel, suffixed with "_" and hume_channel_id when the channel info JSON
     * has a non-blank one. For example, "store" with id "42" gives "store_42".
     */
    fun getChannel(): String {
        val context = getAppContext()
        val channelInfo = HumeSDK.getChannel(context) ?: ""
        // key/value pairs of the channel info JSON
        var map: HashMap<String, String>? = null
        // Malformed JSON is only logged. The map stays null, so the plain embeddedChannel is
        // returned.
        if (!TextUtils.isEmpty(channelInfo)) {
            try {
                val json = JSONObject(channelInfo)
                val keys = json.keys()
                val kvMap = HashMap<String, String>()
                while (keys.hasNext()) {
                    val key = keys.next().toString()
                    // getString also turns non-string JSON values into their string form.
                    kvMap[key] = json.getString(key)
                }
                map = kvMap
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val humeChannelId = if (map != null && map.size > 0) map["hume_channel_id"] else ""
        var hChannel: String? = ""
        if (!TextUtils.isEmpty(humeChannelId)) {
            hChannel = humeChannelId
        }
        if (!hChannel.isNullOrBlank()) {
            return "${embeddedChannel}_$hChannel"
        }
        return embeddedChannel
    }
}
