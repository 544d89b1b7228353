package com.evroro.aiwadopgms;

import com.evroro.aiwadopgms.entities.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The carts of the order in progress, shared in memory between its screens.
 */
public class OrderCartHolder {

    private static OrderCartHolder orderCartHolder;

    private final List<CartItem> carts = new ArrayList<>();

    public static OrderCartHolder getOrderCartHolder() {
        if (orderCartHolder == null) {
            orderCartHolder = new OrderCartHolder();
        }
        return orderCartHolder;
    }

    public List<CartItem> getCarts() {
        return carts;
    }
}
