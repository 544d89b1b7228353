/*
 * Declares stock product callbacks for a selection, for a quantity string entered for an item, and
 * for a quantity that was rejected.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.StockProduct;

public interface StockProductInterface {
    void onProductSelected(StockProduct item);
    void onQtySelected(StockProduct item, String qty);
    void onQtySelectedError(String qty);
}
