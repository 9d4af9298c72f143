/*
 * Holds one answered question: its own key, the FK it belongs under, the question text, pass/fail
 * status, failure photo and note, severity and an int updated value. Each setter returns this, so
 * an instance is built in one chained expression, e.g. new
 * AnsweredInspectionQuestion().setPK(3).setFK(7).setPassFailStatus("Fail"). Unset ints read 0 and
 * unset strings null.
 */
package com.norverix.exveritas.models;

public class AnsweredInspectionQuestion {
    private int PK;
    private int FK;
    private String QUESTION;
    private String PassFailStatus;
    private String FailedPhoto;
    private String FailedNote;
    private String Severity;
    private int Updated;

    public int getUpdated() {
        return Updated;
    }

    public int getPK() {
        return PK;
    }

    public int getFK() {
        return FK;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public String getPassFailStatus() {
        return PassFailStatus;
    }

    public String getFailedPhoto() {
        return FailedPhoto;
    }

    public String getFailedNote() {
        return FailedNote;
    }

    public String getSeverity() {
        return Severity;
    }

    /**
     * Returning this instead of void is what allows the chained calls; changing a setter to void
     * would break every chain that uses it.
     */
    public AnsweredInspectionQuestion setPK(int PK) {
        this.PK = PK;
        return this;
    }

    public AnsweredInspectionQuestion setFK(int FK) {
        this.FK = FK;
        return this;
    }

    public AnsweredInspectionQuestion setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
        return this;
    }

    public AnsweredInspectionQuestion setPassFailStatus(String passFailStatus) {
        PassFailStatus = passFailStatus;
        return this;
    }

    public AnsweredInspectionQuestion setFailedPhoto(String failedPhoto) {
        FailedPhoto = failedPhoto;
        return this;
    }

    public AnsweredInspectionQuestion setFailedNote(String failedNote) {
        FailedNote = failedNote;
        return this;
    }

    public AnsweredInspectionQuestion setSeverity(String severity) {
        Severity = severity;
        return this;
    }

    public AnsweredInspectionQuestion setUpdated(int updated) {
        Updated = updated;
        return this;
    }
}
