/*
 * Plain question record; Inspection and Concept are strings, not object references.
 */
package com.norverix.exveritas.models;

public class Question {
    public int ID;
    public String Inspection;
    public String Question;
    public String Concept;
}
