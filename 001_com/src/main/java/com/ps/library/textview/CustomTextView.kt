/*
 * Extends the Material text view so each compound drawable (start, top, end, bottom) can be drawn
 * at a fixed pixel size read from XML attributes. The constructor reads the eight sizes, then
 * re-applies the drawables already set so they pass through the sizing override. Both the absolute
 * and the relative setters funnel into that one override before reaching the superclass.
 */
package com.ps.library.textview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import com.ps.library.R

class CustomTextView : MaterialTextView {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        android.R.attr.textViewStyle
    ) {
        // Each size is fetched by index from the pickerStyleableIds array; an unset attribute
        // yields -1, which the override treats as keeping the drawable's own bounds.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.pickerStyleableIds)
        startDrawableWidth = typedArray.getDimensionPixelSize(5, -1)
        startDrawableHeight = typedArray.getDimensionPixelSize(4, -1)
        topDrawableWidth = typedArray.getDimensionPixelSize(7, -1)
        topDrawableHeight = typedArray.getDimensionPixelSize(6, -1)
        endDrawableWidth = typedArray.getDimensionPixelSize(3, -1)
        endDrawableHeight = typedArray.getDimensionPixelSize(2, -1)
        bottomDrawableWidth = typedArray.getDimensionPixelSize(1, -1)
        bottomDrawableHeight = typedArray.getDimensionPixelSize(0, -1)
        typedArray.recycle()
        // While the superclass constructor ran, these size fields were still 0, so any drawables
        // applied then went through the override unsized; passing them back now applies the sizes
        // just read.
        val drawables = compoundDrawablesRelative //加载 xml drawable 配置。即 android:drawableRight，Left，Bottom 与 setCompoundDrawablesRelative 触发的回调函数对应
        setCompoundDrawablesRelative(
            drawables[0],
            drawables[1],
            drawables[2],
            drawables[3]
        )
    }

    private var startDrawableWidth = -1
    private var startDrawableHeight = -1
    private var topDrawableWidth = -1
    private var topDrawableHeight = -1
    private var endDrawableWidth = -1
    private var endDrawableHeight = -1
    private var bottomDrawableWidth = -1
    private var bottomDrawableHeight = -1

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        setCompoundDrawablesRelative(left, top, right, bottom) //触发 CustomTextView 里的回调函数
    }

    override fun setCompoundDrawablesRelative(
        start: Drawable?,
        top: Drawable?,
        end: Drawable?,
        bottom: Drawable?
    ) {
        // A side is resized only when both its width and height are positive, e.g. 24 and 16 give
        // bounds (0, 0, 24, 16); if either is -1 the drawable keeps whatever bounds it already
        // had.
        if (startDrawableWidth > 0  && startDrawableHeight > 0 ) {
            start?.setBounds(0, 0, startDrawableWidth, startDrawableHeight)
        }
        if (topDrawableWidth > 0 && topDrawableHeight > 0 ) {
            top?.setBounds(0, 0, topDrawableWidth, topDrawableHeight)
        }
        if (endDrawableWidth > 0  && endDrawableHeight > 0 ) {
            end?.setBounds(0, 0, endDrawableWidth, endDrawableHeight)
        }
        if (bottomDrawableWidth > 0 && bottomDrawableHeight > 0 ) {
            bottom?.setBounds(0, 0, bottomDrawableWidth, bottomDrawableHeight)
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }
}
