package com.evroro.aiwadopgms.entities;

/**
 * A route of the new outlet's visit frequency, as CheckboxFrequencyRouteInterface hands it on.
 */
public class RouteCheckbox {
}
