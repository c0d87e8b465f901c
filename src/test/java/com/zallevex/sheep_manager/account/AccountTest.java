/*
 * Drives the sign-up, login, account, avatar and subscription screens under Robolectric against a
 * local farm server. Each test gets a fresh server, whose API and picture addresses are written
 * into the default preferences before any screen is built, and the server is stopped afterwards.
 * Network answers are handled on the main looper, so await idles it until a screen-level condition
 * holds. signUp is the shared first step: it leaves a session token and farm details in the
 * preferences for the later screens to read.
 */
package com.zallevex.sheep_manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.ui.sync.FarmAccountActivity;
import com.zallevex.sheep_manager.ui.sync.LoginActivity;
import com.zallevex.sheep_manager.ui.sync.SignupActivity;
import com.zallevex.sheep_manager.ui.sync.SubscriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import farmserver.FarmServer;

/** The account screens against the farm server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private FarmServer server;
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new FarmServer();
        server.start();
        ctx = WalletApplication.getAppContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit writes synchronously, so activities built later in the test already read these
        // addresses.
        prefs.edit().putString("api_base_url", server.baseUrl()).putString("picture_base_url", server.pictureBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the server's answer has done its work, or 10 s pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms from now; past it the loop stops and the final assert fails the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the callbacks posted to the main thread, where the app handles the server's
            // answers.
            shadowOf(Looper.getMainLooper()).idle();
            // Pauses 20 ms between idles so work off the main thread can progress.
            Thread.sleep(20);
        }
        // Checks once more, so a condition met on the last pass still passes.
        assertTrue(done.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the next started intent from the shadow's queue, so each call
     * sees a later one; with none left it returns null and this line throws.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String token() {
        // A null result means no session is stored.
        return prefs.getString(ctx.getString(R.string.key_token), null);
    }

    /** Signs a farm owner up from the sign-up screen, which is open to a paid subscription only. */
    private void signUp(String email) throws InterruptedException {
        // Sets the app-wide subscription flag before the screen is built, since the sign-up screen
        // checks it.
        WalletApplication.setSubscriptionActive(true);
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.name, "Ann Shepherd");
        type(signup, R.id.email, email);
        type(signup, R.id.farmName, "Hill Farm");
        type(signup, R.id.password, "secret1");
        type(signup, R.id.confirmPassword, "secret1");
        // Sign-up ends by finishing its screen and opening the farm account.
        signup.findViewById(R.id.btnSignup).performClick();
        await(signup::isFinishing);
        assertEquals(FarmAccountActivity.class.getName(), nextScreen(signup));
    }

    private Activity login(String password) {
        // Types only the password and returns without waiting, so each caller awaits its own
        // outcome; the email is left to whatever sign-up stored.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void logInStoresANewSession() throws Exception {
        signUp("ann@farm.test");
        String signUpToken = token();
        // Clearing drops the session and farm details; the API address is put back so the login
        // still reaches the local server.
        prefs.edit().clear().putString("api_base_url", server.baseUrl()).commit();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With nothing stored, the login screen shows the email field.
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        type(login, R.id.email, "ann@farm.test");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);

        assertEquals(FarmAccountActivity.class.getName(), nextScreen(login));
        // A fresh login stores a different token from the one sign-up left.
        assertNotEquals(signUpToken, token());
        assertEquals("Hill Farm", prefs.getString(ctx.getString(R.string.key_farm_name), null));
        assertTrue(WalletApplication.isSuperUser());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signUp("ben@farm.test");
        Activity login = login("not-it");
        TextView error = login.findViewById(R.id.tvError);
        // The error text is only shown once the server's refusal has been handled, hence the wait.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("These credentials do not match our records.", error.getText().toString());
        // A failed login keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogIn() throws Exception {
        signUp("cy@farm.test");
        Activity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        // Clicks the logout item of the account screen's options menu.
        shadowOf(account).clickMenuItem(R.id.logout);
        await(account::isFinishing);
        assertNull(token());
        assertEquals(LoginActivity.class.getName(), nextScreen(account));
    }

    @Test
    public void farmAccountShowsTheAccount() throws Exception {
        signUp("dee@farm.test");
        // Built after sign-up, this screen fills its fields from the stored account.
        Activity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        assertEquals("Ann Shepherd", text(account, R.id.tvName));
        assertEquals(ctx.getString(R.string.farm_owner), text(account, R.id.tvRole));
        assertEquals("dee@farm.test", text(account, R.id.emailTV));
        assertEquals("Hill Farm", text(account, R.id.tvFarmName));
        // The stand-in's subscription is never paid: the owner is offered the renewal.
        assertEquals(ctx.getString(R.string.not_active), text(account, R.id.expiryDate));
        assertEquals(View.VISIBLE, account.findViewById(R.id.btnRenew).getVisibility());
        // With no refresh yet, the last-refresh field shows "N/A".
        assertEquals("N/A", text(account, R.id.lastRefreshDate));
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        signUp("eve@farm.test");
        // An 8 by 8 PNG in the cache directory is the picture handed to the screen.
        File picture = new File(ctx.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers png as image/png so the file's type resolves under Robolectric's MimeTypeMap.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        FarmAccountActivity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        // Delivers the file's Uri straight to onActivityResult with request code 101 and
        // RESULT_OK, the way a picker's result would arrive.
        account.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String key = ctx.getString(R.string.key_user_avatar);
        await(() -> prefs.getString(key, null) != null);
        // The stored value is the server's path for the upload, under "avatars/".
        assertTrue(prefs.getString(key, null).startsWith("avatars/"));
        // Shown from the stand-in: the upload center-cropped to the 96dp view, not no_internet.
        ImageView avatar = account.findViewById(R.id.avatar);
        // A bitmap as wide as the view shows that the upload was fetched and scaled to fit.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == avatar.getWidth());
    }

    @Test
    public void freeTierCanNotBuyTheSubscription() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a subscription, the login screen's sign-up button leads to the subscription
        // screen instead of sign-up.
        login.findViewById(R.id.btnSignup).performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextScreen(login));

        Activity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.not_active), text(subscription, R.id.subscriptionStatus));
        // With billing unavailable, the tap only shows a message and the subscription stays
        // inactive.
        subscription.findViewById(R.id.btnSubscribe).performClick();
        assertEquals(ctx.getString(R.string.account_billing_unavailable),
                text(subscription, R.id.subscriptionMessage));
        assertFalse(WalletApplication.isSubscriptionActive());
        assertFalse(subscription.isFinishing());
    }
}
