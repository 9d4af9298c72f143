/*
 * Holds an attachment type's int ID and its AttchType text as public fields.
 */
package com.norverix.exveritas.models;

public class AttachmentType {
    public int ID;
    public String AttchType;
}
