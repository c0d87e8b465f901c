/*
 * Owner holds a person's first name, last name and phone as free text with plain accessors, on top
 * of BaseEntity's id, name and timestamps. A second set of accessors reuses the same three fields
 * for a note, so one Owner cannot hold a person and a note at once: setting a title replaces the
 * last name. The date is plain text and is never parsed.
 */
package app.model;

/**
 * Owner
 */
public class Owner extends BaseEntity {

    private String firstName;
    private String lastName;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    // A note: its title, message and date are kept in lastName, phone and firstName.
    public String getTitle() {
        return lastName;
    }

    public void setTitle(String title) {
        this.lastName = title;
    }

    public String getMessage() {
        return phone;
    }

    public void setMessage(String message) {
        this.phone = message;
    }

    public String getDate() {
        return firstName;
    }

    public void setDate(String date) {
        this.firstName = date;
    }
}
