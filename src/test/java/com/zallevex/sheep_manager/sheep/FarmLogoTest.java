/*
 * Checks the farm logo picker end to end under Robolectric. A 600x400 PNG is served from a content
 * URI, the dialog's pick button starts an ACTION_PICK request, and that URI is fed back as the
 * result. The activity must store a file path under the logo preference key, and that file must
 * decode to a 300x200 bitmap. Dismissing the dialog must then finish the activity.
 */
package com.zallevex.sheep_manager.sheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.ImagePickerDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The farm logo screen (ImagePickerDialogActivity): a picked image is kept as the logo. */
@RunWith(RobolectricTestRunner.class)
public class FarmLogoTest {

    @Test
    public void keepsThePickedImageScaledAsTheFarmLogo() {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver answers openInputStream for exactly this URI with the encoded bytes,
        // so the activity reads a real PNG without any media store.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        ImagePickerDialogActivity screen = Robolectric.buildActivity(ImagePickerDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pickImageButton).performClick();
        // The started-for-result record carries the request code that receiveResult uses to route
        // the answer back to the activity.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        String logo = PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_logo_path), null);
        Bitmap stored = BitmapFactory.decodeFile(logo);
        // 600x400 in, 300x200 stored: both sides are halved, so the aspect ratio is kept.
        assertEquals(300, stored.getWidth());
        assertEquals(200, stored.getHeight());

        dialog.findViewById(R.id.dismissButton).performClick();
        // A condition that is always true still idles the main looper once, so the dismiss click's
        // posted work runs before isFinishing is checked.
        Flock.await(() -> true);
        assertTrue(screen.isFinishing());
    }
}
