/*
 * Plain note record of public fields, with no checks on any value.
 */
package com.norverix.exveritas.models;

public class Note {
    public int ID;
    public int FK;
    public String Notes;
    public String sKey;
}
