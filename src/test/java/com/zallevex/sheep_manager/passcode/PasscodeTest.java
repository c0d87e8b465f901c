/*
 * Drives the passcode screens under Robolectric by clicking their digit buttons, then checks the
 * labels, toasts, results and started activities. Passcodes are seeded straight into the default
 * shared preferences before an activity is built, so the screen sees them from the start. Idle
 * time is faked through the static WalletApplication.startTimeMillis: a test moves it into the
 * past, then reads it after unlocking and after pressing back to see whether each one moved it.
 * Every typed sequence ends by advancing the main looper, so the screen's submit has run before
 * anything is asserted.
 */
package com.zallevex.sheep_manager.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.ui.passcode.PasscodeLockScreenActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodePreferenceActivity;
import com.zallevex.sheep_manager.ui.setup.FarmSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Indexed by digit value, so KEYS[3] is the three button; type() relies on this order.
     */
    private static final int[] KEYS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn,
            R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

    /** Types the digits on the screen's keyboard and lets the keyboard submit them. */
    static void type(Activity activity, String digits) {
        // c - '0' turns a digit char into its index, e.g. '7' gives 7; any non-digit char falls
        // outside 0..9 and throws ArrayIndexOutOfBoundsException.
        for (char c : digits.toCharArray()) activity.findViewById(KEYS[c - '0']).performClick();
        // Advances the main looper clock by 500 ms, so tasks the keyboard posted within that
        // window run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * commit() writes synchronously, so an activity built right after this call already sees the
     * passcode and the enabled flag.
     */
    private static void savePasscode(String passcode) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("passcode", passcode).putBoolean("enabled_passcode", true).commit();
    }

    @Test
    public void setsAPasscodeAfterConfirmingIt() {
        // Nothing is seeded here, so the first four digits are taken as the new passcode.
        PasscodePreferenceActivity activity = Robolectric.buildActivity(PasscodePreferenceActivity.class).setup().get();
        type(activity, "1234");
        // After the first entry the label switches to the confirm prompt.
        assertEquals(activity.getString(R.string.label_confirm_passcode),
                ((TextView) activity.findViewById(R.id.passcode_label)).getText().toString());
        // A second entry that differs fails confirmation and shows the mismatch toast.
        type(activity, "4321");
        assertEquals(activity.getString(R.string.toast_invalid_passcode_confirmation), ShadowToast.getTextOfLatestToast());
        // A mismatch starts over, so a mistyped first entry can be corrected.
        assertEquals(activity.getString(R.string.label_new_passcode),
                ((TextView) activity.findViewById(R.id.passcode_label)).getText().toString());
        // After the restart, entering 1234 twice completes both the new and the confirm step.
        type(activity, "1234");
        type(activity, "1234");
        // Success finishes the screen with RESULT_OK and hands the passcode back in the "passcode"
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("passcode"));
    }

    @Test
    public void changingThePasscodeAsksForTheOldOneFirst() {
        // A stored passcode makes the screen ask for it before a new one can be set.
        savePasscode("1111");
        PasscodePreferenceActivity activity = Robolectric.buildActivity(PasscodePreferenceActivity.class).setup().get();
        // A wrong old passcode only shows a toast; the next entry, 1111, is still checked as the
        // old passcode.
        type(activity, "2222");
        assertEquals(activity.getString(R.string.toast_wrong_passcode), ShadowToast.getTextOfLatestToast());
        type(activity, "1111");
        assertEquals(activity.getString(R.string.label_new_passcode),
                ((TextView) activity.findViewById(R.id.passcode_label)).getText().toString());
    }

    @Test
    public void locksOnReturnAfterIdleAndUnlocksWithThePasscode() {
        savePasscode("1234");
        // Marks the start as now, so the first pause/resume counts as a quick return.
        WalletApplication.startTimeMillis = System.currentTimeMillis();
        ActivityController<FarmSetupActivity> screen = Robolectric.buildActivity(FarmSetupActivity.class).setup();
        // Back within the idle time: no lock.
        screen.pause().resume();
        // getNextStartedActivity takes the queued intent off the queue; null means no lock screen
        // was started.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen.pause();
        // Moving the start time 6000 ms into the past fakes six seconds away while paused, beyond
        // the 5000 ms line the later asserts use.
        WalletApplication.startTimeMillis -= 6000L;
        screen.resume();
        // On resume the lock screen is started, and the screen names its own class in
        // passcode_class_caller.
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PasscodeLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(FarmSetupActivity.class.getName(), lock.getStringExtra("passcode_class_caller"));

        // The lock screen is built from the intent that was started, so it carries the caller
        // extra.
        PasscodeLockScreenActivity lockScreen = Robolectric.buildActivity(PasscodeLockScreenActivity.class, lock).setup().get();
        type(lockScreen, "9999");
        assertEquals(lockScreen.getString(R.string.toast_wrong_passcode), ShadowToast.getTextOfLatestToast());
        // A wrong passcode shows a toast and starts nothing, so the user stays locked.
        assertNull(shadowOf(lockScreen).getNextStartedActivity());
        type(lockScreen, "1234");
        // The right passcode starts the class named in the caller extra.
        Intent back = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals(FarmSetupActivity.class.getName(), back.getComponent().getClassName());
        // Unlocking moves startTimeMillis forward: it was 6000 ms back and is now under 5000 ms
        // old, so the next resume does not lock again.
        assertTrue(System.currentTimeMillis() - WalletApplication.startTimeMillis < 5000L);

        // Leaving the lock screen with back goes home and keeps the app locked.
        lockScreen.onBackPressed();
        // Back starts the home screen, checked through the first category of the started intent.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(lockScreen).getNextStartedActivity().getCategories().iterator().next());
        // The start time is left at least 5000 ms old, so by the line these asserts use the app
        // still counts as idle.
        assertTrue(System.currentTimeMillis() - WalletApplication.startTimeMillis >= 5000L);
    }

    @Test
    public void turnsTheLockOffOnlyWithThePasscode() {
        savePasscode("1234");
        // The disable_passcode extra puts the lock screen in its turn-off mode.
        Intent disable = new Intent(RuntimeEnvironment.getApplication(), PasscodeLockScreenActivity.class)
                .putExtra("disable_passcode", "disable_passcode");
        PasscodeLockScreenActivity lockScreen = Robolectric.buildActivity(PasscodeLockScreenActivity.class, disable).setup().get();
        // A wrong code leaves the screen open.
        type(lockScreen, "0000");
        assertTrue(!lockScreen.isFinishing());
        type(lockScreen, "1234");
        // The right code finishes with RESULT_OK and, unlike an unlock, starts no other activity.
        assertTrue(lockScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lockScreen).getResultCode());
        assertNull(shadowOf(lockScreen).getNextStartedActivity());
    }
}
