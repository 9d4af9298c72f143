/*
 * Plain user record; every field, ID included, is a String and is null until set.
 */
package com.norverix.exveritas.models;

public class User {
    public String ID;
    public String Logon;
    public String Name;
    public String Email;
    public String Password;
    public String SecurityGroup;
}
