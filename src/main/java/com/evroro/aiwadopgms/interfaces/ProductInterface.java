/*
 * Declares product list callbacks for a product picked with its type, promotion id and price, for
 * a deletion, and for two kinds of promotion selection identified by id and type strings.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Product;

public interface ProductInterface {
    void onProductSelected(Product product, String type, String promotionId, double price);
    void onDeleteSelected(Product product);
    void onPromotionItemAndDiscSelected(String promotionItemId, String discountId, String type, String typePmt);
    void onPromotionSelected(String promotionId, String typePmt);
}
