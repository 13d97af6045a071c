// Replacement for the LoadingView library's views (com.ldoublem.loadingviewlib.view): the common
// part of its small animated views, a ValueAnimator cycling a progress from 0 to 1.
package com.ldoublem.loadingviewlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class LVBase extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Position in the current animation cycle, 0 to 1. */
    protected float progress;
    private ValueAnimator animator;

    public LVBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Runs the animation, one cycle every duration milliseconds, until stopAnim. */
    public void startAnim(int duration) {
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    /** Side of the square the shape is drawn in, centred in the view. */
    protected float side() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
    }
}
