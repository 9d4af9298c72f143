/*
 * Carries a single EquipmentItem on top of BaseRequest; Item is null until set, and setItem
 * returns this.
 */
package com.norverix.exveritas.models;

public class SingleEquipmentRequestWrapper extends BaseRequest {
    private EquipmentItem Item;

    public EquipmentItem getItem() {
        return Item;
    }

    public SingleEquipmentRequestWrapper setItem(EquipmentItem item) {
        Item = item;
        return this;
    }
}
