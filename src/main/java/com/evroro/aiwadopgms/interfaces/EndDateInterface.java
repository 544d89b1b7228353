/*
 * Declares callbacks for a stock product lot, one for a chosen date and one for deletion.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.StockProduct;

public interface EndDateInterface {
    void onDateSelected(StockProduct.Lot lot);
    void onDeleteSelected(StockProduct.Lot lot);
}
