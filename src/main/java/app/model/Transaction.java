/*
 * Transaction is a mutable BaseEntity of descriptive text, address and contact fields, plus a
 * linked Animal, a weight, notes and a count, each behind a plain getter and setter. Nothing is
 * checked or formatted, so addresses, emails and numbers are stored exactly as given, and text
 * fields never set stay null.
 */
package app.model;

/**
 * Transaction
 */
public class Transaction extends BaseEntity {

    private String title;
    private String reference;
    private String code;
    private String description;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String region;
    private String country;
    /**
     * Also the source of getKidsTagNo, so one record cannot keep both a phone number and the
     * lambs' tags.
     */
    private String phone;
    private String fax;
    private String email;
    private String website;
    /**
     * Held by reference, so later changes to that Animal show through getAnimal.
     */
    private Animal animal;
    /**
     * A float, while Animal keeps weight as a double, so copying a weight from an Animal into this
     * field can lose precision.
     */
    private float weight;
    private String notes;
    /**
     * Defaults to 0 when never set.
     */
    private int count;

    public void setState(String state) {
        this.state = state;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    public String getRegion() {
        return region;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getCount() {
        return count;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public String getNotes() {
        return notes;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public Animal getAnimal() {
        return animal;
    }

    public String getCountry() {
        return country;
    }

    public String getFax() {
        return fax;
    }

    public String getDescription() {
        return description;
    }
    
    public String getReference() {
        return reference;
    }

    public String getCode() {
        return code;
    }

    public float getWeight() {
        return weight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The lambs' tags are kept in phone. */
    public String getKidsTagNo() {
        // Returns null until setPhone has been called.
        return getPhone();
    }
}
