/*
 * Wraps a single CartItemDetailRes under the field named item rather than a list.
 */
package com.evroro.aiwadopgms.entities;

public class OrderDetailResponse {
    private CartItemDetailRes item;

    public CartItemDetailRes getItem() {
        return item;
    }
}
