/*
 * Reports home screen whose buttons each open one report activity after checking the user's
 * permission for it, or otherwise show a toast naming the missing permission. When
 * WalletApplication.hasFarmAccess() is true, the events, weight and insemination buttons show the
 * premium prompt instead. If the user email is also blank, an interstitial ad is loaded in
 * onCreate and shown after the sheep and transactions buttons. interstitialAd is the only shared
 * state: null until loading succeeds, set back to null on failure, and checked before every show.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.util.SheepUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.ui.common.BaseDrawerActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ReportActivity extends BaseDrawerActivity {
    @BindView(R.id.btn_cattle)
    AppCompatButton btnCattle;
    @BindView(R.id.btn_events)
    AppCompatButton btnEvents;
    @BindView(R.id.btn_transactions)
    AppCompatButton btnTransactions;
    @BindView(R.id.btn_inseminations)
    AppCompatButton btnInsemination;
    @BindView(R.id.btn_pregnancies)
    AppCompatButton btnPregnancies;
    @BindView(R.id.btn_weight)
    AppCompatButton btnWeight;

    /**
     * Set asynchronously by the load callback in onCreate, so it may still be null when a button
     * is tapped.
     */
    private InterstitialAd interstitialAd;

    /**
     * The initialization result is ignored, and ad loading in onCreate does not wait for it.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * The hasFarmAccess check comes before the permission check, so those users see the premium
     * prompt even when they have the events permission.
     */
    private void onEventsClick(View v) {
        if (WalletApplication.hasFarmAccess()) {
            showPremiumPrompt();
            return;
        }
        if (WalletApplication.hasPermission(WalletApplication.eventsReportPermission)) {
            Intent intent = new Intent(ReportActivity.this, EventsReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.eventsReportPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Opens the sheep report or shows the refusal toast. The ad condition is checked afterwards
     * either way, so an ad can follow a refusal too.
     */
    private void onCattleClick(View v) {
        if (WalletApplication.hasPermission(WalletApplication.sheepReportPermission)) {
            Intent intent = new Intent(ReportActivity.this, com.zallevex.sheep_manager.ui.reports.SheepReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.sheepReportPermission + getString(R.string.ask_farm_owner));
        }

        // Shows an ad only under the same condition that loaded it in onCreate.
        if (WalletApplication.hasFarmAccess() && SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            if (interstitialAd != null) {
                interstitialAd.show(ReportActivity.this);
            } else {
                Log.d("ReportActivity", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    private void onTransactionsClick(View v) {
        if (WalletApplication.hasPermission(WalletApplication.transactionsReportPermission)) {
            Intent intent = new Intent(ReportActivity.this, TransactionsReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.transactionsReportPermission + getString(R.string.ask_farm_owner));
        }

        // Same ad step as the sheep button, run after either the launch or the refusal toast.
        if (WalletApplication.hasFarmAccess() && SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            if (interstitialAd != null) {
                interstitialAd.show(ReportActivity.this);
            } else {
                Log.d("ReportActivity", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * No permission is named for the weight report alone, so the app-level report permission
     * applies.
     */
    private void onWeightClick(View v) {
        if (WalletApplication.hasFarmAccess()) {
            showPremiumPrompt();
            return;
        }
        if (WalletApplication.hasPermission(WalletApplication.reportPermission)) {
            Intent intent = new Intent(ReportActivity.this, LansaTixActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.reportPermission + getString(R.string.ask_farm_owner));
        }
    }

    private void onInseminationClick(View v) {
        if (WalletApplication.hasFarmAccess()) {
            showPremiumPrompt();
            return;
        }
        if (WalletApplication.hasPermission(WalletApplication.inseminationTrackerPermission)) {
            Intent intent = new Intent(ReportActivity.this, InseminationReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.inseminationTrackerPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Has no hasFarmAccess or ad step; only the pregnancy report permission applies.
     */
    private void onPregnancyClick(View v) {
        if (WalletApplication.hasPermission(WalletApplication.pregnancyReportPermission)) {
            Intent intent = new Intent(ReportActivity.this, PregnancyReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReportActivity.this.startActivity(intent);
        } else {
            SheepUtils.showToast(
                    getString(R.string.not_allowed) + WalletApplication.pregnancyReportPermission + getString(R.string.ask_farm_owner));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MobileAds initialization and ad loading happen only under this condition, so
        // interstitialAd stays null otherwise.
        if (WalletApplication.hasFarmAccess() && SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            MobileAds.initialize(
                    ReportActivity.this,
                    initializationStatus -> onAdsInitialized(initializationStatus));

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(
                    ReportActivity.this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("ReportActivity", loadAdError.getMessage());
                            interstitialAd = null;
                        }
                    });
        }

        // Each button is wired to its handler; the buttons must already be bound when this runs.
        btnCattle.setOnClickListener(view -> onCattleClick(view));
        btnEvents.setOnClickListener(view -> onEventsClick(view));
        btnTransactions.setOnClickListener(view -> onTransactionsClick(view));
        btnWeight.setOnClickListener(view -> onWeightClick(view));
        btnInsemination.setOnClickListener(view -> onInseminationClick(view));
        btnPregnancies.setOnClickListener(view -> onPregnancyClick(view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this class adds no options items.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item is forwarded to BaseDrawerActivity; every other item is reported as
        // unhandled.
        if (id == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getTitleResource() {
        return R.string.title_reports;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_reports_home;
    }
}
