/*
 * Declares four argument-free callbacks, for yes, no, a success dialog and a warning dialog.
 */
package com.evroro.aiwadopgms.interfaces;

public interface PopupInterface {
    void yesOption();
    void noOption();
    void successDialog();
    void warnDialog();
}
