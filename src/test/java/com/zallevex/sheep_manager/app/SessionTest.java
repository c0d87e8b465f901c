/*
 * Pins down how WalletApplication grants permissions and farm access from session values in the
 * default shared preferences. Each test writes values with commit and calls hasPermission or
 * hasFarmAccess after every write.
 */
package com.zallevex.sheep_manager.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void permissionsFollowTheLoggedInUser() {
        Context ctx = WalletApplication.getAppContext();
        // With no token stored, farm setup is granted.
        assertTrue(WalletApplication.hasPermission(WalletApplication.farmSetupPermission));

        // The list is one comma-separated string with a space after the comma; edit_records is
        // still expected to be granted, and farm setup, absent from it, refused.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.key_token), "t0k3n")
                .putString(ctx.getString(R.string.key_user_permissions), "incomes, edit_records")
                .commit();
        assertTrue(WalletApplication.hasPermission(WalletApplication.editRecordsPermission));
        assertFalse(WalletApplication.hasPermission(WalletApplication.farmSetupPermission));

        // The super-user flag alone brings farm setup back.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.key_is_super_user), true).commit();
        assertTrue(WalletApplication.hasPermission(WalletApplication.farmSetupPermission));
    }

    @Test
    public void freeTierLastsUntilTheSubscriptionIsActive() {
        // Access holds before any subscription and is expected to end once
        // setSubscriptionActive(true) runs.
        assertTrue(WalletApplication.hasFarmAccess());
        WalletApplication.setSubscriptionActive(true);
        assertFalse(WalletApplication.hasFarmAccess());
    }
}
