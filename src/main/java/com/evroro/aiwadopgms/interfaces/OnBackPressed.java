/*
 * Declares one argument-free callback for a back-press event.
 */
package com.evroro.aiwadopgms.interfaces;

public interface OnBackPressed {
    void onBackPressed();
}
