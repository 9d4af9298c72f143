/*
 * Adds an EquipmentLookup list to the shared request fields; it starts empty and setItems stores
 * the caller's list as is.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class EquipmentLookupWrapper extends BaseRequest{
    private ArrayList<EquipmentLookup> Items=new ArrayList<>();

    public ArrayList<EquipmentLookup> getItems() {
        return Items;
    }

    public EquipmentLookupWrapper setItems(ArrayList<EquipmentLookup> items) {
        Items = items;
        return this;
    }
}
