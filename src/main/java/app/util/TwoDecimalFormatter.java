package app.util;

/**
 * The empty %s adds a trailing space, so 3.14159 becomes "3.14 ".
 */
public class TwoDecimalFormatter extends p4.f_2 {
    @Override
    public String d(float value) {
        return String.format("%.2f %s", value, "");
    }
}
