/*
 * Declares two callbacks that each hand over a RouteCheckbox item, one for checking it and one
 * named onItemDis.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.RouteCheckbox;

public interface CheckboxFrequencyRouteInterface {
    void onItemCheck(RouteCheckbox item);
    void onItemDis(RouteCheckbox item);
}
