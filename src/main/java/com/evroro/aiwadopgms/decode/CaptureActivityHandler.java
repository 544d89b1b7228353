/*
 * Runs a decode loop across two threads. The constructor starts the preview and asks for one
 * frame, which goes to a handler on the qr_decode thread; that handler decodes it with ZXing and
 * posts success or failure back to this main-thread handler. A failure requests the next frame,
 * while a success hands the Result to the fragment and requests none, so the loop stops until
 * restartPreviewAndDecode is called. CameraManager.init and openDriver must run first.
 */
package com.evroro.aiwadopgms.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evroro.aiwadopgms.camera.CameraManager;
import com.evroro.aiwadopgms.ux.fragment.QrCodeFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Runs the scan of the QR screen: asks the camera for a preview frame, decodes it on its own
 * thread with ZXing, and hands a code found to the screen; a frame without one asks for the next.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 0;

    private final QrCodeFragment fragment;
    private final HandlerThread decodeThread = new HandlerThread("qr_decode");
    private final Handler decodeHandler;

    public CaptureActivityHandler(QrCodeFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            private final QRCodeReader reader = new QRCodeReader();

            @Override
            public void handleMessage(Message message) {
                // Decodes the whole frame: the crop starts at 0,0 and its size is the width and
                // height that CameraManager sent in arg1 and arg2, with no mirroring.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj,
                        message.arg1, message.arg2, 0, 0, message.arg1, message.arg2, false);
                Result result = null;
                try {
                    result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no QR code in this frame
                } finally {
                    // Clears the reader's state after each attempt, whether or not a code was
                    // found, so nothing carries over into the next frame.
                    reader.reset();
                }
                Message.obtain(CaptureActivityHandler.this,
                        result != null ? QrCodeFragment.MSG_DECODE_SUCCEED : QrCodeFragment.MSG_DECODE_FAIL,
                        result).sendToTarget();
            }
        };
        CameraManager.get().startPreview();
        // The startPreview inside this call does nothing here, because the call above has already
        // set previewing.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == QrCodeFragment.MSG_DECODE_SUCCEED) {
            fragment.handleDecode((Result) message.obj);
        } else if (message.what == QrCodeFragment.MSG_DECODE_FAIL) {
            restartPreviewAndDecode();
        }
    }

    public void restartPreviewAndDecode() {
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress to finish.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results still queued on the main thread so that none reaches the fragment after
        // quitting.
        removeMessages(QrCodeFragment.MSG_DECODE_SUCCEED);
        removeMessages(QrCodeFragment.MSG_DECODE_FAIL);
    }
}
