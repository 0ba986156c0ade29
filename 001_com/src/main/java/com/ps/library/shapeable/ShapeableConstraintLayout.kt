/*
 * Clips a ConstraintLayout's children to a Material shape inset from the view edges, and can
 * stroke that shape. updateShapePath derives the shape bounds from the size and the inset, then
 * builds a mask of the whole view minus the shape. dispatchDraw erases the mask with a DST_OUT
 * paint after the children draw and strokes the edge. OutlineProvider rounds the same bounds for a
 * lazily created MaterialShapeDrawable, which supplies the outline.
 */
package com.ps.library.shapeable

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider
import com.google.android.material.shape.Shapeable
import com.ps.library.R

@SuppressLint("RestrictedApi", "CustomViewStyleable")
open class ShapeableConstraintLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = DEFAULT_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr), Shapeable {
	private val pathProvider: ShapeAppearancePathProvider = ShapeAppearancePathProvider.getInstance()

	private val bounds = RectF()
	private val viewBounds = RectF()
	private val strokePaint = Paint()
	/**
	 * This paint is public, as is maskPath. Changing either alters what dispatchDraw erases,
	 * because the mask is drawn with this paint.
	 */
	val clearPaint = Paint()
	private val shapePath = Path()

	private var appearanceModel: ShapeAppearanceModel =
		ShapeAppearanceModel.builder(context, attrs, defStyleAttr, 0).build()

	override fun getShapeAppearanceModel(): ShapeAppearanceModel = appearanceModel

	override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
		appearanceModel = shapeAppearanceModel
		shadowDrawable.setShapeAppearanceModel(shapeAppearanceModel)
		updateShapePath(width, height)
		invalidate()
		invalidateOutline()
	}

	val maskPath = Path()

	var strokeColor: ColorStateList? = null
		set(value) {
			field = value
			invalidate()
		}
	@Dimension
	var strokeWidth: Float = 0f
		set(value) {
			// Equal values return early, so no redraw is scheduled.
			if (field == value) {
				return
			}
			field = value
			invalidate()
		}

	// Inset of the shape bounds from each edge of the view
	@Dimension
	private val inset: Int

	private val shadowDrawableLazy = lazy { MaterialShapeDrawable(appearanceModel) }
	private val shadowDrawable: MaterialShapeDrawable
		get() = shadowDrawableLazy.value

	init {
		strokePaint.style = Paint.Style.STROKE
		strokePaint.isAntiAlias = true
		clearPaint.isAntiAlias = true
		clearPaint.color = Color.WHITE

		// DST_OUT with an opaque color clears the destination wherever the mask path is drawn.
		clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
		// The hardware layer is an offscreen buffer, so clearing removes only this view's pixels.
		setLayerType(View.LAYER_TYPE_HARDWARE, null)

		val attributes: TypedArray =
			context.obtainStyledAttributes(attrs, R.styleable.dialogStyleableIds, defStyleAttr, 0)
		// index 2: stroke color, index 3: stroke width, index 1: inset
		strokeColor = MaterialResources.getColorStateList(context, attributes, 2)
		strokeWidth = attributes.getDimensionPixelSize(3, 0).toFloat()
		// Read before recycle. inset is a val, so it must be assigned here in init.
		inset = attributes.getDimensionPixelSize(1, 0)
		attributes.recycle()

		outlineProvider = OutlineProvider()
	}

	/**
	 * Marked final, like onSizeChanged, so subclasses cannot override the masking or the
	 * shape-path update.
	 */
	final override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		canvas.drawPath(maskPath, clearPaint)
		strokeColor?.let { strokeColor ->
			val strokeWidth = strokeWidth
			strokePaint.strokeWidth = strokeWidth
			val strokeColor = strokeColor.getColorForState(drawableState, strokeColor.defaultColor)
			if (this.strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
				strokePaint.color = strokeColor
				// Inset by half the stroke width because the stroke straddles the path. Width 6 on
				// bounds 10..290 puts the path at 13..287.
				val offset = strokeWidth / 2
				val sourceRect = RectF(bounds)
				sourceRect.left += offset
				sourceRect.right -= offset
				sourceRect.top += offset
				sourceRect.bottom -= offset

				val destPath = Path()
				pathProvider.calculatePath(appearanceModel, null, 1.0f, sourceRect, null, destPath)
				canvas.drawPath(destPath, strokePaint)
			}
		}
	}

	private fun updateShapePath(width: Int, height: Int) {
		val inset = inset.toFloat()
		val widthFloat = width.toFloat()
		val heightFloat = height.toFloat()
		// For example, a 300×200 view with inset 10 gives bounds from 10,10 to 290,190. The mask
		// still spans the full view, so the inset margin is erased as well.
		bounds.set(inset, inset, widthFloat - inset, heightFloat - inset)
		pathProvider.calculatePath(appearanceModel, 1f, bounds, shapePath)
		maskPath.rewind()
		maskPath.addPath(shapePath)
		viewBounds.set(0f, 0f, widthFloat, heightFloat)
		// Counter-clockwise so that, under the winding fill, the shape's inside can cancel out and
		// only the outside is filled.
		maskPath.addRect(viewBounds, Path.Direction.CCW)
	}

	final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		updateShapePath(width, height)
	}

	fun setStrokeColorResource(@ColorRes strokeColorResourceId: Int) {
		strokeColor = ContextCompat.getColorStateList(context, strokeColorResourceId)
	}

	fun setStrokeWidthResource(@DimenRes strokeWidthResourcesId: Int) {
		strokeWidth = resources.getDimensionPixelSize(strokeWidthResourcesId).toFloat()
	}

	inner class OutlineProvider : ViewOutlineProvider() {
		private val outlineRect = Rect()

		override fun getOutline(view: View?, outline: Outline) {
			bounds.round(outlineRect)
			shadowDrawable.setBounds(outlineRect)
			shadowDrawable.getOutline(outline)
		}
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
