package com.zallevex.sheep_manager.ui.passcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevex.sheep_manager.app.WalletApplication;

/**
 * Base of the screens behind the passcode lock. When the passcode is enabled and set and the
 * screen comes back after more than the idle time, PasscodeLockScreenActivity is opened with this
 * screen's class, action and extras; it reopens this screen once the right passcode is entered.
 */
public class PasscodeActivity extends AppCompatActivity {
    /** Idle time after which a returning screen is locked (the lock screen's back goes this far back). */
    static final long IDLE_MILLIS = 5000L;

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs.getBoolean("enabled_passcode", false) && !prefs.getString("passcode", "").isEmpty()
                && System.currentTimeMillis() - WalletApplication.startTimeMillis >= IDLE_MILLIS) {
            Intent intent = new Intent(this, PasscodeLockScreenActivity.class)
                    .setAction(getIntent().getAction())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent.putExtra("passcode_class_caller", getClass().getName()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WalletApplication.startTimeMillis = System.currentTimeMillis();
    }
}
