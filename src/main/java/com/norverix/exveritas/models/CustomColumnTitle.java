/*
 * Holds a key and four custom column title strings as public fields.
 */
package com.norverix.exveritas.models;

public class CustomColumnTitle {
    public int PK;
    public String ICF1;
    public String ICF2;
    public String IACF1;
    public String IACF2;
}
