/*
 * Picks one representative color from a bitmap by quantizing it into at most 16 swatches with the
 * androidx Palette library. getDomainColor accepts the muted target swatch when it is large
 * enough. Otherwise it starts from the dominant swatch and may swap it for the second or third
 * most populous swatch. Each candidate is weighed by countSimilarPopulation, the summed population
 * of swatches near it in hue, saturation and lightness, and by isUsableColor, which rejects
 * swatches that are too light or too gray. The object keeps no state between calls.
 */
package com.netease.cloudmusic.palettecolor

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object PaletteColorUtils {

    /**
     * Sums the population of each swatch whose rounded hue is within 10 degrees of standardSwatch
     * and whose saturation and lightness, scaled to 0..100, are within 40 and 30 points. A swatch
     * always matches itself, so a standard taken from the list counts at least its own population.
     */
    @SuppressLint("MagicNumberError")
    private fun countSimilarPopulation(swatches: ArrayList<Palette.Swatch>, standardSwatch: Palette.Swatch): Int {
        var count = 0
        for (other in swatches) {
            if (other == null) {
                continue
            }
            val oth_h = standardSwatch.hsl[0].roundToInt()
            val oth_s = (standardSwatch.hsl[1] * 100).roundToInt()
            val oth_v = (standardSwatch.hsl[2] * 100).roundToInt()
            val i_h = other.hsl[0].roundToInt()
            val i_s = (other.hsl[1] * 100).roundToInt()
            val i_v = (other.hsl[2] * 100).roundToInt()
            // Hue wraps around 360, so for a standard hue of 355 and another hue of 3 the third
            // branch of isWithinCircularRange checks 0..5 and matches.
            if (isWithinCircularRange(oth_h, i_h, 360, 10) &&
                isWithinCircularRange(oth_s, i_s, 100, 40) &&
                isWithinCircularRange(oth_v, i_v, 100, 30)) {
                count += other.population
            }
        }
        return count
    }

    /**
     * Tests whether target lies within threshold of value on a 0..max scale that wraps, splitting
     * the window in two near either end. For value 5, max 100 and threshold 40 it accepts 0..45 or
     * 65..100, and the same wrap applies to saturation and lightness.
     */
    private fun isWithinCircularRange(value: Int, target: Int, max: Int, threshold: Int): Boolean {
        if (value >= 0 && value < threshold) {
            if (target in 0..value + threshold) {
                return true
            }
            return target in value + max - threshold..max
        } else if (threshold <= value && value <= max - threshold) {
            return target in value - threshold..value + threshold
        } else if (max - threshold <= value && value <= max) {
            if (target in value - threshold..max) {
                return true
            }
            return target in 0..value - max + threshold
        }
        // Reached only when value lies outside 0..max.
        return false
    }

    /**
     * s and v are the saturation and lightness fractions from hsl. For example, s 0.1 with v 0.88
     * fails both clauses: lightness is above 0.85 and saturation is not above 0.15.
     */
    private fun isUsableColor(s: Float, v: Float): Boolean {
        return (v <= 0.85f && s > 0.05f) || (v <= 0.9f && s > 0.15f)
    }

    @JvmStatic
    @WorkerThread
    fun getDomainColor(bitmap: Bitmap?): ExtractColorResult? {
        // Returns null rather than building a palette from a missing or recycled bitmap.
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        // clearFilters drops Palette's default filter, so near-black and near-white swatches can
        // also appear.
        val palette: Palette = Palette.Builder(bitmap).apply {
            clearFilters()
            //16颜色量
            maximumColorCount(16)
        }.generate()

        var domainColor: Palette.Swatch? = null
        val swatches = ArrayList<Palette.Swatch>()
        swatches.addAll(palette.swatches)
        // Descending order puts the second and third most populous swatches at indexes 1 and 2,
        // which the comparisons below read.
        swatches.sortByDescending { it.population }
        var totalPopulation = 0
        swatches.forEach {
            totalPopulation += it.population
        }

        domainColor = palette.getSwatchForTarget(Target.MUTED)
        // The Target.MUTED swatch wins outright once it holds at least 40% of the total swatch
        // population.
        if (domainColor != null && domainColor.population.toFloat() / totalPopulation >= 0.4f) {
            return ExtractColorResult(palette, domainColor.rgb)
        } else if (palette.dominantSwatch == null) {
            domainColor = palette.dominantSwatch
            return ExtractColorResult(palette, domainColor?.rgb ?: 0)
        } else {
            domainColor = palette.dominantSwatch!!
            // The size check also guarantees that swatches[1] exists in the branch below.
            if (domainColor.population.toFloat() / totalPopulation >= 0.9f || swatches.size <= 1) {
                return ExtractColorResult(palette, domainColor.rgb)
            } else {
                val firstSwatchCnt = domainColor.population
                val firstSwatchHSV = domainColor.hsl
                val firstSwatchSim = countSimilarPopulation(swatches, domainColor)


                val secondSwatch = swatches[1]
                val secondSwatchHSV = secondSwatch.hsl
                val secondSwatchSim = countSimilarPopulation(swatches, secondSwatch)


                if (swatches.size > 2) {
                    val thirdSwatch = swatches[2]
                    val thirdSwatchHSV = thirdSwatch.hsl
                    val thirdSwatchSim = countSimilarPopulation(swatches, thirdSwatch)
                    // The dominant swatch is challenged when it is unusable or a neighbor's
                    // cluster outweighs it. With similarity sums of 1000, 450 and 300, a usable
                    // second swatch wins, since 450 is at least 400 and at least 300.
                    if (!isUsableColor(firstSwatchHSV[1], firstSwatchHSV[2]) || secondSwatchSim > firstSwatchSim || thirdSwatchSim > firstSwatchSim) {
                        if (isUsableColor(secondSwatchHSV[1], secondSwatchHSV[2]) && secondSwatchSim >= firstSwatchSim * 0.4f && secondSwatchSim >= thirdSwatchSim) {
                            return ExtractColorResult(palette, secondSwatch.rgb)
                        } else if (isUsableColor(thirdSwatchHSV[1], thirdSwatchHSV[2]) && thirdSwatchSim >= firstSwatchSim * 0.4f) {
                            return ExtractColorResult(palette, thirdSwatch.rgb)
                        } else if (isUsableColor(secondSwatchHSV[1], secondSwatchHSV[2]) && secondSwatchSim >= firstSwatchSim * 0.4f) {
                            return ExtractColorResult(palette, secondSwatch.rgb)
                        }
                        // As a last resort, usable candidates are ranked by similarity. The filter
                        // also requires firstSwatchCnt of at least 8, so a dominant population
                        // under 8 empties the list and the dominant swatch is returned.
                        val swatchPairs = listOf(
                            Pair(domainColor, firstSwatchSim),
                            Pair(secondSwatch, secondSwatchSim),
                            Pair(thirdSwatch, thirdSwatchSim),
                        ).filter { isUsableColor(it.first.hsl[1], it.first.hsl[2]) && firstSwatchCnt >= 8 }.sortedByDescending { it.second }
                        return ExtractColorResult(palette, swatchPairs.getOrNull(0)?.first?.rgb ?: domainColor.rgb)
                    }

                    return ExtractColorResult(palette, domainColor.rgb)
                } else {
                    // Two-swatch case: the same rules as above, without a third candidate.
                    if (!isUsableColor(firstSwatchHSV[1], firstSwatchHSV[2]) || secondSwatchSim > firstSwatchSim) {
                        if (isUsableColor(secondSwatchHSV[1], secondSwatchHSV[2]) && secondSwatchSim >= firstSwatchSim * 0.4f) {
                            return ExtractColorResult(palette, secondSwatch.rgb)
                        }
                    }
                    return ExtractColorResult(palette, domainColor.rgb)
                }
            }
        }
    }
}
