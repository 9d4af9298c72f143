/*
 * Adds an AttachmentType list to the shared request fields; getItems gives an empty list until
 * setItems swaps in another reference.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class AttachmentTypeRequestWrapper extends BaseRequest{
    private ArrayList<AttachmentType> Items=new ArrayList<>();

    public ArrayList<AttachmentType> getItems() {
        return Items;
    }

    public AttachmentTypeRequestWrapper setItems(ArrayList<AttachmentType> items) {
        Items = items;
        return this;
    }
}
