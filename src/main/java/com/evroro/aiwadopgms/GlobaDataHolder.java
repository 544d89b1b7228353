package com.evroro.aiwadopgms;

import com.evroro.aiwadopgms.entities.CartItemDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared in memory between the screens of a visit.
 */
public class GlobaDataHolder {

    private static GlobaDataHolder globaDataHolder;

    private final List<CartItemDetail> listDetail = new ArrayList<>();

    public static GlobaDataHolder getGlobaDataHolder() {
        if (globaDataHolder == null) {
            globaDataHolder = new GlobaDataHolder();
        }
        return globaDataHolder;
    }

    public List<CartItemDetail> getListDetail() {
        return listDetail;
    }
}
