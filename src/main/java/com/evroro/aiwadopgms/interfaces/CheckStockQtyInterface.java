/*
 * Declares callbacks that return a stock product with its quantity and unit, or report going back.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.StockProduct;

public interface CheckStockQtyInterface {
    void onQtyChecked(StockProduct product, String qty, String unit);
    void onBack();
}
