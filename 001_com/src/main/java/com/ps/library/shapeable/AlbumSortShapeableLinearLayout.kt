/*
 * Clips a LinearLayoutCompat's children to a Material shape and can stroke its edge.
 * updateShapePath turns the ShapeAppearanceModel and the view size into a mask covering everything
 * outside the shape. dispatchDraw erases that mask after the children draw, then strokes an
 * outline inset by half the stroke width. OutlineProvider passes the same bounds to a lazily built
 * MaterialShapeDrawable so the system outline follows the shape.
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider
import com.google.android.material.shape.Shapeable
import com.ps.library.R

@SuppressLint("RestrictedApi", "CustomViewStyleable")
class AlbumSortShapeableLinearLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs, DEFAULT_VALUE), Shapeable {
	private val pathProvider: ShapeAppearancePathProvider = ShapeAppearancePathProvider.getInstance()

	/**
	 * Always the full view, from (0,0) to (width,height). It is read by the stroke and by
	 * OutlineProvider.
	 */
	private val bounds = RectF()
	private val viewBounds = RectF()
	private val strokePaint = Paint()
	private val clearPaint = Paint()
	private val shapePath = Path()

	private var appearanceModel: ShapeAppearanceModel =
		ShapeAppearanceModel.builder(context, attrs, 0, 0).build()

	/** @inheritDoc  */
	override fun getShapeAppearanceModel(): ShapeAppearanceModel = appearanceModel

	/** @inheritDoc  */
	override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
		appearanceModel = shapeAppearanceModel
		shadowDrawable.setShapeAppearanceModel(shapeAppearanceModel)
		// Before the first layout, width and height are 0, so the paths are empty. onSizeChanged
		// rebuilds them with the real size.
		updateShapePath(width, height)
		invalidate()
		// The outline comes from shadowDrawable, which now holds the new model.
		invalidateOutline()
	}

	private val maskPath = Path()

	var strokeColor: ColorStateList? = null
		set(value) {
			field = value
			invalidate()
		}

	@Dimension
	var strokeWidth: Float = 0f
		set(value) {
			if (field == value) {
				return
			}
			field = value
			invalidate()
		}

	private val shadowDrawableLazy = lazy { MaterialShapeDrawable(appearanceModel) }
	private val shadowDrawable: MaterialShapeDrawable
		get() = shadowDrawableLazy.value

	init {
		strokePaint.style = Paint.Style.STROKE
		strokePaint.isAntiAlias = true
		clearPaint.isAntiAlias = true
		clearPaint.color = Color.WHITE

		clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
		// A hardware layer gives the view its own buffer, so the DST_OUT erase removes only this
		// view's pixels and not what lies behind it.
		setLayerType(View.LAYER_TYPE_HARDWARE, null)

		val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.dialogStyleableIds, 0, 0)
		// index 2: stroke color, index 3: stroke width
		strokeColor = MaterialResources.getColorStateList(context, attributes, 2)
		strokeWidth = attributes.getDimensionPixelSize(3, 0).toFloat()
		attributes.recycle()

		outlineProvider = OutlineProvider()
	}

	/**
	 * Draws the children, clears everything outside the shape and strokes the shape outline
	 */
	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		// Runs after the children so their pixels outside the shape are erased too.
		canvas.drawPath(maskPath, clearPaint)
		if (strokeColor != null) {
			val strokeWidth = strokeWidth
			strokePaint.strokeWidth = strokeWidth
			val strokeColor = strokeColor!!.getColorForState(drawableState, strokeColor!!.defaultColor)
			if (this.strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
				strokePaint.color = strokeColor
				// A stroke is centered on its path, so the rectangle shrinks by half the width.
				// With width 4 and bounds 0..200, the path runs 2..198 and the stroke covers
				// 0..200.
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

	/**
	 * Allows a divider only before the third child from the end.
	 */
	override fun hasDividerBeforeChildAt(block: Int): Boolean {
		// With 5 children only index 2 qualifies. With fewer than 3 children the target index is
		// negative and none does. The parent's showDividers setting must still allow it.
		return block == childCount - 3 && super.hasDividerBeforeChildAt(block)
	}

	/**
	 * Updates the shape bounds and the mask path covering the area outside the shape.
	 */
	private fun updateShapePath(width: Int, height: Int) {
		val widthFloat = width.toFloat()
		val heightFloat = height.toFloat()
		bounds.set(0f, 0f, widthFloat, heightFloat)
		pathProvider.calculatePath(getShapeAppearanceModel(), 1f, bounds, shapePath)
		maskPath.rewind()
		maskPath.addPath(shapePath)
		viewBounds.set(0f, 0f, widthFloat, heightFloat)
		// Wound counter-clockwise so that, under the default winding fill, it can cancel the
		// inside of the shape path and leave only the area outside it filled.
		maskPath.addRect(viewBounds, Path.Direction.CCW)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		updateShapePath(width, height)
	}

	fun setStrokeColorResource(@ColorRes strokeColorResourceId: Int) {
		strokeColor = ContextCompat.getColorStateList(context, strokeColorResourceId)
	}

	fun setStrokeWidthResource(@DimenRes strokeWidthResourcesId: Int) {
		strokeWidth = (resources.getDimensionPixelSize(strokeWidthResourcesId)).toFloat()
	}

	inner class OutlineProvider : ViewOutlineProvider() {
		private val outlineRect = Rect()

		override fun getOutline(view: View?, outline: Outline) {
			// Drawable bounds are integers, so the float bounds are rounded first.
			bounds.round(outlineRect)
			shadowDrawable.setBounds(outlineRect)
			shadowDrawable.getOutline(outline)
		}
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
