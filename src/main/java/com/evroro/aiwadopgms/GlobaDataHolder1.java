package com.evroro.aiwadopgms;

import com.evroro.aiwadopgms.entities.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The carts of the order in progress, shared in memory between its screens.
 */
public class GlobaDataHolder1 {

    private static GlobaDataHolder1 globaDataHolder;

    private final List<CartItem> a = new ArrayList<>();

    public static GlobaDataHolder1 getGlobaDataHolder() {
        if (globaDataHolder == null) {
            globaDataHolder = new GlobaDataHolder1();
        }
        return globaDataHolder;
    }

    public List<CartItem> getA() {
        return a;
    }
}
