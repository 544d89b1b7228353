/*
 * Declares callbacks for a Customer that is selected, deleted, or selected for check-in.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Customer;

public interface CustomerInterface {
    void onCustomerSelected(Customer customer);
    void onDeleted(Customer customer);
    void onCheckinCustomerSelected(Customer customer);
}
