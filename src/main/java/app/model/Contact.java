/*
 * Contact is a mutable BaseEntity holding a person's name split into first, middle and last parts,
 * a nickname and a suffix, each with a plain getter and setter. Nothing joins the parts into a
 * full name or checks them, so any part may stay null. The inherited name field is kept apart from
 * these parts.
 */
package app.model;

/**
 * Contact
 */
public class Contact extends BaseEntity {

    private String firstName;
    private String nickname;
    private String lastName;
    private String middleName;
    private String suffix;

    public String getFirstName() {
        return firstName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

}
