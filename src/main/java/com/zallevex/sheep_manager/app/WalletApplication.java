/*
 * Application class that, in onCreate, records the first-open time, opens the single writable
 * database and builds every table adapter on it. It then exposes the context and the adapters
 * through static getters. Everything else is static access to the default SharedPreferences: the
 * session (token, user, role, permissions), the subscription state, the farm settings with their
 * text defaults, and sync bookkeeping. The static fields are filled only in onCreate, so a getter
 * called before onCreate returns null, and the preference helpers fail on the null context.
 */
package com.zallevex.sheep_manager.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.DatabaseHelper;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;

import app.util.SheepUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The application: holds the application context, the one database and its adapters, and the
 * settings and session kept in the default shared preferences.
 */
public class WalletApplication extends Application {

    /**
     * The file name passed to DatabaseHelper.
     */
    public static final String DATABASE_NAME = "sheep_manager.db";

    /**
     * hasPermission matches these names exactly against the comma-separated entries of the stored
     * user permissions.
     */
    public static final String exportReportsPermission = "export_reports";
    public static final String farmSetupPermission = "farm_setup";
    public static final String editRecordsPermission = "edit_records";
    public static final String incomePermission = "incomes";
    public static final String expensesPermission = "expenses";
    public static final String reportPermission = "reports";
    public static final String sheepReportPermission = "sheep_report";
    public static final String eventsReportPermission = "events_report";
    public static final String transactionsReportPermission = "transactions_report";
    public static final String inseminationTrackerPermission = "insemination_tracker";
    public static final String pregnancyReportPermission = "pregnancy_report";
    public static final String EDIT_GROUP_EVENT = "edit_group_event";
    public static final String VIEW_SALES = "view_sales";

    /** Interstitial ad unit; its value is not in the sources, so no ad loads. */
    public static String adUnitId = "";

    /** When the app last went to the background; the passcode lock measures from it. */
    public static long startTimeMillis = 0;

    /**
     * The application context, set in onCreate. prefs() and every helper that takes a
     * string-resource key depend on it.
     */
    private static Context context;
    private static DatabaseHelper databaseHelper;
    /**
     * Every adapter wraps the same SQLiteDatabase opened in onCreate, so they all share one
     * connection.
     */
    private static SheepAdapter sheepAdapter;
    private static EventAdapter eventAdapter;
    private static MassEventAdapter massEventAdapter;
    private static IncomeAdapter incomeAdapter;
    private static ExpenseAdapter expenseAdapter;
    private static IncomeCategoryAdapter incomeCategoryAdapter;
    private static ExpenseCategoryAdapter expenseCategoryAdapter;
    private static BreedAdapter breedAdapter;
    private static GroupAdapter groupAdapter;
    private static TipAdapter tipAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedPreferences prefs = prefs();
        // first_open_time is written once, as a millisecond string, and later starts never
        // overwrite it.
        if (prefs.getString("first_open_time", null) == null) {
            prefs.edit().putString("first_open_time", String.valueOf(System.currentTimeMillis())).apply();
        }
        databaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        // One writable database is opened here and handed to each adapter below.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        sheepAdapter = new SheepAdapter(db);
        eventAdapter = new EventAdapter(db);
        massEventAdapter = new MassEventAdapter(db);
        incomeAdapter = new IncomeAdapter(db);
        expenseAdapter = new ExpenseAdapter(db);
        incomeCategoryAdapter = new IncomeCategoryAdapter(db);
        expenseCategoryAdapter = new ExpenseCategoryAdapter(db);
        breedAdapter = new BreedAdapter(db);
        groupAdapter = new GroupAdapter(db);
        tipAdapter = new TipAdapter(db);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }

    public static SheepAdapter getSheepAdapter() {
        return sheepAdapter;
    }

    public static EventAdapter getEventAdapter() {
        return eventAdapter;
    }

    public static MassEventAdapter getMassEventAdapter() {
        return massEventAdapter;
    }

    public static IncomeAdapter getIncomeAdapter() {
        return incomeAdapter;
    }

    public static ExpenseAdapter getExpenseAdapter() {
        return expenseAdapter;
    }

    public static IncomeCategoryAdapter getIncomeCategoryAdapter() {
        return incomeCategoryAdapter;
    }

    public static ExpenseCategoryAdapter getExpenseCategoryAdapter() {
        return expenseCategoryAdapter;
    }

    public static BreedAdapter getBreedAdapter() {
        return breedAdapter;
    }

    public static GroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public static TipAdapter getTipAdapter() {
        return tipAdapter;
    }

    /**
     * Each helper looks up the default preferences of the application context again, rather than
     * keeping a reference to them.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Turns a string resource id into its preference key, so callers pass R.string ids rather than
     * key text.
     */
    private static String pref(int key, String defValue) {
        return prefs().getString(context.getString(key), defValue);
    }

    private static boolean flag(int key, boolean defValue) {
        return prefs().getBoolean(context.getString(key), defValue);
    }

    /**
     * Returns null when the setting was never stored.
     */
    public static String getStringSetting(int key) {
        return pref(key, null);
    }

    /**
     * apply writes to disk in the background, but the next read in this process sees the new value
     * at once.
     */
    public static void putStringSetting(int key, String value) {
        prefs().edit().putString(context.getString(key), value).apply();
    }

    /** A first-sync flag: true until disableFlag turns it off. */
    public static boolean isSettingEnabled(int key) {
        return flag(key, true);
    }

    /**
     * Once a flag is false, isSettingEnabled stays false for that key, because nothing in this
     * class sets it back to true.
     */
    public static void disableFlag(int key) {
        prefs().edit().putBoolean(context.getString(key), false).apply();
    }

    /**
     * Returns null when no one is logged in. hasAccount, hasUserRole and hasPermission all branch
     * on whether the token is blank.
     */
    public static String getToken() {
        return pref(R.string.key_token, null);
    }

    public static String getAuthorizationHeader() {
        // With no stored token, string concatenation yields "Bearer null".
        return "Bearer " + getToken();
    }

    /** When the app was first opened (millis), stored once by onCreate. */
    public static String getFirstOpenTime() {
        return prefs().getString("first_open_time", null);
    }

    public static String getUserEmail() {
        return pref(R.string.key_user_email, null);
    }

    public static String getUserName() {
        return pref(R.string.key_user_name, null);
    }

    public static String getUserAvatar() {
        return pref(R.string.key_user_avatar, null);
    }

    public static boolean isSuperUser() {
        return flag(R.string.key_is_super_user, false);
    }

    public static boolean hasUserRole() {
        // True only when both the token and the stored role are non-blank.
        return !SheepUtils.isBlank(getToken()) && !SheepUtils.isBlank(pref(R.string.key_user_role, null));
    }

    /** Logged in to a farm account. */
    public static boolean hasAccount() {
        return !SheepUtils.isBlank(getToken());
    }

    /** The farm's name while logged in; pictures need a farm account. */
    public static String getFarmAccount() {
        return pref(R.string.key_farm_name, null);
    }

    /**
     * A permission is granted to a super user, when it is among the user's permissions, or when
     * nobody is logged in (the local single-user app may do everything).
     */
    public static boolean hasPermission(String permission) {
        if (SheepUtils.isBlank(getToken()) || isSuperUser()) {
            return true;
        }
        String permissions = pref(R.string.key_user_permissions, "");
        // With no token, hasPermission("incomes") is true. For a logged-in non-super user whose
        // permissions are "reports, incomes", the split on commas with surrounding whitespace
        // gives [reports, incomes]. So "incomes" is granted and "expenses" is not.
        return permissions != null && Arrays.asList(permissions.split("\\s*,\\s*")).contains(permission);
    }

    public static boolean isSubscriptionActive() {
        // Unlike most settings here, the subscription values use literal key strings rather than
        // string resources.
        return prefs().getBoolean("key_subscription_active", false);
    }

    public static void setSubscriptionActive(boolean active) {
        prefs().edit().putBoolean("key_subscription_active", active).apply();
    }

    /** The farm's subscription as the server last reported it for a farm member. */
    public static void setSubscriptionWebActive(boolean active) {
        // Kept under its own key, apart from key_subscription_active, which isSubscriptionActive
        // and getSubscriptionType read.
        prefs().edit().putBoolean("key_subscription_web_active", active).apply();
    }

    /** A farm member's account is active while the farm's subscription is. */
    public static boolean isAccountActive() {
        return prefs().getBoolean("key_subscription_web_active", false);
    }

    public static void setSubscriptionStatus(String status) {
        // Stored under a string-resource key, unlike the other subscription values.
        prefs().edit().putString(context.getString(R.string.key_subscription_status), status).apply();
    }

    /** "premium" while the subscription is active, else "free". */
    public static String getSubscriptionType() {
        return isSubscriptionActive() ? "premium" : "free";
    }

    public static String getSubscriptionToken() {
        return prefs().getString("key_subscription_token", null);
    }

    /** "text_____yyyy-MM-dd" when known, else null. */
    public static String getSubscriptionExpiry() {
        return prefs().getString("key_subscription_expiry", null);
    }

    /** True on the free tier: ads and premium prompts follow it. */
    public static boolean hasFarmAccess() {
        return !isSubscriptionActive();
    }

    public static void showSubscriptionDialog(Context ctx) {
        // The dialog only informs. Its OK button has no listener, so tapping it just dismisses the
        // dialog.
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.data_subscription_title)
                .setMessage(R.string.data_subscription_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static String getGestationPeriod() {
        // The settings are kept as strings with text defaults, so callers parse them. The defaults
        // apply until a value is stored.
        return pref(R.string.key_gestation_period, "147");
    }

    public static String getHeatCycleDays() {
        return pref(R.string.key_heat_cycle, "17");
    }

    public static String getWeaningAge() {
        // Read under a literal key, unlike the gestation and heat-cycle settings.
        return prefs().getString("key_weaning_age", "90");
    }

    public static boolean isStageTrackingEnabled() {
        return flag(R.string.key_enable_stage_tracking, false);
    }

    public static String getDefaultCurrency() {
        return pref(R.string.key_default_currency, "USD");
    }

    public static String getCurrentDateTime() {
        // Locale.US keeps the full month name in English whatever the device language. The day has
        // two digits, the year four, and the time uses the 24-hour clock.
        return new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.US).format(new Date());
    }

    public static String getLastRefreshDate() {
        return prefs().getString("key_last_refresh_date", null);
    }

    public static void updateLastRefreshDate() {
        prefs().edit().putString("key_last_refresh_date", getCurrentDateTime()).apply();
    }

    private static String today() {
        // Uses the default time zone. isSyncedToday compares this text with the stored day, so the
        // answer changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isSyncedToday() {
        return today().equals(prefs().getString("key_synced_day", null));
    }

    public static void markSyncedToday() {
        prefs().edit().putString("key_synced_day", today()).apply();
    }

    /** Stored under the key that FarmAccountActivity reads. */
    public static void setSyncError(String error) {
        prefs().edit().putString(context.getString(R.string.sync_error), error).apply();
    }

    public static void setSyncFailedIds(String ids) {
        // Stored as one string; this class does not parse or split it.
        prefs().edit().putString("key_sync_failed_ids", ids).apply();
    }

    public static String getSyncFailedIds() {
        return prefs().getString("key_sync_failed_ids", null);
    }

    public static String getDefaultRecordsPeriod() {
        // Fixed values that are never read from preferences.
        return "group_by_all";
    }

    public static String getDefaultTransactionsReportPeriod() {
        return "group_by_month";
    }

    public static String getDefaultEventsReportPeriod() {
        return "group_by_month";
    }

    public static String getDefaultInseminationReportPeriod() {
        return "inseminated_current_month";
    }

    public static String getDefaultLansaTixPeriod() {
        return "group_by_month";
    }

    public static Locale getAppLocale() {
        // The device's default locale, not a stored app setting.
        return Locale.getDefault();
    }
}
