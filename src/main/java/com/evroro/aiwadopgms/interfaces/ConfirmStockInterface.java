/*
 * Declares one argument-free callback fired when stock confirmation is selected.
 */
package com.evroro.aiwadopgms.interfaces;

public interface ConfirmStockInterface {
    void onConfirmSelected();
}
