/*
 * Holds the four values one equipment list row needs: key, reference, name and inspection title.
 * Setters return this for chaining; the key starts at 0 and the strings at null.
 */
package com.norverix.exveritas.models;

public class EquipmentListItem {
    private int PK;
    private String  EquipmentReference,EquipmentName,InspectionTitle;

    /**
     * Nothing here builds one of these from an EquipmentItem, so callers copy the four values
     * across themselves.
     */
    public EquipmentListItem setPK(int PK) {
        this.PK = PK;
        return this;
    }

    public EquipmentListItem setEquipmentReference(String equipmentReference) {
        EquipmentReference = equipmentReference;
        return this;
    }

    public EquipmentListItem setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
        return this;
    }

    public EquipmentListItem setInspectionTitle(String inspectionTitle) {
        InspectionTitle = inspectionTitle;
        return this;
    }

    public int getPK() {
        return PK;
    }

    public String getEquipmentReference() {
        return EquipmentReference;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public String getInspectionTitle() {
        return InspectionTitle;
    }
}
