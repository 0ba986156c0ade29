package com.netease.briritec.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws QR codes (zxing) for the screens that show a link as a code. */
object QrCodeUtils {

    /** A square QR code of [content], 240dp wide; null when the content is empty or cannot be encoded. */
    suspend fun createQrCodeBitmap(context: Context, content: String): Bitmap? = withContext(Dispatchers.Default) {
        if (content.isEmpty()) return@withContext null
        val size = (240 * context.resources.displayMetrics.density).toInt()
        try {
            val matrix = QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1)
            )
            val pixels = IntArray(size * size) { i ->
                if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }
}
