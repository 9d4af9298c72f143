/*
 * Carries EquipmentItem entries on top of BaseRequest; Items is null until setItems, which returns
 * this for chaining.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiEquipmentRequestWrapper extends BaseRequest {
    private ArrayList<EquipmentItem> Items;

    public ArrayList<EquipmentItem> getItems() {
        return Items;
    }

    public MultiEquipmentRequestWrapper setItems(ArrayList<EquipmentItem> items) {
        Items = items;
        return this;
    }
}
