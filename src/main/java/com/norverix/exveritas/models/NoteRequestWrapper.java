/*
 * Carries Note items on top of BaseRequest, like MultiNotesRequestWrapper, except that the
 * constructor starts Items as an empty list rather than null.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class NoteRequestWrapper extends BaseRequest {
    private ArrayList<Note> Items;

    public NoteRequestWrapper() {
        this.Items = new ArrayList<>();
    }

    public ArrayList<Note> getItems() {
        return Items;
    }

    public NoteRequestWrapper setItems(ArrayList<Note> items) {
        Items = items;
        return this;
    }
}
