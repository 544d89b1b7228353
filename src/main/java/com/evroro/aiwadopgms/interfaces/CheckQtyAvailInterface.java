/*
 * Declares one callback that returns a cart item with its quantity and unit as strings.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.CartItemDetail;

public interface CheckQtyAvailInterface {
    void onQtyChecked(CartItemDetail cartItem, String qty, String unit);
}
