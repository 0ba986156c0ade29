/*
 * Draws the cached ranges of a bound VideoCache as rounded bars across the padded area of a thin
 * bar, with optional debug markers on top. bindVideoCache moves the observer registration to the
 * new cache. onCacheUpdated hands each new interval list to the UI thread with post, and
 * updateFromCache stores it and invalidates so that onDraw repaints. Interval ends and markers are
 * scaled against length, which is the content length when the cache reports everything cached and
 * the video duration otherwise. The bar colour follows android:progressTint for the current
 * drawable state.
 */
package org.videolan.libvlc.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.netease.briritec.utils.ContextUtils
import org.videolan.libvlc.cache.VideoCache
import kotlin.jvm.JvmOverloads

/**
 * 视频缓冲进度条
 *
 * 使用方式（XML）：
 * @code
 * <VideoCacheView
 *     android:id="@+id/cache_view"
 *     android:layout_width="match_parent"
 *     android:layout_height="8dp"
 *     android:progressTint="@color/white" />
 */
class VideoCacheView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), VideoCacheObserver {

    companion object {
        /** 默认进度条高度 */
        private const val DEFAULT_MIN_HEIGHT = 32f
        /**
         * Radius of the debug circles, and also how far left markerStartX is shifted from the bar
         * start.
         */
        private const val DEBUG_POINT_RADIUS = 12f

        /** 默认进度条圆角半径 */
        private const val PROGRESS_RADIUS = 1.5f
    }

    private var displayDebugInfo = false

    /** 当前使用的缓存对象 */
    private var videoCache: VideoCache? = null

    /**
     * When false, drawDebugInfo converts cache positions to time with getPos2Time before scaling
     * them against length.
     */
    private val usingPosition: Boolean
        get() = videoCache?.isAllCached() == true

    /** 总长度：全部缓存时为内容长度，否则为视频时长 */
    private val length: Long
        get() = if (usingPosition) videoCache?.contentLength ?: 0 else videoCache?.videoDuration ?: 0

    /** 前景色（已缓存部分） */
    private val cachedPaint = Paint().apply {
        style = Paint.Style.FILL; isAntiAlias = true
    }

    /** 进度条真实高度 */
    private var effectiveHeight = 0f

    /** 进度条圆角半径 */
    var progressRadius: Float = ContextUtils.dpToPx(PROGRESS_RADIUS).toFloat()
        set(value) {
            field = value
            invalidate()
        }

    /** 进度条前景色（来自 @android:attr/progressTint） */
    private var progressTintList: ColorStateList? = null

    /** 背景画笔（透明） */
    private val backgroundPaint = Paint().apply {
        color = Color.TRANSPARENT; style = Paint.Style.FILL
    }
    private val debugInfoPaint = Paint().apply {
        style = Paint.Style.FILL; isAntiAlias = true
    }

    /** 允许复用的rect */
    private val rect = RectF()

    /** 当前缓存区间，由 updateFromCache() 提供 */
    private var cachedIntervalList: List<Pair<Long, Long>> = emptyList()

    /**
     * Only progressTint is read from the attributes. The finally block recycles the TypedArray
     * even if reading it throws. Without a tint, progressTintList stays null and cachedPaint keeps
     * its default colour.
     */
    init {
        val ta = context.theme.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.progressTint), defStyleAttr, 0
        )
        progressTintList = try {
            ta.getColorStateList(0)
        } finally {
            ta.recycle()
        }
        updatePaintColor()
    }

    /**
     * 绘制调试信息
     */
    private fun drawDebugInfo(canvas: Canvas) {
        // Debug output needs the flag, a bound cache and at least one interval. If any is missing,
        // nothing extra is drawn.
        if (!displayDebugInfo || videoCache == null || cachedIntervalList.isEmpty()) {
            return
        }

        // 可用绘制宽度
        val availableWidth = width - paddingLeft - paddingRight
        val progressStartX = paddingLeft.toFloat()

        // 调试标记点 12 = DEBUG_POINT_RADIUS
        val markerStartX = progressStartX - DEBUG_POINT_RADIUS

        // 标记 markedMaxCachedInterval
        videoCache?.getMarkedMaxCachedInterval()?.run {
            // Example: an interval of (250, 500) with length 1000, availableWidth 400 and
            // paddingLeft 10 gives startX = 0.25*400 + 10 - 12 = 98.
            val startX = first.toFloat() / length * availableWidth + markerStartX
            val endX = second.toFloat() / length * availableWidth + markerStartX

            debugInfoPaint.setColor(Color.BLUE)
            canvas.drawCircle(startX, 24f, DEBUG_POINT_RADIUS, debugInfoPaint)
            canvas.drawCircle(endX, 24f, DEBUG_POINT_RADIUS, debugInfoPaint)
        }

        // 未全部缓存时，将播放位置换算为时间
        var playingTime = videoCache?.playingPosition ?: 0L
        // The playing position is a byte position. It is used directly only when everything is
        // cached, so that it matches a length based on content length.
        if (!usingPosition) {
            playingTime = videoCache?.getPos2Time(playingTime) ?: 0L
        }
        // A zero or negative time, or a missing cache, draws no red marker.
        if (playingTime > 0) {
            val playX = markerStartX + playingTime.toFloat() / length * availableWidth

            debugInfoPaint.setColor(Color.RED)
            canvas.drawCircle(playX, 24f, DEBUG_POINT_RADIUS, debugInfoPaint)
        }

        // 标记当前缓存区间
        videoCache?.currentCachedSegment()?.let { interval ->
            val startPosition = if (usingPosition) {
                interval.startPosition
            } else {
                // This block only runs when videoCache was non-null for the currentCachedSegment
                // call.
                videoCache!!.getPos2Time(interval.startPosition)
            }
            val endPosition = if (usingPosition) {
                interval.endPosition
            } else {
                videoCache!!.getPos2Time(interval.endPosition)
            }
            val startX =
                progressStartX + (startPosition.toFloat() / length * availableWidth)
            val endX =
                progressStartX + (endPosition.toFloat() / length * availableWidth)

            debugInfoPaint.setColor(Color.GREEN)
            // 开始
            canvas.drawLine(startX, 0f, startX, height.toFloat(), debugInfoPaint)
            // 结束
            canvas.drawLine(endX, 0f, endX, height.toFloat(), debugInfoPaint)
        }

        // 详细描述
        videoCache?.getDetailInfo()?.let { debugDetail ->
            debugInfoPaint.setColor(Color.CYAN)
            debugInfoPaint.setTextSize(20f)
            // The text is anchored at 83% of the width and 20 px above the bottom edge, so long
            // text can run past the right edge.
            canvas.drawText(debugDetail, width * 0.83f, height - 20f, debugInfoPaint)
        }
    }

    /**
     * 更新缓存区间并重绘
     */
    private fun updateFromCache(cachedIntervalList: List<Pair<Long, Long>>) {
        // This runs on the UI thread, because onCacheUpdated posts it.
        this.cachedIntervalList = cachedIntervalList
        invalidate()
    }

    /** 更新绘制颜色（根据 progressTint 动态更新） */
    private fun updatePaintColor() {
        // getColorForState falls back to 0 when no state matches. invalidate is only called when
        // the resolved colour actually changes.
        progressTintList?.let { colorStateList ->
            val color = colorStateList.getColorForState(drawableState, 0)
            if (cachedPaint.color != color) {
                cachedPaint.color = color
                invalidate()
            }
        }
    }

    /**
     * The observer is removed from the previous cache before the new one is registered. Passing
     * null only unregisters and leaves the last intervals in place.
     */
    fun bindVideoCache(videoCache: VideoCache?) {
        this.videoCache?.removeObserver(this)
        this.videoCache = videoCache
        this.videoCache?.addObserver(this)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // State changes such as pressed or enabled re-resolve the tint colour.
        updatePaintColor()
    }

    fun enableDebugDisplay() {
        // The view is not invalidated here, so the debug info appears on the next redraw.
        displayDebugInfo = true
    }

    /**
     * Skipping an update where both the old and new lists are empty avoids posting a redraw that
     * would change nothing.
     */
    override fun onCacheUpdated(cachedIntervalList: List<Pair<Long, Long>>) {
        // 新旧区间都为空时，避免空消息发送
        if (this.cachedIntervalList.isEmpty() && cachedIntervalList.isEmpty()) {
            return
        }
        post { updateFromCache(cachedIntervalList) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The videoCache reference is kept. Only the observer registration is dropped.
        videoCache?.removeObserver(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 基于当前尺寸和长度进行判断
        if (width <= 0 || height <= 0 || length <= 0) {
            return
        }

        // 可用绘制区域
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom

        if (availableWidth <= 0 || availableHeight <= 0) {
            return
        }
        effectiveHeight = availableHeight.toFloat()

        // 绘制背景
        rect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            paddingLeft.toFloat() + availableWidth,
            paddingTop.toFloat() + effectiveHeight
        )
        // The background is transparent, so this draw leaves the area unchanged unless
        // backgroundPaint is modified.
        canvas.drawRect(rect, backgroundPaint)

        // 绘制已缓存区间
        cachedIntervalList.forEach { interval ->
            val startX = (interval.first.toFloat() / length) * availableWidth + paddingLeft
            val endX = (interval.second.toFloat() / length) * availableWidth + paddingLeft
            // The shared rect is reused in onDraw so that no new object is allocated for each
            // interval.
            rect.set(
                startX,
                paddingTop.toFloat(),
                endX,
                effectiveHeight + paddingTop.toFloat(),
            )
            canvas.drawRoundRect(rect, progressRadius, progressRadius, cachedPaint)
        }

        // 绘制调试信息
        drawDebugInfo(canvas)
    }

    /**
     * Only the height is adjusted; the width spec is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 处理高度
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = when (specMode) {
            // UNSPECIFIED gets the default height converted from dp to px. AT_MOST and EXACTLY
            // both take the spec size, and the result is always passed on as an EXACTLY height.
            MeasureSpec.UNSPECIFIED -> ContextUtils.dpToPx(DEFAULT_MIN_HEIGHT)
            else -> specSize
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY))
    }
}
