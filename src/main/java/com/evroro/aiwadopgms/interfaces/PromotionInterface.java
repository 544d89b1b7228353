/*
 * Declares one callback that hands the selected PromotionEvent to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.PromotionEvent;

public interface PromotionInterface {
    void onPromotionSeleted(PromotionEvent promotionEvent);
}
