// Replacement for the LoadingView library's LVCircularSmile: a smile with two eyes that turns round.
package com.ldoublem.loadingviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A 140-degree lower arc and two points, turning once round as progress runs 0 to 1.
 */
public class LVCircularSmile extends LVBase {

    public LVCircularSmile(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setViewColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = side(), stroke = side / 10, r = side / 2 - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        canvas.save();
        canvas.rotate(progress * 360, cx, cy);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 20, 140, false, paint);
        canvas.drawPoint(cx - r / 2, cy - r / 3, paint);
        canvas.drawPoint(cx + r / 2, cy - r / 3, paint);
        canvas.restore();
    }
}
