// Replacement for the LoadingView library's LVCircularRing: a faint ring with a bar running round it.
package com.ldoublem.loadingviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A faint ring with a quarter arc that starts at top and circles as progress runs 0 to 1.
 */
public class LVCircularRing extends LVBase {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(80);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(paint.getColor());
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = side(), stroke = side / 10, r = side / 2 - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, progress * 360 - 90, 90, false, barPaint);
    }
}
