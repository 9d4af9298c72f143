/*
 * Holds a picture's string key, url and an int updated value, all set by the one constructor.
 */
package com.norverix.exveritas.dao;

public class Picture_item {
    public String pk, url;
    public int updated;

    public Picture_item(String id, String l, int u) {
        this.pk = id;
        this.url = l;
        this.updated = u;
    }
}
