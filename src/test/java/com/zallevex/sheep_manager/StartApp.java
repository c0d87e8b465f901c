package com.zallevex.sheep_manager;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import farmserver.FarmServer;

/**
 * The host's part of the start command (see README): Robolectric has created WalletApplication
 * from the manifest; this starts the farm server stand-in on this machine, points the address
 * settings (API and pictures) at it, opens the launcher activity as Android would and prints what
 * its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        FarmServer server = new FarmServer();
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", server.baseUrl())
                    .putString("picture_base_url", server.pictureBaseUrl()).commit();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            StringBuilder screen = new StringBuilder("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")\n");
            print(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
