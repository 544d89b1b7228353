/*
 * Declares one callback naming the cart item detail chosen for deletion.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.CartItemDetail;

public interface CartProductInterface {
    void onDeleteSelected(CartItemDetail cartItemDetail);
}
