/*
 * Declares one argument-free callback that asks the implementer to create an order.
 */
package com.evroro.aiwadopgms.interfaces;

public interface NoOrderInteface {
    void OnCreateOrder();
}
