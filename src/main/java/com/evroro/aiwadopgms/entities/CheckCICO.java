package com.evroro.aiwadopgms.entities;

/**
 * The server's answer on the visit's check-in and check-out state (CHECK_CICO).
 */
public class CheckCICO {
    /**
     * Stays 0 when the answer carries no result, so 0 cannot be told apart from a missing value.
     */
    private int result;

    public int getResult() {
        return result;
    }
}
