/*
 * Each click is timed against the one before and goes to exactly one of the two callbacks. The
 * time is stored after either, so three quick clicks give single, double, double.
 */
package com.zalvania.listedecourses.helper;

import android.view.View;

/**
 * Tells a double click, two clicks within DOUBLE_CLICK_TIME_DELTA ms, from a single one.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
