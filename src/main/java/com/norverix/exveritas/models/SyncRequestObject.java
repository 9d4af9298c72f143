/*
 * Holds an IEXCode, an email and a password, set by chaining setters that each return the same
 * instance. It does not extend BaseRequest, and nothing here checks any of the three values.
 */
package com.norverix.exveritas.models;

public class SyncRequestObject {
    private String IEXCode;
    private String Email;
    private String Password;

    public String getIEXCode() {
        return IEXCode;
    }

    public String getEmail() {
        return Email;
    }

    public String getPassword() {
        return Password;
    }

    public SyncRequestObject setIEXCode(String IEXCode) {
        // The parameter shadows the field, so this. is required; without it IEXCode would stay
        // null.
        this.IEXCode = IEXCode;
        return this;
    }

    public SyncRequestObject setEmail(String email) {
        Email = email;
        return this;
    }

    public SyncRequestObject setPassword(String password) {
        Password = password;
        return this;
    }
}
