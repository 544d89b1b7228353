/*
 * Declares one callback, onQty, that hands a ProductGift to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.ProductGift;

public interface GiftInterface {
    void onQty(ProductGift gift);
}
