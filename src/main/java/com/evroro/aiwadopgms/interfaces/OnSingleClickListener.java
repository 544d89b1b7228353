/*
 * Abstract click listener that ignores any click within 800 ms of the last accepted one and
 * forwards every other click to onSingleClick.
 */
package com.evroro.aiwadopgms.interfaces;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 800;

    private long mLastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;

        // Only accepted clicks update the timestamp: after a click accepted at 1000 ms, clicks at
        // 1500 and 1700 are both dropped and the next one is accepted at 1800.
        if (elapsedTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
