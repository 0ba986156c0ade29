/*
 * Scores a device's hardware video decoding by walking every codec that MediaCodecList reports and
 * turning what it finds into feature flags. getVpuScore drops encoders and name-matched software
 * decoders. It keeps decoders whose name starts with a known prefix or contains "hardware", then
 * inspects each MIME type they support. AV1, VP9 and Dolby Vision are flagged from the MIME text
 * alone, while HEVC is also probed at 3840x2160. The flags become a weighted sum from
 * VpuScoringConfig, returned with a VpuCapabilities record.
 */
package org.videolan.libvlc.cache.strategy

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import com.netease.briritec.log.Ln
import com.netease.briritec.model.VpuScoringConfig

/**
 * VPU 评分器：通过 MediaCodecList 识别硬件解码器，评估 VPU 解码能力并打分。
 * 仅统计硬件解码器（排除软解与编码器）。
 */
object VpuScorer {

    /**
     * 探测 VPU 能力并返回总分与能力详情
     */
    fun getVpuScore(config: VpuScoringConfig = VpuScoringConfig.DEFAULT): Pair<Float, VpuCapabilities> {
        // ALL_CODECS is used rather than REGULAR_CODECS, so decoders outside the regular
        // buffer-to-buffer set are scanned too.
        val capabilitiesList = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos

        // VPU 硬件解码器名称前缀
        val knownVpuPrefixes = arrayOf(
            "omx.mtk",          // MediaTek
            "c2.mtk",
            "omx.amlogic",      // Amlogic
            "c2.amlogic",
            "omx.realtek",      // Realtek
            "omx.hisi",         // HiSilicon (Kirin)
            "omx.rk",           // Rockchip
            "omx.allwinner",    // Allwinner
            "omx.img",          // Imagination (PowerVR)
            "omx.nvidia",       // NVIDIA Tegra
            "c2.nvidia",
            "omx.ms",
            "omx.qcom",         // Qualcomm Snapdragon
            "c2.qcom",
            "omx.exynos",       // Samsung Exynos
            "c2.exynos",
            "omx.samsung",      // Samsung
            "omx.intel",        // Intel
            "omx.brcm",         // Broadcom
            "omx.ti",           // Texas Instruments
            "omx.sprd",         // Spreadtrum/Unisoc
            "c2.goldfish",      // Android emulator
            "omx.marvell",      // Marvell
            "omx.nvt",          // Novatek
        )

        // Each flag only ever flips from false to true, so one matching decoder anywhere in the
        // list is enough, and several decoders for the same format do not add up.
        var hevcFound = false
        var hevc4kFound = false
        var hevc4K60Found = false
        var hevc4K120Found = false
        var vp9Found = false
        var av1Found = false
        var dolbyVisionFound = false

        for (codecLoop in capabilitiesList) {
            if (codecLoop.isEncoder) continue

            val codecName = codecLoop.name.lowercase()

            // 跳过软件解码器
            if (codecName.contains(".google.") ||
                codecName.contains(".sw.") ||
                codecName.contains("android.vpx") ||
                codecName.contains("c2.android.")
            ) {
                continue
            }

            // 确认是 VPU 芯片解码器
            var isVpuCodec = false
            for (prefix in knownVpuPrefixes) {
                if (codecName.startsWith(prefix)) {
                    isVpuCodec = true
                    break
                }
            }

            // 未知解码器仅在名称中含 hardware 时才计入
            if (!isVpuCodec && !codecName.contains("hardware")) {
                Ln.logWarning("VpuScorer", "Skipping non-hardware codec: $codecName")
                continue
            }

            for (mediaType in codecLoop.supportedTypes) {
                // A type whose capabilities cannot be read is skipped on its own; the codec's
                // other types are still checked.
                val capabilities: MediaCodecInfo.CodecCapabilities = try {
                    codecLoop.getCapabilitiesForType(mediaType)
                } catch (_: Exception) {
                    continue
                }

                val typeLower = mediaType.lowercase()
                // These three flags depend only on the MIME text and are set before the HEVC
                // check, so for example "video/av01" on any accepted decoder sets av1Found.
                if (typeLower.contains("av01") || typeLower.contains("av1")) {
                    av1Found = true
                }
                if (typeLower.contains("dolby-vision")) {
                    dolbyVisionFound = true
                }
                if (typeLower.contains("vp9")) {
                    vp9Found = true
                }
                if (!mediaType.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, ignoreCase = true)) continue
                // Without video capabilities the type is skipped before hevcFound is set, so such
                // an HEVC decoder is not counted at all.
                val videoCaps = capabilities.videoCapabilities ?: continue
                try {
                    if (videoCaps.isSizeSupported(3840, 2160)) hevc4kFound = true
                    if (videoCaps.areSizeAndRateSupported(3840, 2160, 59.0)) hevc4K60Found = true
                    if (videoCaps.areSizeAndRateSupported(3840, 2160, 119.0)) hevc4K120Found = true
                } catch (_: Exception) {
                    // API 探测失败，退化为 HEVC 基础支持
                }
                // Reached even when a probe threw, so HEVC is recorded whenever video capabilities
                // exist, keeping whichever 4K flags were set before the failure.
                hevcFound = true
            }
        }

        // 计算分数
        var vpuScoreSum = 0f
        // A 4K flag can only be true once hevcFound is set, so nesting loses nothing. For example,
        // HEVC with 4K and 4K60 plus VP9 sums hevcBaseScore + hevc4kScore + hevc4k60Score +
        // vp9Score.
        if (hevcFound) {
            vpuScoreSum += config.hevcBaseScore
            if (hevc4kFound) vpuScoreSum += config.hevc4kScore
            if (hevc4K60Found) vpuScoreSum += config.hevc4k60Score
            if (hevc4K120Found) vpuScoreSum += config.hevc4k120Score
        }
        if (vp9Found) vpuScoreSum += config.vp9Score
        if (av1Found) vpuScoreSum += config.av1Score
        if (dolbyVisionFound) vpuScoreSum += config.dolbyVisionScore

        val capabilities = VpuCapabilities(
            hasHEVC = hevcFound,
            hasHEVC4K = hevc4kFound,
            hasHEVC4K60 = hevc4K60Found,
            has4K120 = hevc4K120Found,
            hasVP9 = vp9Found,
            hasAV1 = av1Found,
            hasDolbyVision = dolbyVisionFound,
        )
        return Pair(vpuScoreSum, capabilities)
    }
}
