// Stand-in for a rate-this-app dialog library that the registry doesn't serve. It keeps the
// install time and the launch count in SharedPreferences and asks once, after the configured
// number of days or launches, with a plain AlertDialog.
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

public class RateThisApp {
    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL = "install_date";
    private static final String KEY_LAUNCHES = "launch_times";
    private static final String KEY_ASKED = "asked";
    private static Config config = new Config(7, 10);

    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    /** Counts one launch; the first call records the install time. */
    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL)) editor.putLong(KEY_INSTALL, System.currentTimeMillis());
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL, System.currentTimeMillis())) / 86_400_000L;
        if (prefs.getBoolean(KEY_ASKED, false)
                || (days < config.installDays && prefs.getInt(KEY_LAUNCHES, 0) < config.launchTimes)) return false;
        prefs.edit().putBoolean(KEY_ASKED, true).apply();
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the app, please take a moment to rate it.")
                .setPositiveButton("Rate now", null)
                .setNegativeButton("No, thanks", null)
                .show();
        return true;
    }
}
