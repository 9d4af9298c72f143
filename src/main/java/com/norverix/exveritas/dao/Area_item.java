/*
 * Holds one area row in public fields; the two-argument constructor leaves type and material null,
 * so readers must allow for that.
 */
package com.norverix.exveritas.dao;

public class Area_item {
    public int pk;
    public String name, type, material;

    public Area_item(int id, String n) {
        this.pk = id;
        this.name = n;
    }

    public Area_item(int id, String n, String t, String m) {
        this.pk = id;
        this.name = n;
        this.type = t;
        this.material = m;
    }
}
