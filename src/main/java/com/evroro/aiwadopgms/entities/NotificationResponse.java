/*
 * Wraps a list of Notification objects under the field named notifications, not list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class NotificationResponse {
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
