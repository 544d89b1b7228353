package com.evroro.aiwadopgms;

import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.StockProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared in memory between the screens of a visit.
 */
public class GlobaDataHolder {

    private static GlobaDataHolder globaDataHolder;

    private final List<CartItemDetail> listDetail = new ArrayList<>();
    /** The counts of the stock count in progress. */
    private final List<StockProduct> productList = new ArrayList<>();
    /** The lots of the visit: scanned QR codes and lots entered with their expiry dates. */
    private final List<StockProduct.Lot> productLotList = new ArrayList<>();
    /** The gifts chosen for the consumer's points in the order in progress. */
    private final List<ProductGift> productGiftList = new ArrayList<>();
    /** The outlet's order to deliver: its first cart holds the lines, with their promotions. */
    private final List<CartItem> shoppingList = new ArrayList<>();

    public static GlobaDataHolder getGlobaDataHolder() {
        if (globaDataHolder == null) {
            globaDataHolder = new GlobaDataHolder();
        }
        return globaDataHolder;
    }

    public List<CartItemDetail> getListDetail() {
        return listDetail;
    }

    public List<StockProduct> getProductList() {
        return productList;
    }

    public List<StockProduct.Lot> getProductLotList() {
        return productLotList;
    }

    public List<ProductGift> getProductGiftList() {
        return productGiftList;
    }

    public List<CartItem> getShoppingList() {
        return shoppingList;
    }
}
