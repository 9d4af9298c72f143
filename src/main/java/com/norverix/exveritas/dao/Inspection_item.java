/*
 * Holds one inspection row as public string fields, including its string key, with getters for
 * four of them; the shorter constructor leaves concep and date null.
 */
package com.norverix.exveritas.dao;

public class Inspection_item {
    public String _pk;
    public String ins, equi, concep, date, FK;

    public Inspection_item(String id, String i, String e, String f) {
        this._pk = id;
        ins = i;
        equi = e;
        FK = f;
    }

    /**
     * Fills all six fields; concep and date have no getter and are read straight from the public
     * fields.
     */
    public Inspection_item(String id, String i, String e, String con, String d, String f) {
        this._pk = id;
        ins = i;
        equi = e;
        concep = con;
        date = d;
        FK = f;
    }

    public String getPk() {
        return _pk;
    }

    public String getInspection() {
        return ins;
    }

    public String getEquipment() {
        return equi;
    }

    public String getFK() {
        return FK;
    }


}
