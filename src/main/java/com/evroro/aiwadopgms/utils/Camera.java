package com.evroro.aiwadopgms.utils;

import com.evroro.aiwadopgms.interfaces.CameraInterface;

/**
 * One picture to take: the file name it is saved under and who gets the saved file's path.
 */
public class Camera {
    private String fileName;
    private CameraInterface cameraInterface;

    /**
     * Both values are kept as given, with no check for null, and cannot be changed afterwards.
     */
    public Camera(String fileName, CameraInterface cameraInterface) {
        this.fileName = fileName;
        this.cameraInterface = cameraInterface;
    }

    public String getFileName() {
        return fileName;
    }

    public CameraInterface getCameraInterface() {
        return cameraInterface;
    }
}
