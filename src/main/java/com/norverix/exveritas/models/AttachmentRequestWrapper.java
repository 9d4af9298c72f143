/*
 * Adds a list of Attachment items to the shared request fields; the list starts empty and setItems
 * replaces it by reference.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class AttachmentRequestWrapper extends BaseRequest{
    private ArrayList<Attachment> Items=new ArrayList<>();

    public ArrayList<Attachment> getItems() {
        return Items;
    }

    public AttachmentRequestWrapper setItems(ArrayList<Attachment> items) {
        Items = items;
        return this;
    }
}
