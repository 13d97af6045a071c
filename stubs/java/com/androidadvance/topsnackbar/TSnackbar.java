// Replacement for TSnackbar (com.androidadvance.topsnackbar): a message bar shown at the top of a
// suitable parent of the given view, with an optional action button, that hides itself after its
// duration. Its text view has the design library's id snackbar_text.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** The bar on screen; showing another one hides it. */
    private static TSnackbar shown;

    private final ViewGroup parent;
    private final LinearLayout view;
    private Button action;
    private int actionTextColor = Color.WHITE;
    private int duration;
    private final Runnable hide = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = dp(context, 12);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(2 * padding, padding, padding, padding);
        view.setBackgroundColor(0xFF323232);
        view.setElevation(dp(context, 6));
        TextView textView = new TextView(context);
        textView.setId(android.support.design.R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * A bar for the first CoordinatorLayout at or above view, else the window's content frame (or
     * the outermost FrameLayout above view).
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (ViewParent p = view instanceof ViewGroup ? (ViewGroup) view : view.getParent();
             p instanceof ViewGroup; p = p.getParent()) {
            ViewGroup group = (ViewGroup) p;
            if (group instanceof CoordinatorLayout) return new TSnackbar(group, text, duration);
            if (group instanceof FrameLayout) {
                if (group.getId() == android.R.id.content) return new TSnackbar(group, text, duration);
                fallback = group;
            }
        }
        if (fallback == null) throw new IllegalArgumentException("No parent to show the bar in");
        return new TSnackbar(fallback, text, duration);
    }

    public View getView() {
        return view;
    }

    /** Adds a button that runs listener and hides the bar. */
    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (action == null) {
            action = new Button(view.getContext(), null, android.R.attr.borderlessButtonStyle);
            action.setId(android.support.design.R.id.snackbar_action);
            action.setTextColor(actionTextColor);
            view.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        action.setText(text);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        actionTextColor = color;
        if (action != null) action.setTextColor(color);
        return this;
    }

    /** LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a time in milliseconds. */
    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        if (shown != null && shown != this) shown.dismiss();
        shown = this;
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params;
            if (parent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP;
                params = lp;
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            }
            parent.addView(view, params);
        }
        HANDLER.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            HANDLER.postDelayed(hide, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        HANDLER.removeCallbacks(hide);
        if (shown == this) shown = null;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
