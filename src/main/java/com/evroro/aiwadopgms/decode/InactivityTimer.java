package com.evroro.aiwadopgms.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Keeps the screen on while the QR scanner is used, and lets it turn off after five minutes
 * without a scan.
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable release = new Runnable() {
        @Override
        public void run() {
            // Only clears the keep-on flag; the screen then turns off after the system timeout.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // The pending release is removed first, so the five minutes count again from the latest
        // call.
        handler.removeCallbacks(release);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.postDelayed(release, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(release);
        // Runs now instead of waiting, so the screen follows the system timeout at once.
        release.run();
    }
}
