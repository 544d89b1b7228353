/*
 * Declares one callback that passes a path string to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

public interface CameraInterface {
    void onPath(String path);
}
