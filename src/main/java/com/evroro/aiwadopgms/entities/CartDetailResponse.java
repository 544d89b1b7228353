/*
 * Wraps a CartItemDetail list, which is null until filled.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CartDetailResponse {
    private List<CartItemDetail> cartItems;

    public List<CartItemDetail> getCartItems() {
        return cartItems;
    }
}
