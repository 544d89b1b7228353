/*
 * Declares one callback that hands a message string to its implementer on success.
 */
package com.evroro.aiwadopgms.interfaces;

public interface AddInterface {
    void onSuccesful(String message);
}
