/*
 * Draws a temporary highlight frame over an on-screen view by adding a second HighLightTipEffect
 * as an overlay window at the target's screen position, slightly wider than the target. show()
 * checks visibility, a support flag and overlay permission. On the main thread it then measures
 * the target, adds the overlay, gives it a rounded GradientDrawable and starts a one-shot 1800 ms
 * animation whose frames rewrite the drawable's fill and stroke alpha. The instance show() runs on
 * keeps the window manager and animator, so cancelAnim() and stop() act on that shared state while
 * the overlay instance only draws. The overlay is taken down when the animation ends or is
 * cancelled, including when the target detaches.
 */
package com.telvetia.viewcmd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import java.util.Arrays;

public class HighLightTipEffect extends AppCompatImageView {
    /**
     * Only the RGB part is used; ColorUtils.setAlphaComponent replaces its alpha byte everywhere
     * it is applied.
     */
    private static final int HIGHLIGHT_COLOR = 0xff0077ff;
    /**
     * Peak fill opacity as a fraction of 255: (int) (0.06 * 255) gives an alpha of 15.
     */
    private static final float ALPHA_RATIO = 0.06f;
    private static final String TAG = HighLightTipEffect.class.getSimpleName();
    private static final int STROKE_WIDTH_DP = 4;
    private static final int DEFAULT_CORNER_RADIUS_DP = 16;
    private final Context mCtx;
    /**
     * Main-thread handler, so show() can be called off the UI thread while measuring and window
     * changes still run on it.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by each show() call for the requested display and read by stop() to remove the overlay.
     */
    private WindowManager windowManager;
    private ValueAnimator animator;

    public HighLightTipEffect(Context context) {
        super(context);
        this.mCtx = context;
    }

    /**
     * Only GradientDrawable yields a radius; null and every other drawable type give 0.
     */
    private float getDrawableCornerRadius(Drawable drawable) {
        if (drawable == null) {
            return 0;
        } else if (drawable instanceof GradientDrawable) {
            // getCornerRadii() holds eight values (an x and a y radius per corner) when per-corner
            // radii were set, and is null when a single radius was set, which the else branch
            // reads.
            float[] cornerRadii = ((GradientDrawable) drawable).getCornerRadii();
            if (cornerRadii != null) {
                // 获取第一个角的圆角半径（假设所有角都相同）
                return cornerRadii[0];
            } else {
                return ((GradientDrawable) drawable).getCornerRadius();
            }
        } else if (drawable instanceof RoundedBitmapDrawable) {
            // RoundedBitmapDrawable 的圆角不读取，按 0 处理
        }
        return 0;
    }

    /**
     * Tries the background, then an ImageView's own drawable, then a CardView's radius, and
     * returns the first positive value; a view matching none of these gives 0, which later falls
     * back to the 16 dp default.
     */
    private float getViewCornerRadius(View view) {
        float cornerRadiusBG = getDrawableCornerRadius(view.getBackground());
        if (cornerRadiusBG > 0) return cornerRadiusBG;
        if (view instanceof ImageView) {
            float cornerRadiusImage = getDrawableCornerRadius(((ImageView) view).getDrawable());
            if (cornerRadiusImage > 0) return cornerRadiusImage;
        }
        if (view instanceof CardView) {
            // 适用于 CardView
            return ((CardView) view).getRadius();
        }
        // View默认为0，
        // ImageView默认为0，
        return 0;
    }

    /**
     * Rounds half up: 4 dp at density 2.75 is 11.0 + 0.5, truncated to 11; at density 1.5 it is
     * 6.5, truncated to 6.
     */
    private int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Any positive padding on any side counts, using the relative start/end values rather than
     * left/right.
     */
    private boolean hasPadding(View view) {
        return view.getPaddingStart() > 0 ||
                view.getPaddingEnd() > 0 ||
                view.getPaddingTop() > 0 ||
                view.getPaddingBottom() > 0;
    }

    /**
     * Sets the look before the first frame: fill and stroke both at alpha 15, a 4 dp stroke, and
     * the target's corner radius. applyAnimFrame() casts the image back to GradientDrawable, so
     * this must run before the animation starts.
     */
    private void initHighlightDrawable(ImageView animView, float cornerRadius) {
        VaLog.d(TAG, "initHighlightDrawable() called with: animView = [" + animView + "], targetCornerRadius = [" + cornerRadius + "]");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ColorUtils.setAlphaComponent(HIGHLIGHT_COLOR, (int) (ALPHA_RATIO * 255)));
        drawable.setStroke(dp2px(mCtx, STROKE_WIDTH_DP), ColorUtils.setAlphaComponent(HIGHLIGHT_COLOR, (int) (ALPHA_RATIO * 255)));
        // Example at density 2: a target radius of 0 becomes (int) (16 * 2 + 0.5) = 32 px.
        float cornerRadiusNew = cornerRadius > 0 ? cornerRadius : dp2px(mCtx, DEFAULT_CORNER_RADIUS_DP);
        drawable.setCornerRadius(cornerRadiusNew);
        animView.setImageDrawable(drawable);
    }

    /**
     * Runs on each animation update; the stroke alpha follows the value up to fully opaque, while
     * the fill peaks at alpha 15.
     */
    private void applyAnimFrame(HighLightTipEffect animView, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        GradientDrawable drawable = (GradientDrawable) animView.getDrawable();
        // Skips the frame if the overlay has no image yet.
        if (drawable == null) {
            return;
        }
        // At progress 0.5 the fill alpha is (int) (0.5 * 15.3) = 7 and the stroke alpha is (int)
        // (0.5 * 255) = 127.
        int alpha = (int) (progress * (ALPHA_RATIO * 255));
        drawable.setColor(ColorUtils.setAlphaComponent(HIGHLIGHT_COLOR, alpha));
        drawable.setStroke(dp2px(mCtx, STROKE_WIDTH_DP), ColorUtils.setAlphaComponent(HIGHLIGHT_COLOR, (int) (progress * 255)));
        animView.setImageDrawable(drawable);
    }

    /**
     * Acts only while the animation is running: cancel() fires onAnimationCancel, whose stop()
     * removes the overlay. A finished or never-started animator is left as it is.
     */
    private void cancelAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Detaches the listeners and forgets the animator, then removes the overlay through the window
     * manager stored by show(). The parent check skips an unattached view, and any exception from
     * removal is logged instead of escaping the animation callback.
     */
    private void stop(HighLightTipEffect animView) {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        try {
            if (windowManager != null && animView.getParent() != null) {
                windowManager.removeView(animView);
            }
        } catch (Exception e) {
            VaLog.e(TAG, "stop highlight tip error: " + e.getMessage());
        }
    }

    // 动画关键帧时间
    public static class KeyframeInterpolator implements android.animation.TimeInterpolator {

        /**
         * Duration of each segment in ms; the array must be non-empty with a positive sum,
         * otherwise getInterpolation indexes past the array or divides by zero.
         */
        private final long[] frameDurations;
        /**
         * Start of each segment as a fraction of the total, ascending because durations are added
         * in order.
         */
        private final float[] frameStartFractions;
        private final long totalDuration;

        public KeyframeInterpolator(long[] frameDurations) {
            this.frameDurations = frameDurations;
            this.totalDuration = Arrays.stream(frameDurations).sum();
            this.frameStartFractions = new float[frameDurations.length];

            long sum = 0;
            for (int i = 0; i < frameDurations.length; i++) {
                // For {200, 400, 100, 200, 800, 100} (total 1800) this gives 0, 0.111, 0.333,
                // 0.389, 0.5 and 0.944.
                frameStartFractions[i] = (float) sum / totalDuration;
                sum += frameDurations[i];
            }
        }

        /**
         * Picks the last segment whose start is at or below input. Segments 0 and 3 ease their
         * progress and map it back between their own start and end, and every other segment
         * returns input unchanged.
         */
        @Override
        public float getInterpolation(float input) {
            // 找到当前帧在哪一段
            int index = 0;
            // Starts at 1 because segment 0 begins at 0, and the break relies on the fractions
            // ascending. Example: input 0.4 passes 0.111, 0.333 and 0.389 and stops at 0.5, so the
            // index is 3.
            for (int i = 1; i < frameStartFractions.length; i++) {
                if (input >= frameStartFractions[i]) {
                    index = i;
                } else {
                    break;
                }
            }

            // 只对第 1 和 第 4 帧加特效（索引 0 和 3）
            if (index == 0 || index == 3) {
                float start = frameStartFractions[index];
                float end = start + (float) frameDurations[index] / totalDuration;
                // Local progress within the segment: for input 0.4 in segment 3, (0.4 - 0.389) /
                // 0.111 is about 0.1.
                float segmentProgress = (input - start) / (end - start);
                TimeInterpolator pathInterpolator= new PathInterpolator(0.25f, 1f, 0.5f, 1f);
                // The eased value is mapped back into [start, end], so the result stays inside its
                // segment and meets the unchanged input at both borders.
                return start + (end - start) * pathInterpolator.getInterpolation(segmentProgress);
            }
            return input;
        }
    }

    /**
     * Cancels any running animation first so one animator is stored at a time, then plays once
     * over the summed 1800 ms. The local animator shadows the field and is stored just before
     * start().
     */
    private void startNewAnimation(HighLightTipEffect animView) {
        cancelAnim();
        long[] frameDurations = {
                200,
                400,
                100,
                200,
                800,
                100
        };
        // Shown, hidden, shown again, then hidden, so the overlay is transparent when it is
        // removed at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1f, 0f, 1f, 1f,0f);
        animator.setDuration(Arrays.stream(frameDurations).sum());
        // With zero repeats the animation plays once, so the restart mode has no effect.
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new KeyframeInterpolator(frameDurations));
        animator.addUpdateListener(animation -> applyAnimFrame(animView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both remove the overlay window.
                stop(animView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stop(animView);
            }
        });
        this.animator = animator;
        animator.start();
    }

    /**
     * 显示高亮
     */
    @SuppressLint("WrongConstant")
    public void show(View view, int displayId) {
        // The support flag and visibility are checked on the caller's thread. Adding the overlay
        // window also needs the draw-over-other-apps permission; without it show() logs and
        // returns.
        if (view.getVisibility() == VISIBLE && VoiceViewCmdUtils.isSupportMultiResultAnimTip()) {
            if (!Settings.canDrawOverlays(mCtx)) {
                VaLog.w(TAG, "hasAlertWindowPermission = " + false);
                return;
            }
            VaLog.i(TAG, "show() called with: displayId = [" + displayId + "]");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception in this block, such as the window manager refusing addView, is
                    // logged and not rethrown.
                    try {
                        int[] location = new int[2];
                        // Screen coordinates serve directly as window offsets because gravity is
                        // START|TOP and the window is laid out in screen space.
                        view.getLocationOnScreen(location);
                        int targetWidth = view.getWidth();
                        int targetHeight = view.getHeight();
                        float targetCornerRadius = getViewCornerRadius(view);

                        windowManager = VoiceViewCmdUtils.getWindowManager(getContext(), displayId);
                        // A fresh instance draws the frame, while this instance keeps the window
                        // manager and animator.
                        HighLightTipEffect animView = new HighLightTipEffect(getContext());

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // Not focusable or touchable, so touches and focus stay with the app
                        // beneath. NO_LIMITS lets the window start at the negative x that the
                        // margin can give at the left screen edge.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        params.format = PixelFormat.TRANSPARENT;
                        params.gravity = Gravity.START | Gravity.TOP;
                        int spacingExtra = 0;
                        // Text with padding and no detectable corner radius gets a 12 dp margin;
                        // everything else gets 4 dp.
                        if (VoiceViewCmdUtils.isTextView(view) && hasPadding(view) && targetCornerRadius == 0) {
                            spacingExtra = dp2px(mCtx, (STROKE_WIDTH_DP * 2 + 4));
                        } else {
                            spacingExtra = dp2px(mCtx, STROKE_WIDTH_DP);
                        }
                        // Half the margin widens the window and a quarter shifts it left, so it
                        // extends a quarter on each side. At density 2 and 4 dp: margin 8 px,
                        // width +4, x -2. Height and y stay unchanged.
                        params.width = targetWidth + spacingExtra / 2;
                        params.height = targetHeight;
                        params.x = location[0] - spacingExtra / 4;
                        params.y = location[1];
                        params.type = VoiceViewCmdUtils.windowType;
                        windowManager.addView(animView, params);
                        initHighlightDrawable(animView, targetCornerRadius);
                        startNewAnimation(animView);
                        // When the target leaves its window, the listener removes itself and
                        // cancels a running animation, which takes the overlay down through
                        // onAnimationCancel.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(@NonNull View v) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(@NonNull View v) {
                                v.removeOnAttachStateChangeListener(this);
                                cancelAnim();
                            }
                        });
                    } catch (Exception e) {
                        VaLog.e(TAG, "show highlight tip error: " + e.getMessage());
                    }
                }
            });
        } else {
            VaLog.w(TAG, "isSupportMultiResultAnimTip = false or invisible");
        }
    }

}
