/*
 * Turns raw touches into one gesture per touch sequence, tracked in currentAction. onTouchEvent
 * feeds each event to the scale detector and, unless a pinch is in progress, to the gesture
 * detector. The first scroll, long press or pinch claims currentAction, and later callbacks act
 * only on that claim. Volume and brightness are applied here directly, through the audio stream
 * and the window attributes, while seek, zoom and speed are reported to the listener. Up or cancel
 * closes the sequence, except that volume and brightness keep their claim until the next down or
 * the delayed hide.
 */
package com.netease.briritec.widget

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The player's gesture layer (ActivityPlayerBinding.gestureView): tap / double tap, a horizontal
 * drag seeks, a vertical drag changes the volume (right half) or the window brightness (left half),
 * a pinch zooms the video and a long press boosts the speed while held. What each gesture does to
 * the player is left to the [PlayingGestureListener] (PlayingGestureHandler); the view only shows a
 * percentage indicator for volume and brightness, hidden by [hideIndicatorRunnable].
 */
class PlayingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    interface PlayingGestureListener {
        fun onSingleTap()
        fun onDoubleTap()
        fun onVolumeChange(volume: Float)
        fun onSeekChanged(progress: Float, isMoving: Boolean)
        /**
         * Called with true on a long press; returning true puts the view in SPEED, and release
         * calls it again with false.
         */
        fun onSpeedBoost(isMoving: Boolean): Boolean
    }

    enum class GestureAction { IDLE, SEEK, VOLUME, BRIGHTNESS, SCALE, SPEED }

    enum class GestureMode { VOLUME, BRIGHTNESS }

    companion object {
        @JvmField
        val `$r8$clinit`: Int = 0
    }

    private var listener: PlayingGestureListener? = null

    @JvmField
    var currentAction: GestureAction = GestureAction.IDLE

    var gestureMode: GestureMode = GestureMode.VOLUME

    /** Video zoom; 0 means not zoomed yet (the same as 1). */
    var scale: Float = 0.0f

    /** Music stream volume, 0..1. */
    var volume: Float = 0.0f

    /**
     * Holds -1 until the first brightness drag, which reads the window's value or starts at 0.5
     * when the window has none set (negative). The value is kept across drags.
     */
    private var brightness: Float = -1.0f
    /**
     * Fraction of the width moved since the drag began; reset to 0 on every up or cancel.
     */
    private var seekProgress: Float = 0.0f
    private var speedBoosting = false
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    private val indicator = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0x99000000.toInt())
        setPadding(32, 16, 32, 16)
        visibility = View.GONE
    }

    /**
     * Posted one second after a volume or brightness drag ends, and removed when a new drag starts
     * or a touch lands while that claim is held.
     */
    val hideIndicatorRunnable: Runnable = GestureResetTask(this, 0)

    init {
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })
        // Starts from the current stream level, e.g. 7 of 15 gives about 0.47; a max of 0 leaves
        // 0.
        audioManager?.let {
            val max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            if (max > 0) volume = it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
        }
    }

    fun setGestureListener(listener: PlayingGestureListener?) {
        this.listener = listener
    }

    fun setSystemVolume(volume: Float) {
        val am = audioManager ?: return
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // E.g. 0.5 with a max of 15 gives 7.5, which rounds to 8; flags 0 shows no system volume
        // panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (volume * max).roundToInt(), 0)
    }

    fun updateVolumeIndicator(volume: Float) {
        currentAction = GestureAction.VOLUME
        updateProgress(volume)
    }

    /** Shows the indicator at [progress] (0..1) for a volume or brightness gesture, hides it otherwise. */
    fun updateProgress(progress: Float) {
        val shown = currentAction == GestureAction.VOLUME || currentAction == GestureAction.BRIGHTNESS
        indicator.text = "${(progress * 100).roundToInt()}%"
        indicator.visibility = if (shown) View.VISIBLE else View.GONE
    }

    private fun applyBrightness(value: Float) {
        // Only an Activity context has a window; otherwise nothing changes.
        val window = (context as? Activity)?.window ?: return
        val attrs = window.attributes
        attrs.screenBrightness = value
        window.attributes = attrs
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector go on to report scrolls and taps.
        override fun onDown(e: MotionEvent): Boolean = true

        // Fires only once a double tap is ruled out, so a double tap does not also count as a
        // single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if (currentAction == GestureAction.IDLE && listener?.onSpeedBoost(true) == true) {
                speedBoosting = true
                currentAction = GestureAction.SPEED
            }
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val start = e1 ?: return false
            if (width == 0 || height == 0) return false
            if (currentAction == GestureAction.IDLE) {
                removeCallbacks(hideIndicatorRunnable)
                // Chosen once, from the whole displacement at the first scroll. Moving 40 px right
                // and 10 px down gives SEEK, and a tie goes vertical. On a 1920 px wide view, a
                // start at x 1000 gives VOLUME and a start at x 960 gives BRIGHTNESS.
                currentAction = when {
                    abs(e2.x - start.x) > abs(e2.y - start.y) -> GestureAction.SEEK
                    start.x > width / 2f -> GestureAction.VOLUME
                    else -> GestureAction.BRIGHTNESS
                }
                gestureMode = if (currentAction == GestureAction.BRIGHTNESS) GestureMode.BRIGHTNESS else GestureMode.VOLUME
                if (currentAction == GestureAction.BRIGHTNESS && brightness < 0f) {
                    val current = (context as? Activity)?.window?.attributes?.screenBrightness ?: -1f
                    brightness = if (current < 0f) 0.5f else current
                }
            }
            when (currentAction) {
                GestureAction.SEEK -> {
                    // Not clamped: dragging half the width to the left gives -0.5.
                    seekProgress = (e2.x - start.x) / width
                    listener?.onSeekChanged(seekProgress, true)
                }
                GestureAction.VOLUME -> {
                    // distanceY is the last y minus the current y, so dragging up raises the
                    // volume: 108 px up on a 1080 px view adds 0.1.
                    volume = (volume + distanceY / height).coerceIn(0.0f, 1.0f)
                    setSystemVolume(volume)
                    updateProgress(volume)
                }
                GestureAction.BRIGHTNESS -> {
                    brightness = (brightness + distanceY / height).coerceIn(0.01f, 1.0f)
                    applyBrightness(brightness)
                    updateProgress(brightness)
                }
                else -> {}
            }
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // A pinch is refused once a scroll or long press holds the sequence.
            if (currentAction != GestureAction.IDLE && currentAction != GestureAction.SCALE) return false
            currentAction = GestureAction.SCALE
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // E.g. 2.8 times 1.2 is 3.36, which is clamped to 3.0.
            val base = if (scale <= 0f) 1.0f else scale
            scale = (base * detector.scaleFactor).coerceIn(0.5f, 3.0f)
            listener?.onVolumeChange(scale)
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch while the indicator lingers drops the pending hide and frees the sequence for a
        // new gesture.
        if (event.actionMasked == MotionEvent.ACTION_DOWN &&
            (currentAction == GestureAction.VOLUME || currentAction == GestureAction.BRIGHTNESS)
        ) {
            removeCallbacks(hideIndicatorRunnable)
            indicator.visibility = View.GONE
            currentAction = GestureAction.IDLE
        }
        scaleDetector.onTouchEvent(event)
        // No scrolls or taps are derived from the fingers of a running pinch.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            when (currentAction) {
                GestureAction.SEEK -> listener?.onSeekChanged(seekProgress, false)
                GestureAction.SPEED -> if (speedBoosting) {
                    speedBoosting = false
                    listener?.onSpeedBoost(false)
                }
                else -> {}
            }
            seekProgress = 0.0f
            // Volume and brightness stay claimed, so the hide runnable runs a second later; other
            // gestures free the view at once.
            if (currentAction == GestureAction.VOLUME || currentAction == GestureAction.BRIGHTNESS) {
                postDelayed(hideIndicatorRunnable, 1000L)
            } else {
                currentAction = GestureAction.IDLE
            }
        }
        return true
    }
}
