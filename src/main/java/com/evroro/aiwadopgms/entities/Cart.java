/*
 * Wraps a CartItem list, which is null until filled.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class Cart {
    private List<CartItem> cartItems;

    public List<CartItem> getCartItems() {
        return cartItems;
    }
}
