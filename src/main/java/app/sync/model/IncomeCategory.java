package app.sync.model;

/**
 * An income category as the farm server sends and takes it.
 */
public class IncomeCategory {

    private String name;
    private String uid;

    public IncomeCategory() {
    }

    public IncomeCategory(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
