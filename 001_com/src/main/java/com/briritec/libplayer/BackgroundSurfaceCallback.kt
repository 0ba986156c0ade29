/*
 * Paints the surface solid black when it is created and again on every size or format change.
 * surfaceCreated sets RGBA_8888 first, so the first fill is drawn in that format. Destruction
 * needs no cleanup because nothing is held between callbacks.
 */
package com.briritec.libplayer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.SurfaceHolder

class BackgroundSurfaceCallback : SurfaceHolder.Callback {

    /**
     * Unlocks only if lockCanvas returned, so a throw before locking posts nothing.
     */
    private fun fillBlack(holder: SurfaceHolder) {
        var canvas: Canvas? = null
        try {
            canvas = holder.lockCanvas()
            canvas.drawColor(Color.BLACK)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            if (canvas != null)
                holder.unlockCanvasAndPost(canvas)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The format is set before the fill, so the surface is already RGBA_8888 when its canvas
        // is locked.
        holder.setFormat(PixelFormat.RGBA_8888)
        fillBlack(holder)
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        fillBlack(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
