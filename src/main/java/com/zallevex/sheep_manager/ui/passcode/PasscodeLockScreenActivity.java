/*
 * Lock screen that hosts the keypad and compares each entered code with the "passcode" string in
 * default shared preferences. The "disable_passcode" extra picks the mode. In disable mode a match
 * returns RESULT_OK and back returns RESULT_CANCELED. Otherwise a match records the unlock time in
 * WalletApplication.startTimeMillis and relaunches the activity class named by the
 * "passcode_class_caller" extra in a fresh task, keeping the original action and extras. A wrong
 * code only shows a toast.
 */
package com.zallevex.sheep_manager.ui.passcode;

import app.util.SheepUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

public class PasscodeLockScreenActivity extends AppCompatActivity implements KeyboardFragment.PasscodeEnteredListener {
    @Override
    public void onPasscodeEntered(String passcode) {
        // An unset preference reads as the empty string.
        String savedPasscode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("passcode", "");

        if (passcode.equals(savedPasscode)) {
            if ("disable_passcode".equals(getIntent().getStringExtra("disable_passcode"))) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                WalletApplication.startTimeMillis = System.currentTimeMillis();

                // The clear-task flags start the caller in a new task, which drops this lock
                // screen from the back stack.
                startActivity(new Intent().setClassName(this, getIntent().getStringExtra("passcode_class_caller"))
                        .setAction(getIntent().getAction())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtras(getIntent().getExtras()));
            }
        } else {
            SheepUtils.showToast(getString(R.string.toast_wrong_passcode));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        if ("disable_passcode".equals(getIntent().getStringExtra("disable_passcode"))) {
            finish();
        } else {
            WalletApplication.startTimeMillis = System.currentTimeMillis() - 5000L;
            // In lock mode back cannot leave through this activity: it opens the home screen
            // instead of finishing.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.passcode_lockscreen);
    }
}
