/*
 * Clips a LinearLayoutCompat's children to a Material shape that fills the whole view, with an
 * optional stroke. Each size change runs updateShapePath, which builds a mask of the view area
 * outside the shape. dispatchDraw erases that mask with a DST_OUT paint once the children have
 * drawn, then strokes a path inset by half the stroke width. The outline comes from a lazily built
 * MaterialShapeDrawable given the same bounds.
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
class ShapeableLinearLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs, DEFAULT_VALUE), Shapeable {
	private val pathProvider: ShapeAppearancePathProvider = ShapeAppearancePathProvider.getInstance()

	private val bounds = RectF()
	private val viewBounds = RectF()
	private val strokePaint = Paint()
	private val clearPaint = Paint()
	private val shapePath = Path()

	/**
	 * Read from the view's own XML attributes, with no default style attribute or style resource.
	 */
	private var appearanceModel: ShapeAppearanceModel =
		ShapeAppearanceModel.builder(context, attrs, 0, 0).build()

	/** @inheritDoc  */
	override fun getShapeAppearanceModel(): ShapeAppearanceModel = appearanceModel

	/** @inheritDoc  */
	override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
		appearanceModel = shapeAppearanceModel
		shadowDrawable.setShapeAppearanceModel(shapeAppearanceModel)
		// Keeps the mask and bounds in step with the new model. At size 0, before layout, they
		// stay empty until onSizeChanged runs.
		updateShapePath(width, height)
		invalidate()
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

	/**
	 * First touched by setShapeAppearanceModel or by an outline query, not during construction.
	 */
	private val shadowDrawableLazy = lazy { MaterialShapeDrawable(appearanceModel) }
	private val shadowDrawable: MaterialShapeDrawable
		get() = shadowDrawableLazy.value

	init {
		strokePaint.style = Paint.Style.STROKE
		strokePaint.isAntiAlias = true
		clearPaint.isAntiAlias = true
		clearPaint.color = Color.WHITE

		clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
		// Without its own layer, DST_OUT would clear pixels already drawn behind this view, not
		// just its own.
		setLayerType(View.LAYER_TYPE_HARDWARE, null)

		val attributes: TypedArray =
			context.obtainStyledAttributes(attrs, R.styleable.dialogStyleableIds, 0, 0)
		// index 2: stroke color, index 3: stroke width
		strokeColor = MaterialResources.getColorStateList(context, attributes, 2)
		strokeWidth = attributes.getDimensionPixelSize(3, 0).toFloat()
		// Every attribute is read before recycle, after which the array must not be used.
		attributes.recycle()

		outlineProvider = OutlineProvider()
	}

	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		// Drawn after super so the children's content outside the shape is removed too.
		canvas.drawPath(maskPath, clearPaint)
		strokeColor?.let { strokeColor ->
			val strokeWidth = strokeWidth
			strokePaint.strokeWidth = strokeWidth
			// Uses the default color when the list has no entry for the current drawable state.
			val strokeColor = strokeColor.getColorForState(drawableState, strokeColor.defaultColor)
			// A zero width or a transparent color skips building and drawing the stroke path.
			if (this.strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
				strokePaint.color = strokeColor
				// The half-width inset keeps the centered stroke inside the bounds. Width 2 on a
				// 100-wide view puts the path at 1..99.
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
		val widthFloat = width.toFloat()
		val heightFloat = height.toFloat()
		bounds.set(0f, 0f, widthFloat, heightFloat)
		pathProvider.calculatePath(getShapeAppearanceModel(), 1f, bounds, shapePath)
		maskPath.rewind()
		maskPath.addPath(shapePath)
		viewBounds.set(0f, 0f, widthFloat, heightFloat)
		// The counter-clockwise winding lets the shape's interior cancel under the winding fill,
		// so only the outside is filled and then erased.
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
		strokeWidth = resources.getDimensionPixelSize(strokeWidthResourcesId).toFloat()
	}

	inner class OutlineProvider : ViewOutlineProvider() {
		private val outlineRect = Rect()

		override fun getOutline(view: View?, outline: Outline) {
			bounds.round(outlineRect)
			// The drawable's bounds follow the view's shape bounds, so the outline used for
			// elevation matches them.
			shadowDrawable.setBounds(outlineRect)
			shadowDrawable.getOutline(outline)
		}
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
