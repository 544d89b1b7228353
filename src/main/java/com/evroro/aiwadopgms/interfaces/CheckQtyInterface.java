/*
 * Declares callbacks that return a product with its quantity, unit and two double prices, or
 * report going back.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Product;

public interface CheckQtyInterface {
    void onQtyChecked(Product product, String qty, String unit, double price, double price_pmt);
    void onBack();
}
