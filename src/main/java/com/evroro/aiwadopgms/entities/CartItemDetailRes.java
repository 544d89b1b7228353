package com.evroro.aiwadopgms.entities;

import java.util.ArrayList;
import java.util.List;

/** A reported order's detail: its product lines and its gifts for points. */
public class CartItemDetailRes {
    /**
     * Both lists start empty, and the getters return the lists themselves.
     */
    private List<CartItemDetail> list = new ArrayList<>();
    private List<ProductGift> listGift = new ArrayList<>();

    public List<CartItemDetail> getList() {
        return list;
    }

    public List<ProductGift> getListGift() {
        return listGift;
    }
}
