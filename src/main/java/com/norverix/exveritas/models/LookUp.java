/*
 * Plain lookup entry; unset ints read 0, unset strings null.
 */
package com.norverix.exveritas.models;

public class LookUp {

    public int PK;
    public int FK;
    public String LookUp;
    public String FriendlyName;
}
