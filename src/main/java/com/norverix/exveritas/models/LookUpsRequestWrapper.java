/*
 * Carries a list of LookUp entries on top of whatever BaseRequest holds.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class LookUpsRequestWrapper extends BaseRequest {
    private ArrayList<LookUp> Items;

    /**
     * Items starts empty, so getItems is non-null unless setItems is passed null.
     */
    public LookUpsRequestWrapper() {
        this.Items = new ArrayList<>();
    }

    public ArrayList<LookUp> getItems() {
        return Items;
    }

    public LookUpsRequestWrapper setItems(ArrayList<LookUp> items) {
        Items = items;
        return this;
    }
}
