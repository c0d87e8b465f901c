/*
 * Holds one event record as plain mutable data: a uid, the sheepId it refers to, a date and a
 * type, plus fields for breeding, health, weighing and kidding details. Each getter returns its
 * field as stored, and each setter overwrites that field with its argument without any check,
 * conversion or copy. Nothing in the class ties which detail fields are filled to the value of
 * type. A field that was never set stays null for strings and 0 for weighedResult and kidsTotal.
 */
package app.sync.model;

/**
 * An event as the farm server sends and takes it.
 */
public class EventItem {

    private String uid;
    /**
     * The owning sheep is referred to by this string only; the class holds no Sheep object and
     * does not check that the id names one.
     */
    private String sheepId;
    /**
     * This date, like serviceDate, deliveryDate and returnDate, is kept as text, so no format is
     * enforced and comparing two of them compares strings, not calendar days.
     */
    private String date;
    private String type;
    private String name;
    private String notes;
    private String semen;
    private String nameOfTechnician;
    private String symptoms;
    private String diagnosis;
    private String treatedBy;
    private String vaccination;
    /**
     * A float keeps about seven significant digits, so a reading such as 123.456789 comes back as
     * roughly 123.45679.
     */
    private float weighedResult;
    private String kidTagNo;
    /**
     * A plain int with no tie to kidTagNo, which holds a single string; the class does not check
     * that the two agree.
     */
    private int kidsTotal;
    private String serviceDate;
    private String deliveryDate;
    private String fatherTag;
    private String returnDate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSheepId() {
        return sheepId;
    }

    public void setSheepId(String sheepId) {
        this.sheepId = sheepId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSemen() {
        return semen;
    }

    public void setSemen(String semen) {
        this.semen = semen;
    }

    public String getNameOfTechnician() {
        return nameOfTechnician;
    }

    public void setNameOfTechnician(String nameOfTechnician) {
        this.nameOfTechnician = nameOfTechnician;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTreatedBy() {
        return treatedBy;
    }

    public void setTreatedBy(String treatedBy) {
        this.treatedBy = treatedBy;
    }

    public String getVaccination() {
        return vaccination;
    }

    public void setVaccination(String vaccination) {
        this.vaccination = vaccination;
    }

    public float getWeighedResult() {
        return weighedResult;
    }

    public void setWeighedResult(float weighedResult) {
        this.weighedResult = weighedResult;
    }

    public String getKidTagNo() {
        return kidTagNo;
    }

    public void setKidTagNo(String kidTagNo) {
        this.kidTagNo = kidTagNo;
    }

    public int getKidsTotal() {
        return kidsTotal;
    }

    public void setKidsTotal(int kidsTotal) {
        this.kidsTotal = kidsTotal;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getFatherTag() {
        return fatherTag;
    }

    public void setFatherTag(String fatherTag) {
        this.fatherTag = fatherTag;
    }

    public String getReturnDate() {
        return returnDate;
    }

    /**
     * Like the other setters, this stores a null argument as is, and getReturnDate then returns
     * null.
     */
    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }
}
