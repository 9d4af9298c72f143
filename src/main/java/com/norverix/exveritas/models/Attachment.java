/*
 * Holds one attachment as public fields with no constructor; ints start at 0 and strings at null.
 */
package com.norverix.exveritas.models;

public class Attachment {
    public int ID;
    public int FK;
    public String base64;
    public String sKEY;
    public String FileName;
    public String FileType;
    public String DateAdded;
    public int SysType;

}
