/*
 * Robolectric tests of the home screen. Each test starts HomeActivity from the package's launch
 * intent, then clicks a card, a drawer item or the sync button and checks which activity was
 * started. assertOpened also runs that activity's setup, so the target must open with the intent
 * it was given. One test runs a local FarmServer through FarmAccounts and stops it in finally.
 * Another sets a passcode from the drawer and expects the lock screen after a long pause.
 */
package com.zallevex.sheep_manager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.ui.events.EventsListActivity;
import com.zallevex.sheep_manager.ui.home.HomeActivity;
import com.zallevex.sheep_manager.ui.insights.InsightActivity;
import com.zallevex.sheep_manager.ui.notes.NoteListActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodeLockScreenActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodePreferenceActivity;
import com.zallevex.sheep_manager.ui.reports.ReportActivity;
import com.zallevex.sheep_manager.ui.setup.FarmSetupActivity;
import com.zallevex.sheep_manager.ui.sheep.SheepListActivity;
import com.zallevex.sheep_manager.sync.FarmAccounts;
import com.zallevex.sheep_manager.ui.sync.FarmAccountActivity;
import com.zallevex.sheep_manager.ui.sync.LoginActivity;
import com.zallevex.sheep_manager.ui.transactions.TransactionsListActivity;
import com.zallevex.sheep_manager.util.ImagePickerDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import farmserver.FarmServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Checks that the launcher intent resolves to HomeActivity before building it with that
     * intent.
     */
    private ActivityController<HomeActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** The screen that the activity started is the expected one, and it opens. */
    private static void assertOpened(Activity activity, Class<?> screen) {
        // Takes the next started intent off the queue. If nothing was started it is null, and the
        // test fails on the next line.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the target with the same intent checks that it sets up with the extras it was
        // sent.
        Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
    }

    /**
     * Runs the drawer item's action as a tap would, then idles the main looper so any posted
     * navigation happens before the check.
     */
    private static void select(Activity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsOpenTheMainScreens() {
        HomeActivity home = launch().get();
        // Cards and screens are paired by index, so the two arrays must keep the same length and
        // order.
        int[] cards = {R.id.sheep, R.id.events, R.id.cardFarmSetup, R.id.cardTransactions, R.id.cardReports};
        Class<?>[] screens = {SheepListActivity.class, EventsListActivity.class, FarmSetupActivity.class,
                TransactionsListActivity.class, ReportActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertOpened(home, screens[i]);
        }
    }

    @Test
    public void drawerOpensTheScreensNothingElseOpens() {
        HomeActivity home = launch().get();
        // Paired by index with screens, as in the cards test.
        int[] items = {R.id.nav_notes, R.id.nav_insights, R.id.nav_farm_account, R.id.nav_farm_logo};
        Class<?>[] screens = {NoteListActivity.class, InsightActivity.class, FarmAccountActivity.class,
                ImagePickerDialogActivity.class};
        for (int i = 0; i < items.length; i++) {
            select(home, items[i]);
            assertOpened(home, screens[i]);
        }
    }

    @Test
    public void syncWithoutARoleAsksToLogIn() {
        HomeActivity home = launch().get();
        // Without a role, sync shows a prompt whose positive button opens the login screen.
        home.findViewById(R.id.fab_sync).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(home, LoginActivity.class);
    }

    @Test
    public void syncForAUserWithARoleRunsAgainstTheServer() throws Exception {
        // The server is stopped in finally, so a failing assertion does not leave it running.
        FarmServer server = FarmAccounts.start(new FarmServer());
        try {
            FarmAccounts.signUp("home@farm.test");
            WalletApplication.markSyncedToday();
            HomeActivity home = launch().get();
            home.findViewById(R.id.fab_sync).performClick();
            // The server's subscription check refuses, so the sync ends on the farm account screen.
            Intent[] next = new Intent[1];
            // The lambda assigns into a one-element array because captured locals must be
            // effectively final. The wait polls until some activity has been started.
            FarmAccounts.waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(FarmAccountActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void passcodeSetFromTheDrawerLocksTheAppOnReturn() {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        select(home, R.id.nav_passcode);
        // The passcode screen is started for a result, and the result is fed back with the
        // passcode 2468.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PasscodePreferenceActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("passcode", "2468"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // Handling the result stores the enabled flag and the passcode in the default shared
        // preferences.
        assertTrue(prefs.getBoolean("enabled_passcode", false));
        assertEquals("2468", prefs.getString("passcode", ""));

        controller.pause();
        // The static start time is moved back 60 seconds while paused, so the resume sees a
        // minute-long absence and starts the lock screen.
        WalletApplication.startTimeMillis -= 60_000;
        controller.resume();
        assertOpened(home, PasscodeLockScreenActivity.class);
    }
}
