/*
 * Holds one equipment row's key, ref, name and location in public fields, all set once by the
 * single constructor.
 */
package com.norverix.exveritas.dao;

public class Equipment_item {
    public int pk;
    public String ref, name, location;

    public Equipment_item(int id, String r, String n, String loc) {
        this.pk = id;
        this.ref = r;
        this.name = n;
        this.location = loc;
    }
}
