/*
 * Holds one event record that, unlike the single-sheep event, has no sheepId or per-animal fields,
 * only uid, date, type, name, notes and vaccination. Getters return the stored strings and setters
 * overwrite them without any check, so unset fields read as null.
 */
package app.sync.model;

/**
 * A mass event as the farm server sends and takes it.
 */
public class MassEvent {

    private String uid;
    /**
     * The date is kept as text, and no format is checked here.
     */
    private String date;
    private String type;
    private String name;
    private String notes;
    private String vaccination;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getVaccination() {
        return vaccination;
    }

    public void setVaccination(String vaccination) {
        this.vaccination = vaccination;
    }
}
