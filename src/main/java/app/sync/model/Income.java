/*
 * Holds one income record as plain mutable data, with getters that return each field and setters
 * that overwrite it without any check or copy. Its fields match the expense record, except that
 * incomeCategoryId takes the place of the expense category id and an extra sheepId lets an income
 * name one sheep.
 */
package app.sync.model;

/**
 * An income as the farm server sends and takes it.
 */
public class Income {

    private String uid;
    private String name;
    private String type;
    /**
     * amount is a double and quantity a float, both 0 until set; double arithmetic can leave small
     * rounding errors in sums of decimal amounts.
     */
    private double amount;
    private String date;
    private String receiptNo;
    private String notes;
    private String incomeCategoryId;
    /**
     * Only an id string, which stays null unless set; the class does not check that it names an
     * existing sheep.
     */
    private String sheepId;
    private float quantity;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getIncomeCategoryId() {
        return incomeCategoryId;
    }

    public void setIncomeCategoryId(String incomeCategoryId) {
        this.incomeCategoryId = incomeCategoryId;
    }

    public String getSheepId() {
        return sheepId;
    }

    public void setSheepId(String sheepId) {
        this.sheepId = sheepId;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }
}
