/*
 * Currency2 describes a currency by its ISO 4217 code, a display name and minorUnitFactor, the
 * count of smallest units in one main unit. Shared instances are built once as static fields. Two
 * instances are equal, and hash alike, when their codes match, so US_DOLLAR equals USD although
 * their display names differ. toString prefers the display name and falls back to the code.
 */
package app.model;

public class Currency2 extends BaseEntity {

    public enum Standard {
        ISO4217
    }

    /**
     * JPY gets a factor of 1, so 500 minor units are 500 yen, while for USD 500 minor units are
     * 5.00 dollars.
     */
    public static Currency2 US_DOLLAR = new Currency2("US Dollars", "USD", 100);
    public static Currency2 USD = new Currency2("", "USD", 100);
    public static Currency2 EUR = new Currency2("", "EUR", 100);
    public static Currency2 GBP = new Currency2("", "GBP", 100);
    public static Currency2 CHF = new Currency2("", "CHF", 100);
    public static Currency2 CAD = new Currency2("", "CAD", 100);
    public static Currency2 JPY = new Currency2("", "JPY", 1);
    public static Currency2 AUD = new Currency2("", "AUD", 100);

    private String symbol;
    private Standard standard;
    private String format = "";
    private String displayName;
    private String code;
    /**
     * The constructor does not set this, so it stays 0 until setRoundingScale is called.
     */
    private int roundingScale;
    // The number of smallest currency units. So for USD that would be 100. EUR: 100. JPY: 1
    private int minorUnitFactor;

    public Currency2(String displayName, String code, int minorUnitFactor) {
        this.standard = Standard.ISO4217;
        this.displayName = displayName;
        this.code = code;
        this.setMinorUnitFactor(minorUnitFactor);
    }


    public String getSymbol() {
        return symbol;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormat() {
        return format;
    }

    public String getCode() {
        return code;
    }

    public Standard getStandard() {
        return standard;
    }

    public int getRoundingScale() {
        return roundingScale;
    }

    public int getMinorUnitFactor() {
        return minorUnitFactor;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStandard(Standard standard) {
        this.standard = standard;
    }

    public void setRoundingScale(int roundingScale) {
        this.roundingScale = roundingScale;
    }

    public void setMinorUnitFactor(int minorUnitFactor) {
        this.minorUnitFactor = minorUnitFactor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means only exact Currency2 instances compare equal; a
        // null code makes equals and hashCode throw NullPointerException.
        if (o == null || getClass() != o.getClass()) return false;

        Currency2 that = (Currency2) o;
        return code.equals(that.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {

        // An empty display name counts as missing, so USD prints as USD while US_DOLLAR prints as
        // US Dollars.
        if (this.displayName != null && !this.displayName.isEmpty()) {
            return this.displayName;
        } else {
            return this.code;
        }
    }
}
