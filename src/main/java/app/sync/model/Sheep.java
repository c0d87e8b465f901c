/*
 * Holds one sheep record as plain mutable data: identity (uid, tagNo, name), birth and entry
 * dates, parentage, breed and group ids, stages, removal details, weight, sale amount and an image
 * string. Each getter returns its field as stored, and each setter overwrites it without a check,
 * conversion or copy. Parents are linked by tag strings, and breed and group by id strings, not by
 * object references, so the class does not check that any of them exist.
 */
package app.sync.model;

/**
 * A sheep as the farm server sends and takes it.
 */
public class Sheep {

    private String uid;
    private String tagNo;
    private String name;
    /**
     * dob, farmEntryDate and deleteDate are text, so the class enforces no date format and does
     * not check their order.
     */
    private String dob;
    private String gender;
    /**
     * addCase, deleteCase, deleteReason and status are free strings; the class does not check that
     * a status agrees with which removal fields are set.
     */
    private String addCase;
    private String deleteCase;
    private String deleteDate;
    private String deleteReason;
    private String status;
    /**
     * motherTag and fatherTag refer to other sheep by tag number, not by uid, so if a parent's
     * tagNo changes, the stored string no longer matches it.
     */
    private String motherTag;
    private String fatherTag;
    private String farmEntryDate;
    private String breedId;
    private String stage;
    private String secondStage;
    private String notes;
    /**
     * weight is a float and saleAmount a double; both read as 0 until set, so a stored 0 cannot be
     * told apart from a value that was never given.
     */
    private float weight;
    private double saleAmount;
    private String groupId;
    /**
     * The image is stored as a single string, and the class does not check its content.
     */
    private String image;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTagNo() {
        return tagNo;
    }

    public void setTagNo(String tagNo) {
        this.tagNo = tagNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddCase() {
        return addCase;
    }

    public void setAddCase(String addCase) {
        this.addCase = addCase;
    }

    public String getDeleteCase() {
        return deleteCase;
    }

    public void setDeleteCase(String deleteCase) {
        this.deleteCase = deleteCase;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMotherTag() {
        return motherTag;
    }

    public void setMotherTag(String motherTag) {
        this.motherTag = motherTag;
    }

    public String getFatherTag() {
        return fatherTag;
    }

    public void setFatherTag(String fatherTag) {
        this.fatherTag = fatherTag;
    }

    public String getFarmEntryDate() {
        return farmEntryDate;
    }

    public void setFarmEntryDate(String farmEntryDate) {
        this.farmEntryDate = farmEntryDate;
    }

    public String getBreedId() {
        return breedId;
    }

    public void setBreedId(String breedId) {
        this.breedId = breedId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getSecondStage() {
        return secondStage;
    }

    public void setSecondStage(String secondStage) {
        this.secondStage = secondStage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
