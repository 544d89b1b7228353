/*
 * Declares callbacks for a Notification entry, one for selecting it and one for deleting it.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Notification;

public interface NotifyRecyclerInterface {
    void notifySelected(Notification model);
    void delete(Notification model);
}
