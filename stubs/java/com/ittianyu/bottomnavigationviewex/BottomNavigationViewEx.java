// Replacement for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex) on the design
// library's BottomNavigationView: label, icon and shifting switches, and a tie to a ViewPager.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MenuItem;

public class BottomNavigationViewEx extends BottomNavigationView {

    private final int iconSize = getItemIconSize();
    private boolean textVisible = true;
    private int labelMode = getLabelVisibilityMode();
    private ViewPager viewPager;
    private OnNavigationItemSelectedListener listener;
    /** True while an item selection moves the pager, so the page change does not select again. */
    private boolean movingPager;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        setLabelVisibilityMode(visible ? labelMode : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    public void setIconVisibility(boolean visible) {
        setItemIconSize(visible ? iconSize : 0);
    }

    /** Shifting mode: only the selected item shows its label, and items move aside for it. */
    public void enableShiftingMode(boolean enable) {
        labelMode = enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED;
        setItemHorizontalTranslationEnabled(enable);
        setTextVisibility(textVisible);
    }

    /** Selects the item at index. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** Page changes select the item of the same index; selecting an item shows its page. */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        super.setOnNavigationItemSelectedListener(item -> {
            if (listener != null && !listener.onNavigationItemSelected(item)) return false;
            movingPager = true;
            this.viewPager.setCurrentItem(indexOf(item));
            movingPager = false;
            return true;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!movingPager) setCurrentItem(position);
            }
        });
        setCurrentItem(viewPager.getCurrentItem());
    }

    /** Once tied to a ViewPager, listener is asked first and the pager follows when it agrees. */
    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
        if (viewPager == null) super.setOnNavigationItemSelectedListener(listener);
    }

    private int indexOf(MenuItem item) {
        for (int i = 0; i < getMenu().size(); i++) {
            if (getMenu().getItem(i) == item) return i;
        }
        return -1;
    }
}
