/*
 * Declares one callback that hands an AddressCode to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.AddressCode;

public interface AddressInterface {
    void onAdress(AddressCode addressCode);
}
