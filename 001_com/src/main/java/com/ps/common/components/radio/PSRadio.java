/*
 * Draws a fixed-size radio indicator as a custom View. Unchecked, it is a thin ring; checked, it
 * is a solid disk in the ring color with a smaller dot in the fill color. Sizes come from dp
 * values converted in the constructor, and colors come from PS_Components_Theme attributes.
 * onMeasure reports that fixed size plus padding, and setChecked stores the state, redrawing
 * through setRadioPosition when the state changes.
 */
package com.ps.common.components.radio;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import com.ps.common.components.R;

public final class PSRadio extends View {

    /**
     * Diameter of the drawn circle in px, converted from 16 dp.
     */
    public final float size;

    /**
     * Ring thickness in px when unchecked, converted from 1.5 dp.
     */
    public final float strokeWidth;

    /**
     * Takes its color from theme attribute index 2; onDraw resets its stroke width on each draw.
     */
    public final Paint strokePaint;

    /**
     * Takes its color from theme attribute index 33 and paints the inner dot of a checked radio.
     */
    public final Paint fillPaint;

    public boolean checked;

    /**
     * setCheckedInternal sets this to 1 for checked and 0 for unchecked; each change invalidates
     * the view.
     */
    public float radioPosition;

    static {
        new Property(float.class, "radioPosition") {
            @Override
            public final Object get(Object target) {
                PSRadio radio = (PSRadio) target;
                Intrinsics.checkNotNullParameter(radio, "object");
                return radio.radioPosition;
            }

            @Override
            public final void set(Object target, Object value) {
                PSRadio radio = (PSRadio) target;
                float position = ((Number) value).floatValue();
                Intrinsics.checkNotNullParameter(radio, "object");
                PSRadio.applyRadioPosition(radio, position);
            }
        };
    }

    public PSRadio(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        // At density 2.0, size is 32 px and strokeWidth is 3 px.
        this.size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, context.getResources().getDisplayMetrics());
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        this.fillPaint = paint2;
        // checked still holds its default of false here, so radioPosition starts at 0.
        this.radioPosition = this.checked ? 1.0f : 0.0f;
        // Colors come from the theme, not from attributeSet. Index 2 feeds strokePaint and index
        // 33 feeds fillPaint, each with its own default when the theme leaves it unset. recycle()
        // runs on both the normal and the failing path.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.PS_Components_Theme);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.theme.obtainStyl\u2026able.PS_Components_Theme)");
        try {
            int color = typedArray.getColor(2, -16723260);
            typedArray.getColor(4, -16731733);
            typedArray.getColor(3, 436261572);
            typedArray.getColor(11, -1688278);
            typedArray.getColor(13, 439299888);
            typedArray.getColor(15, 436207616);
            typedArray.getColor(16, -233038817);
            typedArray.getColor(18, -1);
            typedArray.getColor(20, -1);
            typedArray.getColor(22, -855305);
            typedArray.getColor(28, -16185078);
            typedArray.getColor(30, -1557188816);
            typedArray.getColor(31, 1294937904);
            typedArray.getColor(29, 774844208);
            int fillColor = typedArray.getColor(33, -1);
            typedArray.getColor(35, -3881776);
            typedArray.getColor(34, 338636592);
            paint.setColor(color);
            paint2.setColor(fillColor);
            typedArray.recycle();
        } catch (Throwable th) {
            typedArray.recycle();
            throw th;
        }
    }

    /**
     * Static route to the private setRadioPosition, called from the radioPosition Property's
     * setter.
     */
    public static final void applyRadioPosition(PSRadio radio, float position) {
        radio.setRadioPosition(position);
    }

    private final void setCheckedInternal(boolean isChecked) {
        setRadioPosition(isChecked ? 1.0f : 0.0f);
    }

    private final void setRadioPosition(float position) {
        this.radioPosition = position;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float radius = this.size / 2.0f;
        float paddingLeft = getPaddingLeft() + radius;
        float paddingTop = getPaddingTop() + radius;
        float dotRadius = (3.0f * radius) / 8.0f;
        boolean isChecked = this.checked;
        Paint paint = this.strokePaint;
        if (isChecked) {
            paint.setStrokeWidth(radius);
        } else {
            paint.setStrokeWidth(this.strokeWidth);
        }
        canvas.drawCircle(paddingLeft, paddingTop, radius - (paint.getStrokeWidth() / 2), paint);
        if (this.checked) {
            canvas.drawCircle(paddingLeft, paddingTop, dotRadius, this.fillPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float sizeValue = this.size;
        setMeasuredDimension(getPaddingRight() + getPaddingLeft() + ((int) sizeValue), getPaddingBottom() + getPaddingTop() + ((int) sizeValue));
    }

    /**
     * Passing the current state changes nothing visible. A new state updates radioPosition and
     * invalidates before checked is stored, which works because invalidate only schedules the
     * onDraw that reads checked.
     */
    public final void setChecked(boolean checked) {
        if (checked != this.checked) {
            setCheckedInternal(checked);
        }
        this.checked = checked;
    }
}
