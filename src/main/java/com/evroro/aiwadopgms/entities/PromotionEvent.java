package com.evroro.aiwadopgms.entities;

/**
 * A promotion of a list, as PromotionInterface hands it on.
 */
public class PromotionEvent {
}
