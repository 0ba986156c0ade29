package com.netease.cloudmusic.palettecolor

import androidx.palette.graphics.Palette
import java.io.Serializable

/**
 * @param palette androidx中提取的颜色palette
 * @param mainColor 主域色
 */
data class ExtractColorResult(
    val palette: Palette?,
    val mainColor: Int
) : Serializable
