/*
 * Carries InspectionArea entries on top of BaseRequest; Items is null until setItems, which
 * returns this for chaining.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiInspectionAreasRequestWrapper extends BaseRequest {
    private ArrayList<InspectionArea> Items;

    public ArrayList<InspectionArea> getItems() {
        return Items;
    }

    public MultiInspectionAreasRequestWrapper setItems(ArrayList<InspectionArea> items) {
        Items = items;
        return this;
    }
}
