/*
 * Carries Inspection records on top of BaseRequest. The list starts null, and setInspections
 * returns void, so it does not chain.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiInspectionRequestWrapper extends BaseRequest {
    private ArrayList<Inspection> Inspections;

    public ArrayList<Inspection> getInspections() {
        return Inspections;
    }

    public void setInspections(ArrayList<Inspection> inspections) {
        Inspections = inspections;
    }
}
