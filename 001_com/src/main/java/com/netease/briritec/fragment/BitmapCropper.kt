/*
 * Crops a bitmap to the view's shape. An image narrower than aspectRatio keeps its full width and
 * is cut from the top. A wider image keeps its full height and is cut around its horizontal
 * centre.
 */
package com.netease.briritec.fragment

import android.graphics.Bitmap

class BitmapCropper(
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val aspectRatio: Float,
    private val viewHeight: Int,
    private val viewWidth: Int,
    private val bitmap: Bitmap
) : () -> Bitmap {

    override fun invoke(): Bitmap {
        return try {
            if (imageWidth.toFloat() / imageHeight < aspectRatio) {
                val cropH = viewHeight * imageWidth / viewWidth
                Bitmap.createBitmap(bitmap, 0, 0, imageWidth, cropH)
            } else {
                // Example: a 2000x1000 image in a 500x400 view scales to 800 wide, which gives
                // offsetX 375 and cropW 1250. That is centred, since 375 + 1250 + 375 = 2000. Each
                // integer division truncates.
                val scaledW = (imageWidth * viewHeight / imageHeight)  // image width scaled to the view height
                val offsetX = (scaledW - viewWidth) / 2 * imageWidth / scaledW
                val cropW = viewWidth * imageWidth / scaledW
                Bitmap.createBitmap(bitmap, offsetX, 0, cropW, imageHeight)
            }
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(
                "Create bitmap failed: " +
                        "viewWidth($viewWidth), " +
                        "viewHeight($viewHeight), " +
                        "imageWidth($imageWidth), " +
                        "imageHeight($imageHeight), " +
                        "aspectRatio($aspectRatio)", e
            )
        }
    }
}
