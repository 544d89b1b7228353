/*
 * Declares one callback that hands the selected StockProductGroup to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.StockProductGroup;

public interface StockProductGroupInterface {
    void onProductSelected(StockProductGroup item);
}
