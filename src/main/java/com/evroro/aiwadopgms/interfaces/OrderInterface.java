/*
 * Declares one callback that hands the selected Order to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Order;

public interface OrderInterface {
    void onOrderSelected(Order order);
}
