package com.zallevex.sheep_manager.ui.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

import billing.BillingClient;

/**
 * The subscription screen, opened by the log-in screen and the farm account while the
 * subscription is not active. It asks the app store's billing whether the subscription is owned
 * and offers to buy it; an owned subscription stores its purchase token, turns the subscription
 * on and goes on to sign up (or back to the farm account of a logged-in user).
 */
public class SubscriptionActivity extends AppCompatActivity {
    static final String PRODUCT_ID = "farm_subscription";

    private BillingClient billing;
    private TextView status;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        getSupportActionBar().setTitle(R.string.account_subscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        status = findViewById(R.id.subscriptionStatus);
        message = findViewById(R.id.subscriptionMessage);
        findViewById(R.id.btnSubscribe).setOnClickListener(this::subscribe);
        billing = new BillingClient(this);
        showSubscription();
    }

    private void showSubscription() {
        String token = billing.getSubscriptionToken(PRODUCT_ID);
        if (token != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("key_subscription_token", token).apply();
            WalletApplication.setSubscriptionActive(true);
            Class<?> next = WalletApplication.hasAccount() ? FarmAccountActivity.class : SignupActivity.class;
            startActivity(new Intent(this, next));
            finish();
        } else {
            status.setText(R.string.not_active);
        }
    }

    private void subscribe(View view) {
        if (billing.launchPurchase(this, PRODUCT_ID) == BillingClient.OK) {
            showSubscription();
        } else {
            message.setText(R.string.account_billing_unavailable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
