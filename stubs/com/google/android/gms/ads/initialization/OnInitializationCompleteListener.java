// Stand-in for Google Mobile Ads' initialization callback (the library isn't served).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
