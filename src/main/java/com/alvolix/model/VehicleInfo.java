/*
 * Carries one vehicle registration record as plain text fields. Gson fills it from the lookup
 * response by the JSON keys in the annotations, so those keys must match the server's names
 * exactly, case included, while the Java field names can change freely. Every value, including
 * dates, stays a String and is never parsed or checked. Being Serializable lets a record travel
 * through Intent extras and saved state.
 */
package com.alvolix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleInfo implements Serializable {
    /**
     * A key missing from the JSON leaves its field null, so any getter can return null.
     */
    @SerializedName("ChassisNo")
    private String chassisNo;
    @SerializedName("EngineNo")
    private String engineNo;
    /**
     * The expiry dates come in whatever text format the server sends; nothing here parses or
     * normalises them.
     */
    @SerializedName("FitnessUpto")
    private String fitnessUpto;
    @SerializedName("FuelType")
    private String fuelType;
    @SerializedName("InsuranceUpto")
    private String insuranceUpto;
    @SerializedName("MakerModel")
    private String makerModel;
    @SerializedName("OwnerName")
    private String ownerName;
    @SerializedName("RegistrationNo")
    private String registrationNo;
    @SerializedName("RegistrationDate")
    private String registrationDate;
    @SerializedName("RegistrationAuthority")
    private String registrationAuthority;
    @SerializedName("VehicleClass")
    private String vehicleClass;

    /**
     * Gson builds instances through this no-argument constructor before writing the fields one by
     * one.
     */
    public VehicleInfo() {
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getFitnessUpto() {
        return fitnessUpto;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getInsuranceUpto() {
        return insuranceUpto;
    }

    public String getMakerModel() {
        return makerModel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }


    /**
     * Setters store the value as given, null included, with no trimming or validation.
     */
    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setFitnessUpto(String fitnessUpto) {
        this.fitnessUpto = fitnessUpto;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public void setInsuranceUpto(String insuranceUpto) {
        this.insuranceUpto = insuranceUpto;
    }

    public void setMakerModel(String makerModel) {
        this.makerModel = makerModel;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegistrationAuthority(String registrationAuthority) {
        this.registrationAuthority = registrationAuthority;
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }
}
