package com.evroro.aiwadopgms.decode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The QR screen's messages: no camera permission, and a code that could not be read.
 */
public class DecodeManager {

    /**
     * Called when the could-not-read message is closed, to start a new scan.
     */
    public interface OnRefreshCameraListener {
        void refresh();
    }

    /**
     * Only informs: its button just closes the message.
     */
    public void showPermissionDeniedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Thông báo")
                .setMessage("Ứng dụng chưa được cấp quyền sử dụng camera. Vui lòng cấp quyền trong phần cài đặt")
                .setPositiveButton("Đồng ý", null)
                .show();
    }

    /**
     * Tells the user the code could not be read; closing the message asks for a new scan.
     */
    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        // Not cancelable, so back or a tap outside cannot close it; only the button does, and that
        // always calls refresh, so listener must not be null.
        new AlertDialog.Builder(context)
                .setTitle("Thông báo")
                .setMessage("Không đọc được mã QRCode, vui lòng thử lại")
                .setCancelable(false)
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.refresh();
                    }
                })
                .show();
    }
}
