/*
 * Declares a one-method callback through which a String result is delivered to whoever implements
 * it.
 */
package app.lansatix;

public interface ReportCallback {
    void onResult(String result);
}
