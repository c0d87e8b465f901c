/*
 * A stand-in for the app store's billing service, which is not rebuilt: there is no store here, so
 * no subscription is ever owned and none can be bought. Every question answers unpaid.
 */
package billing;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
    public static final int OK = 0;
    /** The answer to every purchase: the store's billing is not available. */
    public static final int BILLING_UNAVAILABLE = 3;

    public BillingClient(Context context) {
    }

    /** The purchase token of the owned subscription, or null when none is owned (always here). */
    public String getSubscriptionToken(String productId) {
        return null;
    }

    /** Starts the store's purchase of the subscription; answers BILLING_UNAVAILABLE. */
    public int launchPurchase(Activity activity, String productId) {
        return BILLING_UNAVAILABLE;
    }
}
