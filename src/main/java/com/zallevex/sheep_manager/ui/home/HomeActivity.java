/*
 * Shows the farm home screen: cards that open other screens, plus a sync button, on top of
 * BaseDrawerActivity. onCreate sets the click handlers and loads one interstitial ad for users
 * with farm access and a blank email. It also refreshes the profile and starts one sync a day for
 * users with an email. The loaded ad is kept in interstitialAd, and the sheep and reports handlers
 * show it after starting their screen. The progressDialog inherited from the base class is used by
 * both syncs and is dismissed on back, pause and destroy.
 */
package com.zallevex.sheep_manager.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.ui.common.BaseDrawerActivity;
import com.zallevex.sheep_manager.ui.events.EventsListActivity;
import com.zallevex.sheep_manager.ui.reports.ReportActivity;
import com.zallevex.sheep_manager.ui.setup.FarmSetupActivity;
import com.zallevex.sheep_manager.ui.sheep.SheepListActivity;
import com.zallevex.sheep_manager.ui.transactions.TransactionsListActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.sync.WalletSynchronizer;

import app.util.SheepUtils;

import com.kobakei.ratethisapp.RateThisApp;

public class HomeActivity extends BaseDrawerActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Passed to RateThisApp.init on every onStart, before onStart and showRateDialogIfNeeded; shared by all instances because it
     * is static.
     */
    private static RateThisApp.Config syncConfig = new RateThisApp.Config(14, 100);

    @BindView(R.id.events)
    CardView events;
    @BindView(R.id.sheep)
    CardView cattleCardView;
    @BindView(R.id.cardFarmSetup)
    CardView cardFarmSetup;
    @BindView(R.id.cardTransactions)
    CardView cardTransactions;
    @BindView(R.id.cardReports)
    CardView cardReports;
    @BindView(R.id.fab_sync)
    ExtendedFloatingActionButton fabSync;
    /**
     * Null until InterstitialAd.load reports success, and set back to null when loading fails; it
     * is loaded only in onCreate, under the same condition showFullScreenAd checks.
     */
    private InterstitialAd interstitialAd;

    /**
     * Callback for MobileAds.initialize; the status is ignored, and the ad request in onCreate is
     * issued without waiting for it.
     */
    private static void onConsentResult(InitializationStatus consentResult) {
    }

    private void onDrawerTitleClick(View view){
        Intent openIntent = new Intent(HomeActivity.this, EventsListActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openIntent);
    }
    private void onSheepClick(View view) {
        Intent openIntent = new Intent(HomeActivity.this, SheepListActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openIntent);

        // The ad is shown after startActivity, and only when showFullScreenAd's conditions hold;
        // the reports card does the same.
        showFullScreenAd();
    }

    private void onFarmSetupClick(View view) {
        // Without the farm setup permission the screen is not opened; the toast text is two string
        // resources with the permission value between them.
        if (WalletApplication.hasPermission(WalletApplication.farmSetupPermission)) {
            Intent intent = new Intent(HomeActivity.this, FarmSetupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.farmSetupPermission + getString(R.string.ask_farm_owner));
        }


    }

    private void onTransactionsClick(View view) {
        Intent intent = new Intent(HomeActivity.this, TransactionsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onReportsClick(View view) {
        Intent intent = new Intent(HomeActivity.this, ReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        showFullScreenAd();
    }

    private void showFullScreenAd() {
        // Repeats the exact condition onCreate used to load the ad, so users outside it never
        // reach show; inside it, the ad can still be null while loading is pending or after it
        // failed.
        if (WalletApplication.hasFarmAccess() && SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            if (interstitialAd != null) {
                interstitialAd.show(HomeActivity.this);
            } else {
                Log.d(TAG, "The interstitial ad wasn't ready yet.");
            }
        }
    }

    private void onSyncClick(View view) {
        // Users with a role get a sync that uses the inherited progressDialog; everyone else gets
        // the base class's login prompt, which is why the button's listener is set for all users.
        if ( WalletApplication.hasUserRole()) {
            WalletSynchronizer synchronizer = new WalletSynchronizer(HomeActivity.this, progressDialog, true);
            synchronizer.startSync();
        } else{
            showLoginPrompt();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A dialog still showing when the window goes away would outlive the activity, so it is
        // dismissed here; onPause and onDestroy do the same.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound card fields are used right after this call and this class never binds them
        // itself, so they rely on binding done in the base class's onCreate.
        super.onCreate(savedInstanceState);

        if (WalletApplication.hasFarmAccess() && SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            MobileAds.initialize(this, HomeActivity::onConsentResult);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, WalletApplication.adUnitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            // Cleared on failure so showFullScreenAd logs instead of showing.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    }
            );
        }

        cattleCardView.setOnClickListener(v -> onSheepClick(v));


        events.setOnClickListener(v -> onDrawerTitleClick(v));

        cardFarmSetup.setOnClickListener(v -> onFarmSetupClick(v));

        cardTransactions.setOnClickListener(v -> onTransactionsClick(v));

        cardReports.setOnClickListener(v -> onReportsClick(v));
        // fabSync.extend() runs only for users with a role; the click listener is set for everyone and
        // onSyncClick decides what happens.
        if (WalletApplication.hasUserRole()) {
            fabSync.extend();
        }
        fabSync.setOnClickListener(v -> onSyncClick(v));


        // Refresh user information
        if (!SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            // Only users with a non-blank email have a profile to refresh.
            WalletSynchronizer.refreshProfile(this);
        }

        // Perform sync when not yet synced today.
        if (!WalletApplication.isSyncedToday() && !SheepUtils.isBlank(WalletApplication.getUserEmail())) {
            // Runs at most once per day as tracked by isSyncedToday; markSyncedToday is called as
            // soon as startSync returns, not from any completion callback shown here.
            WalletSynchronizer synchronizer = new WalletSynchronizer(HomeActivity.this, progressDialog, true);
            synchronizer.cancelled = true;
            synchronizer.startSync();
            WalletApplication.markSyncedToday();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button reaches the base class; every other item is reported as
        // unhandled.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init comes first so the static config is in place before RateThisApp counts this start
        // and then decides whether to show its dialog.
        RateThisApp.init(syncConfig);
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    public int getTitleResource() {
        return R.string.app_name;
    }

}
