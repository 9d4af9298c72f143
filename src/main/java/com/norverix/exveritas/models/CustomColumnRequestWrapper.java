/*
 * Adds a CustomColumnTitle list to the shared request fields; it starts empty, and setItems stores
 * the given list without copying.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class CustomColumnRequestWrapper extends BaseRequest{
    private ArrayList<CustomColumnTitle> Items=new ArrayList<>();

    public ArrayList<CustomColumnTitle> getItems() {
        return Items;
    }

    public CustomColumnRequestWrapper setItems(ArrayList<CustomColumnTitle> items) {
        Items = items;
        return this;
    }
}
