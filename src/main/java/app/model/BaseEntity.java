/*
 * BaseEntity gives every model an id, a name and creation and update timestamps, and bases
 * equality and hashing on the id alone. The id is made lazily: the first call to getId, equals or
 * hashCode on an entity with no id assigns a random one, so setId must come first when a row
 * already has a stored id.
 */
package app.model;

import app.util.TimeUtils;

import java.sql.Timestamp;
import java.util.UUID;

public abstract class BaseEntity {

    private String id;
    private String name;

    /**
     * Both stamps are taken from TimeUtils.now when the object is built.
     */
    protected Timestamp createdAt = TimeUtils.now();
    protected Timestamp updatedAt = TimeUtils.now();

    public static String generateId() {
        // A random UUID with its dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        if (id == null) {
            id = generateId();
        }
        return id;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseEntity)) return false;
        BaseEntity that = (BaseEntity) o;
        return getId().equals(that.getId());
    }

    public void setName(String mName) {
        this.name = mName;
    }

    /** The adapters keep a row's sync status in name. */
    public String getSyncStatus() {
        return name;
    }

    /**
     * Writes the same field as setName, so the two overwrite each other.
     */
    public void setSyncStatus(String syncStatus) {
        this.name = syncStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

}
