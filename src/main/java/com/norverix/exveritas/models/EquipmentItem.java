/*
 * Holds the full record for one piece of equipment: identity and reference, protection and
 * inspection concepts, temperature, gas and dust ratings, maker and model data, area key, override
 * data, custom fields, environment scores and document references. Each setter returns this, so a
 * record is filled by one chained expression and setter order does not matter. Being Serializable,
 * the whole object, whose fields are all primitives or strings, can be written and read as one
 * unit.
 */
package com.norverix.exveritas.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a member changes it, and copies serialized before the change then fail to read back
 * with InvalidClassException.
 */
public class EquipmentItem implements Serializable {
    /**
     * Reported by getUpdated; false until setUpdated(true) is called.
     */
    private boolean Updated;
    /**
     * Key of this record; reads 0 until setPK is called.
     */
    private int PK;
    /**
     * EquipmentListItem has a field of the same name, but nothing here copies it between the two
     * classes.
     */
    private String InspectionTitle;
    /**
     * Sixteen strings, each set and read by its own matching setter and getter; none is parsed or
     * range-checked, so an AmbientTempMin of "-20" or of "abc" is kept exactly as given, and each
     * stays null until set.
     */
    private String EquipmentReference, EquipmentName, ProtectionConcept, InspectionConcept, AmbientTempMin, AmbientTempMax, EPL, GasGroup, TClassGas, TClassDustLow, ATEXCat, ApprovalType, Manufacturer, TypeModel, SerialNumber, IP;
    /**
     * Int key stored by setAreaFK; reads 0 when never set.
     */
    private int AreaFK;
    private String DustTempLow;
    private String SpecialConditions;
    /**
     * Overide is an int, not a boolean, so any value the caller passes is kept; OverideNotes is a
     * separate string set on its own.
     */
    private int Overide;
    private String OverideNotes;
    /**
     * DustGroupRequired, the two custom fields and the drawing, project, label, certificate and
     * circuit strings below behave like the rating strings: stored as given, null until set.
     */
    private String DustGroupRequired;
    private String customField1;
    private String customField2;
    /**
     * The five risk and environment scores are plain ints with no range check here; unset ones
     * read 0.
     */
    private int IgnitionRisk;
    private int EnviroCategory;
    private int Vibration;
    private int Dust;
    private int Corrosive;
    private String DrawingNo;
    private String ProjectRef;
    private String EquipmentLabelMarking;
    private String CertificateNumber;
    private String CircuitReference;
    /**
     * Primitive boolean, so an unset value reads false.
     */
    private boolean SIF;

    public String getInspectionTitle() {
        return InspectionTitle;
    }

    public EquipmentItem setInspectionTitle(String inspectionTitle) {
        InspectionTitle = inspectionTitle;
        return this;
    }

    /**
     * Example chain: new EquipmentItem().setPK(12).setEquipmentName("Pump").setAreaFK(4) yields
     * getPK 12 and getAreaFK 4, while every untouched string is still null.
     */
    public EquipmentItem setPK(int PK) {
        this.PK = PK;
        return this;
    }

    public EquipmentItem setEquipmentReference(String equipmentReference) {
        EquipmentReference = equipmentReference;
        return this;
    }

    public EquipmentItem setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
        return this;
    }

    public EquipmentItem setProtectionConcept(String protectionConcept) {
        ProtectionConcept = protectionConcept;
        return this;
    }

    public EquipmentItem setInspectionConcept(String inspectionConcept) {
        InspectionConcept = inspectionConcept;
        return this;
    }

    public EquipmentItem setAmbientTempMin(String ambientTempMin) {
        AmbientTempMin = ambientTempMin;
        return this;
    }

    public EquipmentItem setAmbientTempMax(String ambientTempMax) {
        AmbientTempMax = ambientTempMax;
        return this;
    }

    public EquipmentItem setEPL(String EPL) {
        this.EPL = EPL;
        return this;
    }

    public EquipmentItem setGasGroup(String gasGroup) {
        GasGroup = gasGroup;
        return this;
    }

    public EquipmentItem setTClassGas(String TClassGas) {
        this.TClassGas = TClassGas;
        return this;
    }

    public EquipmentItem setTClassDustLow(String TClassDustLow) {
        this.TClassDustLow = TClassDustLow;
        return this;
    }

    public EquipmentItem setATEXCat(String ATEXCat) {
        this.ATEXCat = ATEXCat;
        return this;
    }

    public EquipmentItem setApprovalType(String approvalType) {
        ApprovalType = approvalType;
        return this;
    }

    public EquipmentItem setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
        return this;
    }

    public EquipmentItem setTypeModel(String typeModel) {
        TypeModel = typeModel;
        return this;
    }

    public EquipmentItem setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
        return this;
    }

    public EquipmentItem setIP(String IP) {
        this.IP = IP;
        return this;
    }

    public EquipmentItem setAreaFK(int areaFK) {
        AreaFK = areaFK;
        return this;
    }

    public EquipmentItem setDustTempLow(String dustTempLow) {
        DustTempLow = dustTempLow;
        return this;
    }

    public EquipmentItem setSpecialConditions(String specialConditions) {
        SpecialConditions = specialConditions;
        return this;
    }

    public EquipmentItem setOveride(int overide) {
        Overide = overide;
        return this;
    }

    public EquipmentItem setOverideNotes(String overideNotes) {
        OverideNotes = overideNotes;
        return this;
    }

    public EquipmentItem setDustGroupRequired(String dustGroupRequired) {
        DustGroupRequired = dustGroupRequired;
        return this;
    }

    public EquipmentItem setCustomField1(String customField1) {
        this.customField1 = customField1;
        return this;
    }

    public EquipmentItem setCustomField2(String customField2) {
        this.customField2 = customField2;
        return this;
    }

    public EquipmentItem setIgnitionRisk(int ignition_risk) {
        IgnitionRisk = ignition_risk;
        return this;
    }

    public EquipmentItem setEnviroCategory(int enviroCategory) {
        EnviroCategory = enviroCategory;
        return this;
    }

    public EquipmentItem setVibration(int vibration) {
        Vibration = vibration;
        return this;
    }

    public EquipmentItem setDust(int dust) {
        Dust = dust;
        return this;
    }

    public EquipmentItem setCorrosive(int corrosive) {
        Corrosive = corrosive;
        return this;
    }

    public EquipmentItem setDrawingNo(String drawingNo) {
        DrawingNo = drawingNo;
        return this;
    }

    public EquipmentItem setProjectRef(String projectRef) {
        ProjectRef = projectRef;
        return this;
    }

    public EquipmentItem setSIF(boolean SIF) {
        this.SIF = SIF;
        return this;
    }

    public EquipmentItem setEquipmentLabelMarking(String equipmentLabelMarking) {
        EquipmentLabelMarking = equipmentLabelMarking;
        return this;
    }

    public EquipmentItem setCertificateNumber(String certificateNumber) {
        CertificateNumber = certificateNumber;
        return this;
    }

    public EquipmentItem setCircuitReference(String circuitReference) {
        CircuitReference = circuitReference;
        return this;
    }

    /**
     * No other setter changes this flag, so edits made through them leave it as it was.
     */
    public EquipmentItem setUpdated(boolean updated) {
        Updated = updated;
        return this;
    }

    public int getPK() {
        return PK;
    }

    public boolean getUpdated() {
        return Updated;
    }

    /**
     * Each getter returns the stored value as is; no null is turned into an empty string here.
     */
    public String getEquipmentReference() {
        return EquipmentReference;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public String getProtectionConcept() {
        return ProtectionConcept;
    }

    public String getInspectionConcept() {
        return InspectionConcept;
    }

    public String getAmbientTempMin() {
        return AmbientTempMin;
    }

    public String getAmbientTempMax() {
        return AmbientTempMax;
    }

    public String getEPL() {
        return EPL;
    }

    public String getGasGroup() {
        return GasGroup;
    }

    public String getTClassGas() {
        return TClassGas;
    }

    public String getTClassDustLow() {
        return TClassDustLow;
    }

    public String getATEXCat() {
        return ATEXCat;
    }

    public String getApprovalType() {
        return ApprovalType;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public String getTypeModel() {
        return TypeModel;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getIP() {
        return IP;
    }

    public int getAreaFK() {
        return AreaFK;
    }

    public String getDustTempLow() {
        return DustTempLow;
    }

    public String getSpecialConditions() {
        return SpecialConditions;
    }

    public int getOveride() {
        return Overide;
    }

    public String getOverideNotes() {
        return OverideNotes;
    }

    public String getDustGroupRequired() {
        return DustGroupRequired;
    }

    public String getCustomField1() {
        return customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public String getEquipmentLabelMarking() {
        return EquipmentLabelMarking;
    }

    public String getCertificateNumber() {
        return CertificateNumber;
    }

    public String getCircuitReference() {
        return CircuitReference;
    }

    public int getIgnitionRisk() {
        return IgnitionRisk;
    }

    public int getEnviroCategory() {
        return EnviroCategory;
    }

    public int getVibration() {
        return Vibration;
    }

    public int getDust() {
        return Dust;
    }

    public int getCorrosive() {
        return Corrosive;
    }

    public String getDrawingNo() {
        return DrawingNo;
    }

    public String getProjectRef() {
        return ProjectRef;
    }

    /**
     * Autoboxing yields Boolean.TRUE or Boolean.FALSE, so the result is never null and unboxing it
     * cannot throw.
     */
    public Boolean getSIF() {
        return SIF;
    }
}
