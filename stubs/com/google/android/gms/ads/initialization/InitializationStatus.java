// Stand-in for Google Mobile Ads' initialization status (the library isn't served).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
