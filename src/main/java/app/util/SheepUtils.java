/*
 * Static helpers for a flock-record app. They cover date arithmetic on "yyyy-MM-dd" strings, label
 * building, spinner filling, image tinting, number and currency formatting, and storage of a farm
 * logo. The class holds no fields, and each date helper builds a fresh SimpleDateFormat per call.
 * Most of them catch a ParseException by printing its trace and returning a fallback value;
 * getAgeLabel instead passes it on. Breeding timelines read their day counts from
 * WalletApplication settings and parse them as integers at the moment of use. The spinner fillers
 * drain a cursor into a list and a uid-keyed map that the caller owns, and the later key lookups
 * depend on both keeping the same order.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import selection.SheepSelectionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SheepUtils {

    public static String getTrimmedText(EditText editText) {
        // Leading and trailing whitespace is dropped, so a field holding only spaces yields an
        // empty string.
        return editText.getText().toString().trim();
    }

    public static String doubleToString(double doubleValue) {
        // Uses Double.toString, so a whole value keeps its fraction part: 3 becomes "3.0", not
        // "3".
        return doubleValue + "";
    }

    public static Spanned fromHtml(String source) {
        // The two-argument Html.fromHtml overload only exists from API 24, so older devices fall
        // back to the single-argument form, which gives legacy parsing as well.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    public static String capitalize(String value) {
        if (value == null || value.length() <= 0) return value;
        // Only the first character is upper-cased and the rest are forced to lower case, so "hELLO
        // wORLD" becomes "Hello world". The case rules of the default locale apply.
        return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
    }

    public static String formatIsoDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language is, so the result can be
        // parsed back by the other "yyyy-MM-dd" helpers here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(date);
    }

    public static String formatLongDate(String date) {
        SimpleDateFormat sdf1, sdf2 = null;
        sdf1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date date1 = null;
        try {
            // A blank value, including a lone "." as defined by isBlank, shows as "-" before any
            // parse is tried.
            if (isBlank(date)) return "-";
            // The input is read as "yyyy-MM-dd" and rewritten with the full English month name and
            // a two-digit day. If the parse fails, date still holds the caller's original text,
            // and that text is returned unchanged.
            date1 = sdf2.parse(date);
            date = sdf1.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatShortDate(String date) {
        SimpleDateFormat sdf1, sdf2 = null;
        // Same flow as formatLongDate, but the month appears as a three-letter English
        // abbreviation.
        sdf1 = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date date1 = null;
        try {
            if (isBlank(date)) return "-";
            date1 = sdf2.parse(date);
            date = sdf1.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseIsoDate(String dateString) {
        // This formatter has no explicit locale, so the default locale is used.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Starts as the current instant, so an unparseable string returns "now" rather than null.
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int indexOfSpinnerItem(Spinner spinner, String find) {
        // A null target or an empty spinner short-circuits to -1, which is the same value returned
        // when no item matches.
        if (find == null || spinner.getCount() == 0) return -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each item is compared through its toString with exact, case-sensitive equality, and
            // the first match wins.
            if (spinner.getItemAtPosition(i).
                    toString().equals(find))
                return i;
        }
        return -1;
    }

    public static boolean isVisible(ViewGroup viewGroup) {
        return viewGroup.getVisibility() == View.VISIBLE;
    }

    public static String addGestationPeriod(String dateString) {
        SimpleDateFormat formatter = null;
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing yields local midnight of the given day. The number of days comes from the
            // gestation-period setting, and a non-numeric value there throws
            // NumberFormatException, which this catch does not handle.
            Date date = formatter.parse(dateString);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(WalletApplication.getGestationPeriod()));
            // The epoch millis are passed as a Long; DateFormat.format(Object) accepts a Number
            // and formats it as that instant. A parse failure falls through to the "-" return
            // below.
            return formatter.format(calendar.getTime().getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static long getDaysRemaining(String valueDate, boolean addGestPeriod) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long diff;
        // Both branches measure from the parsed date at local midnight to the present instant. The
        // second branch first moves the date forward by the gestation-period setting.
        if (!addGestPeriod) {
            try {
                Calendar calendar = Calendar.getInstance();
                Date today = Calendar.getInstance().getTime();
                Date date = formatter.parse(valueDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                // TimeUnit.toDays truncates toward zero. A date of tomorrow, checked at 10:00
                // today, is 14 hours away and yields 0. A date 30 hours in the past yields -1.
                diff = calendar.getTime().getTime() - today.getTime();
                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                Date today = Calendar.getInstance().getTime();
                Date date = formatter.parse(valueDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(WalletApplication.getGestationPeriod()));
                diff = calendar.getTime().getTime() - today.getTime();
                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a parse failure, so an unreadable date is reported as zero days
        // remaining.
        return 0;
    }

    public static long getDaysSinceDate(String valueDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A blank date skips parsing entirely.
        if (!isBlank(valueDate)) {
            try {
                Calendar calendar = Calendar.getInstance();
                Date today = Calendar.getInstance().getTime();
                Date date = formatter.parse(valueDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                // The subtraction runs the other way from getDaysRemaining, so past dates give
                // positive counts, truncated toward zero.
                long diff = today.getTime() - calendar.getTime().getTime();
                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Both blank and unparseable input end here. With the gestation setting at "150" the
        // result is 151, one day beyond the configured period.
        return Integer.parseInt(WalletApplication.getGestationPeriod()) + 1;
    }

    public static long getDaysBetween(String valueDate, String todayDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(valueDate);
            Objects.requireNonNull(date);
            calendar.setTime(date);

            Calendar calendar1 = Calendar.getInstance();
            Date date1 = formatter.parse(todayDate);
            Objects.requireNonNull(date1);
            calendar1.setTime(date1);

            // Both values are local midnights, so the difference is todayDate minus valueDate in
            // whole days, and it is negative when valueDate comes later.
            long diff = calendar1.getTime().getTime() - calendar.getTime().getTime();
            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getDurationBetween(String valueDate, String todayDate) {
        String format = "";
        // A null start date yields "-". A parse failure instead leaves format empty and returns
        // "".
        if (valueDate == null) return "-";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(valueDate);
            Date date1 = formatter.parse(todayDate);
            // The span in milliseconds is loaded into a Calendar as though it were an instant
            // after the epoch. Counting the years past 1970, the zero-based month and the day of
            // month minus one then splits it into years, months and days.
            long elapsed = date1.getTime() - date.getTime();
            calendar.setTimeInMillis(elapsed);
            // Negative spans, where the start is after the end, are rejected before any breakdown.
            if (elapsed < 0) return "-";

            // Worked example, assuming a time zone at UTC offset zero: a 40-day span lands on
            // month index 1, day 10. That gives years 0, months 1, days 9, and the text "1 months,
            // 9 days".
            int years = calendar.get(Calendar.YEAR) - 1970;
            int months = calendar.get(Calendar.MONTH);
            int days = calendar.get(Calendar.DAY_OF_MONTH) - 1;

            if (years != 0) {
                if (months != 0) {
                    format = years + " years, " + months + " months";
                    if (days != 0) {
                        format += ", " + days + " days";
                    }
                } else if (days != 0) {
                    format += years + " years, " + days + " days";
                } else {
                    format += years + " years";
                }
            } else if (months != 0) {
                format = months + " months";
                if (days != 0) {
                    format += ", " + days + " days";
                }
            } else if (days != 0) {
                format += days + " days";
            } else {
                // A zero-length span, meaning the same date twice, is shown as "1 day" rather than
                // "0 days".
                format += "1 day";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String getTimeSince(String valueDate) {
        String format = "";
        // A null date yields "N/A" here, and a parse failure returns an empty string.
        if (valueDate == null) return "N/A";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(valueDate);
            Date todayDate = new Date();
            // The end point is the current instant, not a midnight, so the hours already passed
            // today count toward the span. The breakdown below matches getDurationBetween, but
            // this method has no sign check.
            long elapsed = todayDate.getTime() - date.getTime();
            calendar.setTimeInMillis(elapsed);

            int years = calendar.get(Calendar.YEAR) - 1970;
            int months = calendar.get(Calendar.MONTH);
            int days = calendar.get(Calendar.DAY_OF_MONTH) - 1;

            if (years != 0) {
                if (months != 0) {
                    format = years + " years, " + months + " months";
                    if (days != 0) {
                        format += ", " + days + " days";
                    }
                } else if (days != 0) {
                    format += years + " years, " + days + " days";
                } else {
                    format += years + " years";
                }
            } else if (months != 0) {
                format = months + " months";
                if (days != 0) {
                    format += ", " + days + " days";
                }
            } else if (days != 0) {
                format += days + " days";
            } else {
                format += "1 day";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String getExpectedDueDate(String heatingDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(heatingDate);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            // Adds the heat-cycle-days setting instead of the gestation period. An unreadable date
            // returns "" rather than "-".
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(WalletApplication.getHeatCycleDays()));
            return formatter.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAfterDate(String actualDate, String confirmedDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Calendar calendar1 = Calendar.getInstance();

            Date date1 = formatter.parse(actualDate);
            Objects.requireNonNull(date1);
            calendar1.setTime(date1);

            Calendar calendar2 = Calendar.getInstance();

            Date date2 = formatter.parse(confirmedDate);
            Objects.requireNonNull(date2);
            calendar2.setTime(date2);

            // The result is true only when confirmedDate falls strictly after actualDate. With
            // equal dates diff is 0, so the result is false.
            long diff = calendar2.getTime().getTime() - calendar1.getTime().getTime();
            if (diff <= 0) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure on either string counts as "after".
            return true;
        }
        return true;
    }

    public static String getCurrentDateTime() {
        String pattern = "MMMM dd, yyyy HH:mm";
        // English month names with a 24-hour clock in the default time zone, for example a time of
        // 13:05 rather than 1:05 PM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date();
        return simpleDateFormat.format(date);

    }

    public static void closeCursor(Cursor cursor) {
        // Accepts null, so callers can pass a cursor straight from a query without checking it
        // first.
        if (cursor != null)
            cursor.close();
    }

    public static String quoteAndJoin(List<String> list) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Each element is wrapped in single quotes and the results are joined by bare commas:
            // ["a","b"] gives "'a','b'". An empty list gives "". Elements are inserted exactly as
            // given.
            result.append("'").append(list.get(i)).append("'");
            if (i < list.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    public static String joinWithCommas(List<String> list) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Same joining as quoteAndJoin but with no quotes and no space after commas: ["a","b"]
            // gives "a,b".
            result.append(list.get(i));
            if (i < list.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    public static String getAgeLabel(String birthDate, String sex) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar birth = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // A parse failure is not caught here but passed to the caller as the declared
        // ParseException.
        birth.setTime(simpleDateFormat.parse(birthDate));

        long elapsed = now.getTimeInMillis() - birth.getTimeInMillis();
        // Whole days from birth to now, truncated. Exactly 365 elapsed days already counts as
        // adult in the label methods below.
        int days = (int) TimeUnit.MILLISECONDS.toDays(elapsed);

        // Only the exact string "MALE" takes the male branch. Any other value, including null or
        // lower-case "male", gets female labels.
        if ("MALE".equals(sex)) {
            return getMaleAgeLabel(days);
        } else {
            return getFemaleAgeLabel(days);
        }
    }

    public static String getFemaleAgeLabel(int days) {
        String ageLabel;
        // Fewer than 365 days is "lamb". For example, 364 gives "lamb" and 365 gives "ewe".
        if (days < 365) {
            ageLabel = "lamb";
        } else {
            ageLabel = "ewe";
        }
        return ageLabel;
    }

    public static String getMaleAgeLabel(int days) {
        String ageLabel;
        // Same 365-day threshold as getFemaleAgeLabel, with "ram" as the adult label.
        if (days < 365) {
            ageLabel = "lamb";
        } else {
            ageLabel = "ram";
        }
        return ageLabel;
    }

    public static boolean isBlank(String string) {
        // Returns true for null, for a string of only whitespace, and for a lone "." after
        // trimming, so " . " counts as blank.
        return string == null || TextUtils.isEmpty(string.trim())
                || ".".equals(string.trim());
    }

    public static void showToast(String message) {

        Toast toast = Toast.makeText(WalletApplication.getAppContext(), message, Toast.LENGTH_LONG);
        // On API 29 and below the toast's view is tinted with the accent colour. getView can
        // return null, so the view is checked before use.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.color.theme_accent);
            }
        }
        toast.show();
    }

    public static void setArchivedAppearance(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // With saturation 1 the matrix leaves colours unchanged, so the visible change comes from
        // the alpha set below.
        matrix.setSaturation(1); // 0 = grayscale, 1 = full color

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(128); // 50% transparency (255 = opaque)
    }

    public static void resetImageAppearance(ImageView imageView) {
        // Clearing the filter and restoring alpha 255 undoes both effects of
        // setArchivedAppearance.
        imageView.setColorFilter(null); // Removes the color filter
        imageView.setImageAlpha(255);   // Full opacity
    }

    /**
     * The address of a stored picture or avatar path: the "picture_base_url" setting, when set,
     * takes the place of the host the screen names (such as the stand-in on this machine).
     */
    public static String pictureUrl(String host, String path) {
        // The base and the path are concatenated with nothing between them, so the path must carry
        // any separator it needs. A base of "B" and a path of "/x.jpg" give "B/x.jpg".
        return PreferenceManager.getDefaultSharedPreferences(WalletApplication.getAppContext())
                .getString("picture_base_url", host) + path;
    }

    public static void setSheepImage(String gender, String ageLabel, ImageView imageView, String status) {
        try {
            // A null gender throws NullPointerException, and so does a null ageLabel on the male
            // branch, because a switch on a null String throws. Both are caught below, leaving the
            // image unchanged.
            if (gender.equals("MALE")) {
                switch (ageLabel) {
                    case "lamb":
                        imageView.setImageResource(R.drawable.lamb_male);
                        break;
                    case "ram":
                        imageView.setImageResource(R.drawable.ram);
                        break;
                    default:
                        // Any male label other than "lamb" or "ram" falls through to the wether
                        // drawable.
                        imageView.setImageResource(R.drawable.wether);
                }
            } else {
                if ("lamb".equals(ageLabel)) {
                    imageView.setImageResource(R.drawable.lamb_female);
                } else {
                    // Female records show the lamb drawable only for the exact label "lamb"; every
                    // other value, null included, shows the ewe drawable.
                    imageView.setImageResource(R.drawable.ewe);
                }
            }

            if ("archived".equals(status)) {
                SheepUtils.setArchivedAppearance(imageView);
            } else {
                // An ImageView dimmed by an earlier call for an archived record would stay dimmed
                // without this reset.
                SheepUtils.resetImageAppearance(imageView);
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static String generateUniqueId() {
        Date today = new Date();
        // The id is built from the epoch millisecond count, so two calls in the same millisecond
        // produce the same value.
        long uid = today.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String uidStr = String.valueOf(uid);
        // Drops the first five digits and the last digit of the millisecond count. For the
        // 13-digit value 1234567890123 that keeps indices 5 to 11, "6789012", so calls within the
        // same 10 ms produce the same id. The date prefix uses the default locale.
        return simpleDateFormat.format(today) + "_" + uidStr.substring(5, (uidStr.length() - 1));
    }

    public static String getStatusLabel(String status) {
        // An unknown status returns "". A null status throws NullPointerException, because
        // switching on a null String does.
        switch (status) {
            case "lactating":
                return "Lactating";
            case "non_lactating":
                return "Non Lactating";
            case "pregnant":
                return "Pregnant";
        }
        return "";
    }

    public static List<String> listMonthsBetween(String startDate, String endDate) {
        List<String> months = new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            // If either parse fails, that Calendar keeps the current time from getInstance, and
            // the loop runs from or to "now".
            start.setTime(formatter.parse(startDate));
            end.setTime(formatter.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The end month is excluded unless the start day of month is earlier than the end's. A
        // start on day 15 of month 1 with an end on day 10 of month 3 lists months 1 and 2. Equal
        // dates give an empty list.
        while (start.before(end)) {
            String[] datePart = formatter.format(start.getTime()).toUpperCase().split("-");
            String modifiedDate = datePart[0] + "-" + datePart[1];
            System.out.println("Modified Date: " + modifiedDate);
            months.add(modifiedDate);
            // Months are added to the same Calendar, so a start on day 31 is clamped to the last
            // day of a shorter month and stays at that clamped day from then on.
            start.add(Calendar.MONTH, 1);
        }
        return months;
    }

    public static List<String> listYearsBetween(String startDate, String endDate) {
        System.out.println("Start: " + startDate + ", End: " + endDate);
        List<String> years = new ArrayList<>();

        // The pattern holds only a year, so each input is read as the first instant of its year.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(formatter.parse(startDate));
            end.setTime(formatter.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The test includes equality, so the end year is listed: from year N to year N+2 gives
        // three entries, and equal years give one.
        while (start.before(end) || start.equals(end)) {
            String modifiedDate = formatter.format(start.getTime()).toUpperCase();
            System.out.println("Modified Date: " + modifiedDate);
            years.add(modifiedDate);
            start.add(Calendar.YEAR, 1);
        }
        return years;
    }


    public static List<String> listDaysBetween(String startDate, String endDate) {
        System.out.println("Start: " + startDate + ", End: " + endDate);
        List<String> modifiedDateList = new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(formatter.parse(startDate));
            end.setTime(formatter.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Collects month-day labels for every day strictly before the end.
        while (start.before(end)) {
            String[] dates = formatter.format(start.getTime()).toUpperCase().split("-");
            String modifiedDate = dates[1] + "-" + dates[2];
            modifiedDateList.add(modifiedDate);
            start.add(Calendar.DATE, 1);
        }
        // After the loop, start has reached the end date, and it is appended here, so both ends
        // are included. Equal dates give one entry. If start is after end, the result is just the
        // start day.
        String[] dates = formatter.format(start.getTime()).toUpperCase().split("-");
        String modifiedDate = dates[1] + "-" + dates[2];
        modifiedDateList.add(modifiedDate);
        return modifiedDateList;
    }

    public static void populateSpinnerWithTags(LinkedHashMap<String, String> retrievedMamaMap, List<String> spinnerValues, CustomSearchableSpinner spinner, Cursor cursor, String title, Context context, int genderResId) {
        if (cursor != null) {
            // Each row needs "tag_no", "name" and "uid" columns, because getColumnIndexOrThrow
            // throws IllegalArgumentException when one is missing. Rows are appended after
            // anything the caller has already put in the list and map, so a placeholder added
            // beforehand keeps position 0.
            while (cursor.moveToNext()) {
                String tagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                String tagAndNameStr = formatSheepLabel(tagNo, name, 1);
                spinnerValues.add(tagAndNameStr);
                // getSelectedKey turns a spinner position into the map's key at the same index.
                // The list and the map must therefore grow in step, and a repeated uid would
                // overwrite one map entry while the list gains two.
                retrievedMamaMap.put(uid, tagAndNameStr);
            }
            // The cursor is closed here, after draining, so callers must not reuse it. A null
            // cursor leaves the spinner's adapter and title untouched.
            SheepUtils.closeCursor(cursor);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, spinnerValues);
            spinner.setAdapter(dataAdapter);
            spinner.setTitle(title);
        }
    }

    public static void populateSpinnerWithLabels(LinkedHashMap<String, String> retrievedMap, List<String> spinnerValues, CustomSearchableSpinner spinner, Cursor cursor, String title, Context context, boolean isSales, boolean isEwe) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                String tagAndNameStr = null;
                // Sales screens show a "DEFAULT" tag as "All Ewes" or "All Sheep". Other screens
                // show every row, that tag included, as plain "tag (name)".
                if (isSales) {
                    if (isEwe) {
                        tagAndNameStr = formatEweLabel(tagNo, name, true, true);
                    } else {
                        tagAndNameStr = formatSheepLabelWithDefault(tagNo, name, true);
                    }
                } else {
                    tagAndNameStr = formatTagAndName(tagNo, name);
                }
                spinnerValues.add(tagAndNameStr);
                retrievedMap.put(uid, tagAndNameStr);
            }
            SheepUtils.closeCursor(cursor);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, spinnerValues);
            spinner.setAdapter(dataAdapter);
            spinner.setTitle(title);
        }
    }

    public static void populateSpinnerByType(LinkedHashMap<String, String> retrievedMap, List<String> spinnerValues, CustomSearchableSpinner spinner, Cursor cursor, String title, Context context, String columnName, boolean isDefault) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                String nameStr = null;
                // A null columnName throws NullPointerException. Any value other than "BREEDS" or
                // "GROUPS" shows the name as stored.
                switch (columnName) {
                    case "BREEDS":
                        nameStr = getBreedLabel(uid, name, isDefault, context);
                        break;
                    case "GROUPS":
                        nameStr = getGroupLabel(uid, name, isDefault, context);
                        break;
                    default:
                        nameStr = passThrough(name);
                }
                spinnerValues.add(nameStr);
                retrievedMap.put(uid, nameStr);
            }
            SheepUtils.closeCursor(cursor);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, spinnerValues);
            spinner.setAdapter(dataAdapter);
            spinner.setTitle(title);
        }
    }

    public static String getSelectedKey(LinkedHashMap<String, String> spinnerOptions, CustomSearchableSpinner spinner) {
        // An empty map returns null before any index is tried.
        if (spinnerOptions.size() == 0) return null;
        String selectedKey = null;
        try {
            List<String> keys = new ArrayList<>(spinnerOptions.keySet());
            // A position of -1, meaning nothing is selected, or one past the map's size, throws
            // IndexOutOfBoundsException. That exception is swallowed and the method returns null.
            selectedKey = keys.get(spinner.getSelectedItemPosition());
        } catch (Exception ignored) {

        }
        return selectedKey;
    }

    public static String getKeyForSelectedItem(LinkedHashMap<String, String> spinnerOptions, List<String> valueList, SheepSelectionItem heat) {
        if (spinnerOptions.size() == 0) return null;
        String selectedKey = null;
        try {
            List<String> keys = new ArrayList<>(spinnerOptions.keySet());
            // The selected item's label is looked up in valueList, and the key at the same index
            // is returned. If the label is absent, indexOf gives -1 and get throws, which yields
            // null; a null item also ends in null.
            int index = valueList.indexOf(heat.getLabel());
            selectedKey = keys.get(index);
        } catch (Exception ignored) {

        }
        return selectedKey;
    }

    public static String passThrough(String name) {
        return name;
    }

    public static String getGroupLabel(String uid, String name, boolean isDefault, Context context) {
        int resId;
        // The "default" uid becomes the all-groups text only when isDefault is set. Otherwise that
        // row is checked against the fixed marker name and the localized cattle-group text like
        // any other row.
        if (isDefault && "default".equals(uid)) {
            resId = R.string.all_groups;
        } else if (name.equals("ZZZZZZZZZZZZZZZ")) {
            resId = R.string.specify_group;
        } else if (name.equals(context.getString(R.string.cattle_group))) {
            resId = R.string.select_group;
        } else {
            return name;
        }
        return context.getString(resId);
    }

    public static String getBreedLabel(String uid, String name, boolean isDefault, Context context) {
        int resId;
        if (isDefault && "default".equals(uid)) {
            resId = R.string.all_breeds;
        } else if (name.equals("ZZZZZ")) {
            resId = R.string.other_specify_breed;
        } else if (name.equals(context.getString(R.string.no_breed_selected))) {
            resId = R.string.select_breed;
        } else {
            return name;
        }
        return context.getString(resId);
    }

    public static String formatEweLabel(String tagNo, String name, boolean isSales, boolean getNameOnly) {
        // Tag "A7" with name "Star" gives "A7 (Star)". A blank or "." name gives just "A7". With
        // isSales set, "DEFAULT" gives "All Ewes".
        return isSales && "DEFAULT".equals(tagNo)
                ? "All Ewes"
                : tagNo + (isBlank(name) ? "" : " (" + name + ")");
    }

    public static String formatSheepLabelWithDefault(String tagNo, String name, boolean isSales) {
        // Same as formatEweLabel except that the "DEFAULT" tag reads "All Sheep".
        return isSales && "DEFAULT".equals(tagNo)
                ? "All Sheep"
                : tagNo + (isBlank(name) ? "" : " (" + name + ")");
    }

    public static String formatSheepLabel(String tagNo, String name, int genderResId) {
        // The "DEFAULT" tag becomes "All Sheep" with no sales flag needed.
        return "DEFAULT".equals(tagNo) ?
                "All Sheep" :
                tagNo + (isBlank(name) ? "" : " (" + name + ")");
    }

    public static String formatTagAndName(String tagNo, String name) {
        // No "DEFAULT" handling here, so that tag is shown as-is.
        return tagNo + (isBlank(name) ? "" : " (" + name + ")");
    }

    public static String[] getDateRangeForPeriod(int period) {
        Calendar calendar = Calendar.getInstance();
        // Period codes: 2 to 12 mean that many months back to today; 1 means from the first of
        // this month; 0 means the whole previous month. Codes -1 to -3 give the last 7 days,
        // yesterday, or the last 14 days, all inclusive. Code -4 is today alone; -5 to -7 run 2, 7
        // or 14 days ahead. Code 15 is the previous calendar year; 16 is three years back. Any
        // other code above 12 means six years back, and anything below -7 means 21 days ahead.
        if (period > 1 && period <= 12) {
            // Each getTime call returns a separate Date, so this "today" is unaffected when the
            // calendar is moved afterwards.
            Date today = calendar.getTime();
            calendar.add(Calendar.MONTH, -period);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == 1) {
            Date today = calendar.getTime();
            calendar.set(Calendar.DATE, 1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == 0) {
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DATE, 1);
            Date start = calendar.getTime();
            // getActualMaximum is read after moving to day 1 of the previous month, so it is that
            // month's own length, such as 28 or 29 for February.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date end = calendar.getTime();
            return new String[]{formatIsoDate(start), formatIsoDate(end)};
        } else if (period == -1) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -6);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -2) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -3) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -13);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -4) {
            Date today = calendar.getTime();
            return new String[]{formatIsoDate(today), formatIsoDate(today)};
        } else if (period == -5) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 2);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == -6) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 7);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == -7) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 14);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == 15) {
            calendar.add(Calendar.YEAR, -1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            Date start = calendar.getTime();
            // December is set before getActualMaximum is read, so the end day is 31 in every case.
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = calendar.getTime();
            return new String[]{formatIsoDate(start), formatIsoDate(end)};
        } else if (period == 16) {
            Date today = calendar.getTime();
            calendar.add(Calendar.YEAR, -3);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period > 12) {
            Date today = calendar.getTime();
            calendar.add(Calendar.YEAR, -6);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 21);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        }
    }

    // Same periods as getDateRangeForPeriod, but month and year ranges start on the first day of the month or year
    public static String[] getAlignedDateRangeForPeriod(int period) {
        Calendar calendar = Calendar.getInstance();
        if (period > 1 && period <= 12) {
            Date today = calendar.getTime();
            // The day is snapped after the month shift, so period 3 called in month 7 starts on
            // day 1 of month 4.
            calendar.add(Calendar.MONTH, -period);
            calendar.set(Calendar.DATE, 1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == 1) {
            Date today = calendar.getTime();
            calendar.set(Calendar.DATE, 1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == 0) {
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DATE, 1);
            Date start = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date end = calendar.getTime();
            return new String[]{formatIsoDate(start), formatIsoDate(end)};
        } else if (period == -1) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -6);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -2) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -3) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, -13);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period == -4) {
            Date today = calendar.getTime();
            return new String[]{formatIsoDate(today), formatIsoDate(today)};
        } else if (period == -5) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 2);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == -6) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 7);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == -7) {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 14);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        } else if (period == 15) {
            calendar.add(Calendar.YEAR, -1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            Date start = calendar.getTime();
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = calendar.getTime();
            return new String[]{formatIsoDate(start), formatIsoDate(end)};
        } else if (period == 16) {
            Date today = calendar.getTime();
            calendar.add(Calendar.YEAR, -3);
            // DAY_OF_YEAR 1 moves the start to the first day of the year three years back; the
            // six-year case does the same.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else if (period > 12) {
            Date today = calendar.getTime();
            calendar.add(Calendar.YEAR, -6);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
        } else {
            Date today = calendar.getTime();
            calendar.add(Calendar.DATE, 21);
            return new String[]{formatIsoDate(today), formatIsoDate(calendar.getTime())};
        }
    }

    /**
     * From the given number of days ago to today.
     */
    public static String[] getDateRangeFromDaysAgo(int days) {
        // Zero gives today as both ends, 7 gives an eight-day inclusive span, and a negative count
        // puts the start after today.
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        calendar.add(Calendar.DATE, -days);
        return new String[]{formatIsoDate(calendar.getTime()), formatIsoDate(today)};
    }

    /**
     * Adds the configured weaning age in days to a "yyyy-MM-dd" birth date. A parse failure gives
     * an empty string.
     */
    public static String getWeaningDate(String dob) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = formatter.parse(dob);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            // The weaning-age setting is parsed as an int, and a non-numeric value throws
            // NumberFormatException, which this catch does not handle.
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(WalletApplication.getWeaningAge()));
            return formatter.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBreedingAdvice(int numberOfHeats, int numberOfLambings) {
        // Any recorded lambing gives "Needs investigation." whatever the heat count. With no
        // lambings, fewer than 2 heats suggests a pregnancy check, and 2 or more suggests checking
        // semen or fertility.
        if (numberOfHeats < 2) {
            if (numberOfLambings == 0) {
                return "Check for pregnancy or inseminate/breed.";
            } else return "Needs investigation.";
        } else {
            if (numberOfLambings == 0) {
                return "Check semen used or sheep's fertility.";
            } else return "Needs investigation.";
        }
    }

    public static String formatAgeFromDays(long days) {
        Calendar calendar = Calendar.getInstance();
        // A birth date is rebuilt by stepping back the given number of days from now. The count is
        // cast to int first, so only values within int range survive.
        calendar.add(Calendar.DATE, -((int) days));
        Date dateOfBirth = calendar.getTime();

        String format = "";

        Calendar calendar1 = Calendar.getInstance();
        Date todayDate = new Date();
        long elapsed = todayDate.getTime() - dateOfBirth.getTime();
        // Same epoch-offset breakdown as getDurationBetween. Assuming a time zone at UTC offset
        // zero, 400 days lands at year 1971, month index 1, day 5, which gives "1 years, 1 months,
        // 4 days". A count of 0 gives "1 day".
        calendar1.setTimeInMillis(elapsed);

        int years = calendar1.get(Calendar.YEAR) - 1970;
        int months = calendar1.get(Calendar.MONTH);
        int dayOfMonth = calendar1.get(Calendar.DAY_OF_MONTH) - 1;

        if (years != 0) {
            if (months != 0) {
                format = years + " years, " + months + " months";
                if (dayOfMonth != 0) {
                    format += ", " + dayOfMonth + " days";
                }
            } else if (dayOfMonth != 0) {
                format += years + " years, " + dayOfMonth + " days";
            } else {
                format += years + " years";
            }
        } else if (months != 0) {
            format = months + " months";
            if (dayOfMonth != 0) {
                format += ", " + dayOfMonth + " days";
            }
        } else if (dayOfMonth != 0) {
            format += dayOfMonth + " days";
        } else {
            format += "1 day";
        }
        return format;
    }

    public static String formatNumber(float number) {
        long truncated = (long) number;
        // Whole values print with no decimals in the app locale: 3.0f gives "3".
        if (number == truncated) {
            return String.format(WalletApplication.getAppLocale(), "%d", truncated);
        }
        //get decimal places
        String[] numberSequence = String.valueOf(number).split("\\.");
        if (numberSequence.length > 1 && numberSequence[1].length() > 2) {
            return String.format(WalletApplication.getAppLocale(), "%.2f", number);//2 decimal places
        } else {
            return String.format(WalletApplication.getAppLocale(), "%s", number);
        }
    }

    public static void setCurrencyText(TextView view, Double amount) {
        view.setText(formatCurrency(amount));

        Context context = WalletApplication.getAppContext();
        int negativeColor = context.getResources().getColor(R.color.debit_red);
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int neutralColor = context.getResources().getColor(android.R.color.black);

        // Negative amounts use the red colour, and every other amount uses the primary colour
        // before the zero test below.
        int finalColor = amount < 0 ? negativeColor : positiveColor;

        // The zero test runs last so it overrides the sign choice. -0.0 is not below zero but
        // equals zero, so it also shows in black.
        if (amount == 0) {
            finalColor = neutralColor;
        }
        view.setTextColor(finalColor);
    }

    public static void setAmountText(TextView view, Double amount, boolean currencyMustBeInFront) {
        view.setText(formatAmount(amount));

        Context context = WalletApplication.getAppContext();
        int negativeColor = context.getResources().getColor(R.color.account_red);
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int neutralColor = context.getResources().getColor(android.R.color.black);

        // Same colour rule as setCurrencyText, but with the account red for negatives and the
        // number formatted without a currency sign.
        int finalColor = amount < 0 ? negativeColor : positiveColor;

        if (amount == 0) {
            finalColor = neutralColor;
        }
        view.setTextColor(finalColor);
    }

    public static String formatCurrency(Double amount) {
        Context context = WalletApplication.getAppContext();
        // Grouping, separators and the sign's position follow the device locale. The currency
        // itself comes from the saved setting and falls back to "USD" when none is saved.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An unsaved code falls back to "USD". A saved value that is not a valid ISO 4217 code
        // makes Currency.getInstance throw IllegalArgumentException.
        Currency currency = Currency.getInstance(pref.getString(context.getString(R.string.key_default_currency), "USD"));
        numberFormat.setCurrency(currency);
        // The number of decimals is capped at the currency's own count, so a zero-decimal currency
        // shows 1234.5 rounded to a whole number.
        numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return numberFormat.format(amount);
    }

    public static String formatAmount(Double amount) {
        Context context = WalletApplication.getAppContext();
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        // The symbols object is a copy, so blanking its currency sign has no effect until it is
        // set back on the format below.
        decimalFormatSymbols.setCurrencySymbol("");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Currency currency = Currency.getInstance(pref.getString(context.getString(R.string.key_default_currency), "USD"));
        decimalFormat.setCurrency(currency);
        decimalFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());

        // setCurrency has just written the chosen currency's sign into the format's symbols, so
        // the blanked copy is applied after it. Setting it earlier would let the sign return.
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat.format(amount);
    }

    /** The free tier has no paid subscription type (see WalletApplication.getSubscriptionType). */
    public static boolean isFreeVersion(String subscriptionType) {
        // Only the exact string "premium" counts as paid. Null or any other value counts as free.
        return !"premium".equals(subscriptionType);
    }

    /** Reads an image the user picked; null when it can't be read. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream even when decoding fails. A missing file arrives as
        // FileNotFoundException, a subclass of IOException, and yields null. decodeStream also
        // returns null for data it cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Saves the farm logo, scaled to fit maxSize pixels, and returns its path; null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, int maxSize) {
        // The scale is capped at 1, so small images are never enlarged. A 2000x1000 image with
        // maxSize 500 gets scale 0.25 and becomes 500x250.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is kept at least 1 pixel. A 4000x2 image at scale 0.125 would otherwise round
        // its height to 0, which createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The file name is fixed, so each save overwrites the previous logo in the app's private
        // files directory.
        File file = new File(context.getFilesDir(), "farm_logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The saved farm logo, or null when none is saved. */
    public static Bitmap getLogoBitmap(Context context) {
        // The path comes from the preference under key_logo_path. decodeFile returns null when the
        // file at that path is gone or unreadable.
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_logo_path), null);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
