/*
 * Holds five relative weights for cpu, vpu, ram, storage and io, read from snake_case JSON keys.
 * The defaults, also shared as DEFAULT, add up to 1.0.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 各项权重配置
 */
@JsonClass(generateAdapter = true)
data class WeightConfig(
    @Json(name = "cpu_weight") val cpuWeight: Float = 0.2f,
    @Json(name = "vpu_weight") val vpuWeight: Float = 0.4f,
    @Json(name = "ram_weight") val ramWeight: Float = 0.2f,
    @Json(name = "storage_weight") val storageWeight: Float = 0.1f,
    @Json(name = "io_weight") val ioWeight: Float = 0.1f
) {
    companion object {
        /** 默认权重配置 */
        val DEFAULT = WeightConfig()
    }
}
