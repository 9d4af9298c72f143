/*
 * Carries Note items on top of BaseRequest; Items is null until set, and setItems returns this.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiNotesRequestWrapper extends BaseRequest {
    private ArrayList<Note> Items;

    public ArrayList<Note> getItems() {
        return Items;
    }

    public MultiNotesRequestWrapper setItems(ArrayList<Note> items) {
        Items = items;
        return this;
    }
}
