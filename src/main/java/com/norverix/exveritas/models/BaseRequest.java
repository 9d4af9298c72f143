/*
 * Carries fields common to every request wrapper: an IEXNo and credentials set by the caller, plus
 * an error flag, message, stack text and two record counts. The three identity setters return this
 * for chaining but are typed BaseRequest, so a subclass setter such as setItems must come first in
 * a chain that needs the subclass type.
 */
package com.norverix.exveritas.models;

public class BaseRequest {
    private String IEXNo;
    private String Username;
    private String Password;
    private boolean Errored;
    private String Message;
    private String Stack;
    private int Records;
    private int RecordsAffected;

    public String getIEXNo() {
        return IEXNo;
    }

    public String getUsername() {
        return Username;
    }

    public String getPassword() {
        return Password;
    }

    public BaseRequest setIEXNo(String IEXNo) {
        this.IEXNo = IEXNo;
        return this;
    }

    public BaseRequest setUsername(String username) {
        Username = username;
        return this;
    }

    public BaseRequest setPassword(String password) {
        Password = password;
        return this;
    }

    public boolean isErrored() {
        return Errored;
    }

    public String getMessage() {
        return Message;
    }

    public String getStack() {
        return Stack;
    }

    public int getRecords() {
        return Records;
    }

    public int getRecordsAffected() {
        return RecordsAffected;
    }

    /**
     * These result setters return void, so they cannot be chained; until set the values read
     * false, null and 0.
     */
    public void setErrored(boolean errored) {
        Errored = errored;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStack(String stack) {
        Stack = stack;
    }

    public void setRecords(int records) {
        Records = records;
    }

    public void setRecordsAffected(int recordsAffected) {
        RecordsAffected = recordsAffected;
    }
}
