// Replacement for the LoadingView library's LVEatBeans: a mouth opening and closing on a bean that
// moves towards it.
package com.ldoublem.loadingviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LVEatBeans extends LVBase {

    public LVEatBeans(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = side() / 2, cy = getHeight() / 2f, left = getPaddingLeft();
        float mouth = 40 * Math.abs((float) Math.sin(progress * 2 * Math.PI));
        float beanStart = getWidth() - getPaddingRight() - r / 4;
        // drawn first, so the bean disappears behind the mouth as it reaches it
        canvas.drawCircle(beanStart - progress * (beanStart - left - r), cy, r / 4, paint);
        canvas.drawArc(left, cy - r, left + 2 * r, cy + r, mouth, 360 - 2 * mouth, true, paint);
    }
}
