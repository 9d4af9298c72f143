/*
 * Describes one inspection area as public mutable fields with no methods, so callers read and
 * write them directly and nothing checks a value. Apart from the int PK, every field is a String,
 * the ambient temperature range bounds among them. Numbers therefore arrive as text, and an unset
 * field is null.
 */
package com.norverix.exveritas.models;

public class InspectionArea {
    public int PK;
    public String FK;
    public String Title;
    public String Frequency;
    public String Type;
    public String GasAreaClassificationZone;
    public String DustAreaClassification;
    public String GasDustALL;
    public String TemperatureClassificationRequired;
    public String AmbientTemperatureRangeHigh;
    public String AmbientTemperatureRangeLow;
    public String ExplosionRiskAssessment;
    public String GasGroupRequired;
    public String DustGroupRequired;
    public String CorrosionRequirements;
    public String IPRequirements;
    public String ApprovalType;
    public String ProhibitedMaterials;
    public String MitigationSystemsUsed;
    public String ProtectiveSystemsUsed;
    public String DetectionShutDownSystemsUsed;
    public String DustLayerTemperatureLow;
    public String DustIgnitionTemperatureRequiredLow;
    public String customField1;
    public String customField2;
}
