/*
 * Carries Attachment items on top of BaseRequest; Items is null until setItems, which returns this
 * for chaining.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiAttachmentRequestWrapper extends BaseRequest {
    private ArrayList<Attachment> Items;

    public ArrayList<Attachment> getItems() {
        return Items;
    }

    public MultiAttachmentRequestWrapper setItems(ArrayList<Attachment> items) {
        Items = items;
        return this;
    }
}
