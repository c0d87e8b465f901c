/*
 * Walks the user through choosing a new passcode on the same lock screen layout. When
 * "enabled_passcode" is set, the current code must first match the stored "passcode" preference.
 * Next a new code is entered and then repeated. Matching entries finish with RESULT_OK and the
 * code in the "passcode" extra. A mismatch returns to the new-code step. Nothing is written to
 * preferences here, so storing the code is left to whoever receives the result.
 */
package com.zallevex.sheep_manager.ui.passcode;

import app.util.SheepUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevex.sheep_manager.R;

public class PasscodePreferenceActivity extends AppCompatActivity implements KeyboardFragment.PasscodeEnteredListener {
    /**
     * First entry of the new code, kept while awaiting the repeat; null after a failed
     * confirmation.
     */
    private String firstEntry;
    private TextView label;
    private boolean verifyingOld;
    private boolean awaitingConfirmation = false;

    @Override
    public void onPasscodeEntered(String passcode) {
        String savedPasscode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("passcode", "");

        // States run in order: verify old code, enter new code, confirm new code.
        if (verifyingOld) {
            if (passcode.equals(savedPasscode)) {
                verifyingOld = false;
                label.setText(R.string.label_new_passcode);
            } else {
                SheepUtils.showToast(getString(R.string.toast_wrong_passcode));
            }

        } else if (awaitingConfirmation) {
            if (firstEntry.equals(passcode)) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("passcode", passcode));
                finish();
            } else {
                SheepUtils.showToast(getString(R.string.toast_invalid_passcode_confirmation));
                // A failed confirmation goes back to entering a new code, not to verifying the old
                // one.
                firstEntry = null;
                awaitingConfirmation = false;
                label.setText(R.string.label_new_passcode);
            }

        } else {
            firstEntry = passcode;
            awaitingConfirmation = true;

            label.setText(R.string.label_confirm_passcode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.passcode_lockscreen);

        label = findViewById(R.id.passcode_label);
        // Old-code verification only applies when a passcode is already enabled; otherwise the
        // first entry is taken as the new code.
        verifyingOld = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("enabled_passcode", false);

        if (verifyingOld) label.setText(R.string.label_old_passcode);

    }
}
