package com.zallevex.sheep_manager.ui.sync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SignupFragment under the window's action bar, as LoginActivity hosts the log-in form.
 */
public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.showAccountFragment(this, savedInstanceState, SignupFragment.newInstance());
    }
}
