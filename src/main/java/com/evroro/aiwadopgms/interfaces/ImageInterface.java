/*
 * Declares callbacks for an Image, one for deleting it and one for selecting it.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Image;

public interface ImageInterface {
    void onImageDelete(Image img);
    void onImageSelected(Image img);
}
