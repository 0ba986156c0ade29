package com.briritec.libplayer

import android.media.MediaCodecList
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.ps.framework.utils.appContext

class DefaultPlayerFactory : IPlayerFactory {
    companion object {
        val codecInfo by lazy { describeCodecs() }
        val hdrInfo by lazy { describeHdrTypes() }

        private fun describeCodecs(): String {
            try {
                val mcl = MediaCodecList(MediaCodecList.REGULAR_CODECS)
                val infos = mcl.codecInfos
                val builder = StringBuilder()
                for (mci in infos) {
                    if (!mci.isEncoder) {
                        builder.append("[")
                            .append(mci.name)
                            .append(":")
                        for ((typeIndex, type) in mci.supportedTypes.withIndex()) {
                            if (typeIndex > 0) {
                                builder.append(",$type")
                            } else {
                                builder.append(type)
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (mci.isSoftwareOnly) {
                                    builder.append(",sw")
                                }
                            }
                            val capabilities = mci.getCapabilitiesForType(type)
                            for (profileLevel in capabilities.profileLevels) {
                                builder.append("(${profileLevel.profile},${profileLevel.level})")
                            }
                            val videoCapabilities = capabilities.videoCapabilities
                            if (videoCapabilities != null) {
                                val bitrateRange = videoCapabilities.bitrateRange
                                val widthAlignment = videoCapabilities.widthAlignment
                                val heightAlignment = videoCapabilities.heightAlignment
                                val supportedWidths = videoCapabilities.supportedWidths
                                val supportedHeights = videoCapabilities.supportedHeights
                                builder.append(
                                    "bitrateRange:$bitrateRange " +
                                            "widthAlignment:$widthAlignment " +
                                            "heightAlignment:$heightAlignment " +
                                            "supportedWidths:$supportedWidths " +
                                            "supportedHeights:$supportedHeights"
                                )
                            }
                        }
                        builder.append("]")
                            .append("  ")
                    }
                }
                return builder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        private fun describeHdrTypes(): String {
            val hdrCapabilities: IntArray
            val hdrInfo = StringBuilder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                hdrCapabilities =
                    appContext.getSystemService(WindowManager::class.java)?.defaultDisplay?.hdrCapabilities?.supportedHdrTypes
                        ?: IntArray(0)
            } else {
                hdrCapabilities = IntArray(0)
                hdrInfo.append("unknown")
            }
            if (hdrCapabilities.contains(Display.HdrCapabilities.HDR_TYPE_HLG)) {
                hdrInfo.append("HLG,")
            }
            if (hdrCapabilities.contains(Display.HdrCapabilities.HDR_TYPE_HDR10)) {
                hdrInfo.append("HDR10,")
            }
            if (hdrCapabilities.contains(Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS)) {
                hdrInfo.append("HDR10+,")
            }
            if (hdrCapabilities.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION)) {
                hdrInfo.append("DOLBY,")
            }
            return hdrInfo.toString()
        }
    }
}
