/*
 * Holds one equipment lookup entry: two separate int keys, PK and ID, plus maker, model,
 * certification and rating strings. Each setter returns this so entries are built by chaining, and
 * each getter returns the stored value unchanged.
 */
package com.norverix.exveritas.models;

public class EquipmentLookup {
    /**
     * PK and ID are independent fields with separate setters; setting one never changes the other,
     * so a caller that reads both has to set both.
     */
    private int PK;
    private int ID;
    /**
     * These nine strings stay null until set and none is parsed or checked, so a TempClass of "T4"
     * comes back exactly as stored.
     */
    private String Manufacturer;
    private String Model;
    private String Atex;
    private String CertNumber;
    private String ExClass;
    private String GasGroup;
    private String TempClass;
    private String IPRating;
    private String IST;

    /**
     * Example: new EquipmentLookup().setPK(5).setID(9).setModel("X") gives getPK 5, getID 9 and
     * getModel "X", and null from every other string getter.
     */
    public EquipmentLookup setPK(int PK) {
        this.PK = PK;
        return this;
    }

    public int getPK() {
        return PK;
    }

    public int getID() {
        return ID;
    }

    public EquipmentLookup setID(int ID) {
        this.ID = ID;
        return this;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public String getModel() {
        return Model;
    }

    public String getAtex() {
        return Atex;
    }

    public String getCertNumber() {
        return CertNumber;
    }

    public String getExClass() {
        return ExClass;
    }

    public String getGasGroup() {
        return GasGroup;
    }

    public String getTempClass() {
        return TempClass;
    }

    public String getIPRating() {
        return IPRating;
    }

    public String getIST() {
        return IST;
    }

    public EquipmentLookup setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
        return this;
    }

    public EquipmentLookup setModel(String model) {
        Model = model;
        return this;
    }

    public EquipmentLookup setAtex(String atex) {
        Atex = atex;
        return this;
    }

    public EquipmentLookup setCertNumber(String certNumber) {
        CertNumber = certNumber;
        return this;
    }

    public EquipmentLookup setExClass(String exClass) {
        ExClass = exClass;
        return this;
    }

    public EquipmentLookup setGasGroup(String gasGroup) {
        GasGroup = gasGroup;
        return this;
    }

    public EquipmentLookup setTempClass(String tempClass) {
        TempClass = tempClass;
        return this;
    }

    public EquipmentLookup setIPRating(String IPRating) {
        this.IPRating = IPRating;
        return this;
    }

    public EquipmentLookup setIST(String IST) {
        this.IST = IST;
        return this;
    }
}
