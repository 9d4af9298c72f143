/*
 * Carries Question items on top of BaseRequest. Items starts as an empty list, so getItems is
 * non-null unless setItems is passed null.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class QuestionsRequestWrapper extends BaseRequest {
    private ArrayList<Question> Items;

    public QuestionsRequestWrapper() {
        this.Items = new ArrayList<>();
    }

    public ArrayList<Question> getItems() {
        return Items;
    }

    public QuestionsRequestWrapper setItems(ArrayList<Question> items) {
        Items = items;
        return this;
    }
}
