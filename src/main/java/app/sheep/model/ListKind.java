/*
 * Names three list kinds; each constant stores a label that toString returns and equalsName
 * compares against.
 */
package app.sheep.model;

public enum ListKind {
    BREEDS(""),
    GROUPS(""),
    CATEGORIES("");

    private final String name;

    private ListKind(String s) {
        name = s;
    }

    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }
}
