package app.util;

/**
 * The cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
 */
public class IntegerFormatter extends p4.f_2 {
    @Override
    public String d(float value) {
        return String.valueOf((int) value);
    }
}
