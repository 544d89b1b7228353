/*
 * Declares one callback that delivers a GiftCode once a promotion check succeeds.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.GiftCode;

public interface CheckPromotionInterface {
    void onCheckPromotionSuccess(GiftCode giftCode);
}
