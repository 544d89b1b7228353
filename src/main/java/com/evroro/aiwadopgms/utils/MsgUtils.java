package com.evroro.aiwadopgms.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import timber.log.Timber;

/**
 * Toasts for the user; the type picks the text shown when no message is given.
 */
public class MsgUtils {

    /**
     * Only TOAST_TYPE_NO_NETWORK changes the default text. Both other types fall back to the
     * generic error text.
     */
    public static final int TOAST_TYPE_MESSAGE = 1;
    public static final int TOAST_TYPE_INTERNAL_ERROR = 2;
    public static final int TOAST_TYPE_NO_NETWORK = 3;

    public enum ToastLength {
        SHORT, LONG
    }

    public static void showToast(Context context, int type, String message, ToastLength length) {
        // Without a context no toast can be made, so the message only goes to the log.
        if (context == null) {
            Timber.e("Toast without a context: %s", message);
            return;
        }
        // A null message is replaced: TOAST_TYPE_NO_NETWORK gets the no-connection text, and any
        // other type gets the generic error text.
        if (message == null) {
            message = type == TOAST_TYPE_NO_NETWORK ? "Không có kết nối internet" : "Đã xảy ra lỗi, vui lòng thử lại";
        }
        // Any length other than LONG, including null, gives a short toast.
        Toast.makeText(context, message, length == ToastLength.LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void logAndShowErrorMessage(Context context, VolleyError error) {
        Timber.e(error, "Request failed");
        // Volley reports both an unreachable network and a timeout as connection trouble, so both
        // show the no-network text. Every other error shows the generic one.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            showToast(context, TOAST_TYPE_NO_NETWORK, null, ToastLength.LONG);
        } else {
            showToast(context, TOAST_TYPE_INTERNAL_ERROR, null, ToastLength.LONG);
        }
    }
}
