// Stand-in for Google Mobile Ads' interstitial ad (the library isn't served): no ad server is
// reached, so every load answers that no ad loaded and no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad loaded: ads are not available in this build"));
    }

    public void show(Activity activity) {
    }
}
