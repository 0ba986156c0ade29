package com.ps.framework.utils

object ImageUtils {
    /**
     * The largest power-of-two sample size that keeps both sides of the decoded image at least the
     * requested size, e.g. 4000x3000 for 1000x700 gives 4.
     */
    @JvmStatic
    fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
