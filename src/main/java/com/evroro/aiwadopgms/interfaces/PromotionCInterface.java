/*
 * Declares callbacks for choosing a product at a list position by its ids and name, and for
 * saving.
 */
package com.evroro.aiwadopgms.interfaces;

public interface PromotionCInterface {
    void onProductSelected(int positionSelected, String productId, String productName, String promotionItemId,String discountId);
    void onSaveProduct();
}
