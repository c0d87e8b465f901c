package app.sync.model;

/**
 * A record that was deleted on the farm server.
 */
public class DeletedRecord {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
