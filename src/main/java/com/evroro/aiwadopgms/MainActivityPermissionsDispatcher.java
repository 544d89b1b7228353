/*
 * Runs MainActivity.showCamera only once the CAMERA permission is held. When it is already granted
 * the call happens at once. Otherwise the call and its Camera argument are saved in the static
 * PENDING_SHOWCAMERA and the system is asked with request code 0. onRequestPermissionsResult
 * replays the saved call when every result is a grant, and clears it after any result for code 0,
 * so a denial drops it.
 */
package com.evroro.aiwadopgms;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.evroro.aiwadopgms.utils.Camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWCAMERA = 0;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {Manifest.permission.CAMERA};

  /**
   * Holds at most one waiting call; a second request made before the answer replaces the first.
   */
  private static GrantableRequest PENDING_SHOWCAMERA;

  private MainActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(MainActivity target, Camera param) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera(param);
    } else {
      PENDING_SHOWCAMERA = new MainActivityShowCameraPermissionRequest(target, param);
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SHOWCAMERA != null) {
            PENDING_SHOWCAMERA.grant();
          }
        }
        PENDING_SHOWCAMERA = null;
        break;
      default:
        break;
    }
  }

  private static final class MainActivityShowCameraPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so the waiting request does not keep a finished activity alive; proceed
     * and grant do nothing once the activity is collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private final Camera camera;

    private MainActivityShowCameraPermissionRequest(MainActivity target, Camera param) {
      weakTarget = new WeakReference<MainActivity>(target);
      this.camera = param;
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showCamera(camera);
    }

    @Override
    public void cancel() {
    }
  }
}
