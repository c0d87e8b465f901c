package app.sync.model;

/**
 * A group as the farm server sends and takes it (not the local entity app.model.Group).
 */
public class Group {

    private String name;
    private String uid;

    public Group() {
    }

    public Group(String name, String uid) {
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
