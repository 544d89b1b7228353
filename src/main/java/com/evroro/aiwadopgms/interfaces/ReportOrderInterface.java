/*
 * Declares callbacks for a reported CartItem, one for selecting it and one for deleting it with
 * its order id.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.CartItem;

public interface ReportOrderInterface {
    void onOrderSelected(CartItem cartItem);
    void onDelete(CartItem cartItem, String orderId);
}
