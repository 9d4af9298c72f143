/*
 * Holds one inspection record as private fields, read through getters and written through setters
 * that each return the same instance, so a record can be built in one chained expression. Nothing
 * here parses, checks or defaults a value: dates and the GPS location stay plain strings, and the
 * flags stay ints. An unset String reads as null and an unset int as 0.
 * MultiInspectionRequestWrapper carries these records in a list.
 */
package com.norverix.exveritas.models;

public class Inspection {
    private int PK;
    private String EquipmentReference;
    private String InspectionType;
    private String ProtectionConcept;
    /**
     * Both dates are free-form strings; no format is enforced here, so whatever text is set is
     * returned unchanged.
     */
    private String DateInspected;
    private String NextInspection;
    private int InspectionAreaPK;
    /**
     * InspectedBy is an int, not a name, so a record never holds who inspected it as readable
     * text.
     */
    private int InspectedBy;
    private int FK;
    private String GPSLocation;
    /**
     * IsNew, FlagDone and Updated are ints, not booleans, and this class gives them no range. Any
     * int is stored as given, and a fresh instance holds 0 for each.
     */
    private int IsNew;
    private int FlagDone;
    private int Updated;

    public int getUpdated() {
        return Updated;
    }

    public String getProtectionConcept() {
        return ProtectionConcept;
    }

    public int getInspectionAreaPK() {
        return InspectionAreaPK;
    }

    public String getEquipmentReference() {
        return EquipmentReference;
    }

    public int getPK() {
        return PK;
    }

    public String getInspectionType() {
        return InspectionType;
    }

    public String getDateInspected() {
        return DateInspected;
    }

    public String getNextInspection() {
        return NextInspection;
    }

    public int getInspectedBy() {
        return InspectedBy;
    }

    public int getFK() {
        return FK;
    }

    public String getGPSLocation() {
        return GPSLocation;
    }

    public int getIsNew() {
        return IsNew;
    }

    public int getFlagDone() {
        return FlagDone;
    }

    /* ********************************************************************************************
    **  Setters - return this so calls can be chained
    ** ****************************************************************************************** */
    public Inspection setPK(int PK) {
        // The parameter shadows the field here, so this.PK is needed; without it the value would
        // be assigned to itself and the field would stay 0.
        this.PK = PK;
        return this;
    }

    public Inspection setUpdated(int updated) {
        Updated = updated;
        return this;
    }

    public Inspection setEquipmentReference(String equipmentReference) {
        EquipmentReference = equipmentReference;
        return this;
    }

    public Inspection setInspectionType(String inspectionType) {
        InspectionType = inspectionType;
        return this;
    }

    public Inspection setProtectionConcept(String protectionConcept) {
        ProtectionConcept = protectionConcept;
        return this;
    }

    public Inspection setDateInspected(String dateInspected) {
        DateInspected = dateInspected;
        return this;
    }

    public Inspection setNextInspection(String nextInspection) {
        NextInspection = nextInspection;
        return this;
    }

    public Inspection setInspectionAreaPK(int inspectionAreaPK) {
        InspectionAreaPK = inspectionAreaPK;
        return this;
    }

    public Inspection setInspectedBy(int inspectedBy) {
        InspectedBy = inspectedBy;
        return this;
    }

    public Inspection setFK(int FK) {
        // Same shadowing as in setPK: dropping this would leave FK unchanged at its previous
        // value.
        this.FK = FK;
        return this;
    }

    public Inspection setGPSLocation(String GPSLocation) {
        // The parameter has the field's exact name, so this. is needed here too, or GPSLocation
        // would stay null.
        this.GPSLocation = GPSLocation;
        return this;
    }

    public Inspection setIsNew(int isNew) {
        IsNew = isNew;
        return this;
    }

    public Inspection setFlagDone(int flagDone) {
        FlagDone = flagDone;
        return this;
    }
}
