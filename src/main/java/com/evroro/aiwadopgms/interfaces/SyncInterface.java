/*
 * Declares two argument-free callbacks that report whether a sync succeeded or failed.
 */
package com.evroro.aiwadopgms.interfaces;

public interface SyncInterface {
    void onSyncSuccess();
    void onSyncFail();
}
