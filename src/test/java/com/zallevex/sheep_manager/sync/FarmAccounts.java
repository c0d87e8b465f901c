package com.zallevex.sheep_manager.sync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.ui.sync.LoginFragment;
import com.zallevex.sheep_manager.ui.sync.SignupFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.sync.ApiClient;
import app.sync.SyncDataCollector;
import farmserver.FarmServer;

/** Farm accounts on the server stand-in, made through the app's own API and session code. */
public final class FarmAccounts {
    static final String PASSWORD = "secret-1";

    /** The server's subscription check, paid by code among the tests alone. */
    static class PaidFarmServer extends FarmServer {
        @Override
        protected boolean subscriptionActive(String email) {
            return true;
        }
    }

    public static FarmServer start(FarmServer server) throws Exception {
        // A process has one database; Robolectric opens one per test, so the collector's adapters,
        // taken once per process, are taken again.
        for (Field field : SyncDataCollector.class.getDeclaredFields()) {
            if (DatabaseAdapter.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                field.set(null, field.getType().getMethod("getInstance").invoke(null));
            }
        }
        server.start();
        Context context = WalletApplication.getAppContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_base_url", server.baseUrl()).commit();
        return server;
    }

    /** Signs a farm up as the sign-up screen does and keeps its session. */
    public static void signUp(String email) throws IOException {
        SignupFragment.saveSession(ApiClient.getInstance().getApi()
                .signUp("Ann", email, "Green Farm", PASSWORD, PASSWORD, "KES", true, null, false, 147, 17)
                .execute().body());
    }

    /** Logs in as the log-in screen does and keeps the session. */
    static void logIn(String email) throws IOException {
        LoginFragment.saveSession(ApiClient.getInstance().getApi()
                .login(email, PASSWORD, WalletApplication.getFirstOpenTime()).execute().body());
    }

    /** Runs the main looper until the app's calls to the server have come back. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
