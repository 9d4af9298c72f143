/*
 * Models one inspection question and its answer: a pass status chosen from a fixed five-entry
 * list, an optional failure note and photo, and the owning inspection id. getQ1 builds that list
 * lazily, and getQ1pos and setQ1pos map between list positions and the stored status, so getQ1
 * must run before either gives real results. The change flag records whether setQ1pos altered the
 * status.
 */
package com.norverix.exveritas.dao;

import android.app.Application;
import android.util.Log;

import com.norverix.exveritas.database.DBAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class Question_item {
    /**
     * Log messages from this class appear under DBAdapter's simple name, not this class's.
     */
    private static final String TAG = DBAdapter.class.getSimpleName();

    private int pk;
    private boolean change;
    private String description, passStatus, failedNote, photo, inspectionID;
    private boolean hasError;

    public Question_item() {
        description = "";
    }

    public Question_item(String d) {
        description = d;

    }

    /**
     * A null qu1 becomes "Pass", so a question built here always starts with a status.
     */
    public Question_item(int id, String d, String qu1,String inspID) {
        Log.d(TAG, "new Question_item " + d + " q1 " + qu1);
        pk = id;
        description = d;
        passStatus = (qu1 != null) ? qu1 : "Pass";
        change = false;
        inspectionID=inspID;
        hasError=false;
    }

    private ArrayList<String> list1;




    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFailedNote(String note) {
        this.failedNote = note;
    }

    public void setPhoto(String string) {
        this.photo = string;
    }

    public void setInspectionID(String inspectionID) {
        this.inspectionID = inspectionID;
    }

    public String getFailedNote() {
        return failedNote == null ? "" : failedNote;

    }

    public String getInspectionID() {
        return inspectionID;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPK() {
        return pk;
    }

    public String getDescription() {
        return description;
    }

    public String getPassStatus() {
        return passStatus;
    }


    /**
     * Builds list1 only on the first call; every call then returns a new array copy, so editing
     * the array leaves list1 unchanged.
     */
    public String[] getQ1(Application App) {
        if (list1 == null) {
            list1 = new ArrayList<>(Arrays.asList(new String[]{"Pass", "Fail", "Limitation", "N/A", "N/C"}));
        }

        return list1.toArray(new String[list1.size()]);
    }


    public String getQ2(Application App) {
        return failedNote;
    }

    public String getQ3(Application App) {
        return photo;
    }




    /**
     * Returns list1.indexOf of the status: "Fail" gives 1, a null status or one outside the list
     * gives -1, and 0 comes back while getQ1 has not run.
     */
    public int getQ1pos() {
        if (list1 != null) {
            if (!"".equals(passStatus)) {
                Log.d(TAG, "default q1= " + list1.indexOf(passStatus));
                return list1.indexOf(passStatus);
            } else {
                // empty status falls back to "Pass"
                Log.d(TAG, "default pass q1= " + list1.indexOf("Pass"));
                return list1.indexOf("Pass");
            }
        } else {
            return 0;
        }
    }


    /**
     * i must be 0 to 4. change is set only when the new status differs from the current one, which
     * may be unset.
     */
    public void setQ1pos(int i) {
        // Does nothing while list1 is null; with status "Pass", setQ1pos(2) stores "Limitation"
        // and sets change.
        if (list1 != null)
        if(!list1.get(i).equals(passStatus)) {
            passStatus = list1.get(i);
            change = true;
        }
    }
}
