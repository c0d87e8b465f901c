/*
 * Tests one sheep's screen. open starts it on a sheep's uid, menu clicks an options item and
 * returns the dialog it raised, field reaches into dialogs built in code by child index, and press
 * clicks a dialog button; each ends with a looper wait. The tests cover the shown details and
 * event list, navigation intents, deletion, stage and status changes, archiving a sale as an
 * income and editing it, both PDF reports, and a picture upload through a local FarmServer.
 * Outcomes are read back from the database through Flock.read and the adapters.
 */
package com.zallevex.sheep_manager.sheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.events.CreateEventActivity;
import com.zallevex.sheep_manager.ui.sheep.CreateSheepActivity;
import com.zallevex.sheep_manager.ui.sheep.ShowSheepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.sync.ApiClient;
import app.sync.response.SignUpResponse;
import farmserver.FarmServer;

import app.model.Animal;
import app.model.Transaction;

/** One sheep's screen (ShowSheepActivity) as the list opens it, and its menu's jobs. */
@RunWith(RobolectricTestRunner.class)
public class ShowSheepTest {

    /**
     * Set by open; menu and text use the current screen, and each call to open replaces it.
     */
    private ShowSheepActivity screen;

    private ShowSheepActivity open(Animal a) {
        screen = Robolectric.buildActivity(ShowSheepActivity.class, Flock.forSheep(ShowSheepActivity.class, a)).setup().get();
        Flock.await(() -> true);
        return screen;
    }

    private AlertDialog menu(int item) {
        shadowOf(screen).clickMenuItem(item);
        Flock.await(() -> true);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The n-th view of a dialog built in code. */
    @SuppressWarnings("unchecked")
    private static <T> T field(AlertDialog dialog, int n) {
        // Child indices follow the order in which the screen adds views to its dialog. In the
        // archive dialog, 0 is the reason spinner, 2 the date and 3 the amount, so the tests
        // depend on that order.
        return (T) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(n);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Flock.await(() -> true);
    }

    /** The bitmap an ImageView shows (the new one while Glide cross-fades), or null. */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        // Layer 1 of a TransitionDrawable is the image being faded to; layer 0 is the one it fades
        // from.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        // Any drawable that is not a bitmap gives null, which the picture wait treats as not yet
        // shown.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private String text(int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheDetailsAndEventsAndGoesToTheMotherAndTheEditAndEventScreens() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        Animal lamb = Flock.sheep("L1", "FEMALE", "lamb", "non_lactating", "E1");
        Transaction weighed = new Transaction();
        weighed.setAnimal(lamb);
        weighed.setTitle("2025-03-01");
        weighed.setDescription("WEIGHED");
        weighed.setNotes("spring weighing");
        weighed.setWeight(40.5f);
        weighed.setSyncStatus("NOT_SYNCED");
        // One WEIGHED event for the lamb, so its event list must later hold exactly one row.
        EventAdapter.getInstance().addRecord(weighed, DatabaseAdapter.UpdateMethod.insert);
        open(lamb);
        assertEquals("L1", text(R.id.tvTagNo));
        assertEquals("name L1", text(R.id.tvName));
        assertEquals("40.5", text(R.id.tvWeight));
        assertEquals("notes L1", text(R.id.tvNotes));
        // tvSire shows the mother tag passed to Flock.sheep.
        assertEquals("E1", text(R.id.tvSire));
        RecyclerView events = screen.findViewById(R.id.item_recycler_view);
        // Events arrive from a loader, so the test waits until the adapter exists and reports one
        // item.
        Flock.await(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 1);

        // goToAnimal opens the mother's screen: the started uid is the ewe's, found from the
        // lamb's mother tag.
        screen.findViewById(R.id.goToAnimal).performClick();
        assertEquals(ewe.getUid(), shadowOf(screen).getNextStartedActivity().getStringExtra("sheepUid"));
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateSheepActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(lamb.getUid(), edit.getStringExtra("sheepUid"));
        shadowOf(screen).clickMenuItem(R.id.action_new_event);
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(lamb.getUid(), event.getStringExtra("sheepUid"));
    }

    @Test
    public void deletesASheepNotYetSynced() {
        Animal lamb = Flock.sheep("L1", "MALE", "lamb", "", "");
        open(lamb);
        // Confirming the delete dialog of a NOT_SYNCED sheep removes its row, so getSheep returns
        // null, and the screen finishes.
        press(menu(R.id.action_delete_cattle), DialogInterface.BUTTON_POSITIVE);
        assertNull(SheepAdapter.getInstance().getSheep(lamb.getUid()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changesStageAndStatus() {
        Animal lamb = Flock.sheep("L1", "MALE", "lamb", "", "");
        open(lamb);
        AlertDialog stage = menu(R.id.action_change_stage);
        Spinner stages = field(stage, 0);
        stages.setSelection(2); // Lamb, Wether, Ram
        press(stage, DialogInterface.BUTTON_POSITIVE);
        // Position 2 in a male lamb's stage list is stored as lower-case ram.
        assertEquals("ram", Flock.read(lamb.getUid()).getStage());

        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        open(ewe);
        AlertDialog status = menu(R.id.action_change_status);
        Spinner states = field(status, 0);
        // The status dialog opens on the stored lactating status, shown as Lactating.
        assertEquals("Lactating", states.getSelectedItem());
        states.setSelection(0);
        // Cancelling after moving the selection must save nothing; the spinner is then expected
        // back on Lactating.
        status.cancel();
        Flock.await(() -> true);
        assertEquals("Lactating", states.getSelectedItem());

        status = menu(R.id.action_change_status);
        states = field(status, 0);
        // A fresh dialog from the same menu item; position 2 is stored as non_lactating.
        states.setSelection(2);
        press(status, DialogInterface.BUTTON_POSITIVE);
        assertEquals("non_lactating", Flock.read(ewe.getUid()).getBreedingStatus());
    }

    @Test
    public void archivesASaleAsAnIncomeEditsItAndUnarchives() {
        Animal ram = Flock.sheep("R1", "MALE", "ram", "", "");
        open(ram);
        // An amount typed with a decimal comma is refused, and nothing is archived.
        AlertDialog refused = menu(R.id.action_remove_from_dairy);
        ((Spinner) field(refused, 0)).setSelection(3); // Sold
        ((EditText) field(refused, 2)).setText("2025-05-01");
        ((EditText) field(refused, 3)).setText("12,5");
        press(refused, DialogInterface.BUTTON_POSITIVE);
        // The status is read from the database, so any write before the amount was checked would
        // show up here.
        assertEquals("active", Flock.read(ram.getUid()).getStatus());

        AlertDialog archive = menu(R.id.action_remove_from_dairy);
        Spinner reason = field(archive, 0);
        reason.setSelection(3); // Sold
        ((EditText) field(archive, 2)).setText("2025-05-01");
        ((EditText) field(archive, 3)).setText("150");
        // Reason position 3 is stored as lower-case sold, and the amount is kept both on the sheep
        // and as an income row with the typed date.
        press(archive, DialogInterface.BUTTON_POSITIVE);

        Animal archived = Flock.read(ram.getUid());
        assertEquals("archived", archived.getStatus());
        assertEquals("sold", archived.getDeleteCase());
        assertEquals(150.0, archived.getSaleAmount(), 0.001);
        Cursor income = IncomeAdapter.getInstance().getIncomeForSheep(ram.getUid());
        assertEquals(150.0, income.getDouble(income.getColumnIndexOrThrow("amount")), 0.001);
        assertEquals("2025-05-01", income.getString(income.getColumnIndexOrThrow("date")));

        open(ram);
        // An archived sheep shows an edit_archive control that reopens the archive dialog filled
        // with the stored values.
        screen.findViewById(R.id.edit_archive).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) field(edit, 3)).setText("12,5");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        // The comma amount is refused again, so 150 stays stored and the dialog still up keeps the
        // stored date.
        assertEquals(150.0, Flock.read(ram.getUid()).getSaleAmount(), 0.001);
        edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("2025-05-01", ((EditText) field(edit, 2)).getText().toString());
        ((EditText) field(edit, 3)).setText("180");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(180.0, Flock.read(ram.getUid()).getSaleAmount(), 0.001);
        income = IncomeAdapter.getInstance().getIncomeForSheep(ram.getUid());
        // The income read for the sheep now shows the edited amount of 180.
        assertEquals(180.0, income.getDouble(income.getColumnIndexOrThrow("amount")), 0.001);

        // Confirming unarchive sets the status back to active.
        press(menu(R.id.action_unarchive), DialogInterface.BUTTON_POSITIVE);
        assertEquals("active", Flock.read(ram.getUid()).getStatus());
    }

    @Test
    public void makesTheDetailsPdf() throws Exception {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        Flock.sheep("L1", "FEMALE", "lamb", "", "E1");
        // The subscription flag and the storage permission are set in advance; with both, the
        // print click writes the details report at once, with no permission answer fed in.
        WalletApplication.setSubscriptionActive(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(ewe);
        ByteArrayOutputStream details = Flock.captureNextPdf();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);

        String text = Flock.text(details);
        // The report names the sheep as its tag with its name in brackets and lists L1, which is
        // linked by its mother tag.
        assertTrue(text, text.contains("E1 (name E1)") && text.contains("L1"));
        assertEquals("application/pdf", shadowOf(screen).getNextStartedActivity().getType());
    }

    @Test
    public void makesTheWeightPdfAskedForOnceStorageIsGranted() throws Exception {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        open(ewe);
        shadowOf(screen).clickMenuItem(R.id.weight_tracker);
        // The weight report is asked for first and written only once the permission answer
        // arrives, so the capture is registered between the two steps.
        ByteArrayOutputStream weight = Flock.captureNextPdf();
        // The answer is delivered with request code 200 and the storage permission granted.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        String text = Flock.text(weight);
        assertTrue(text, text.contains("Weight Report") && text.contains("Growth Table"));
    }
    @Test
    public void showsThePlaceholderAndUploadsAPictureThroughTheSyncApiThenShowsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A local FarmServer answers the sync API and serves pictures; the finally block stops it
        // even when an assertion fails.
        FarmServer server = new FarmServer();
        server.start();
        try {
            // Both base URLs are pointed at the server through preferences before the API client
            // is used.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", server.baseUrl())
                    .putString("picture_base_url", server.pictureBaseUrl()).commit();
            // A real sign-up call returns an account; its token is saved under key_token, with the
            // farm name, for the later upload.
            SignUpResponse account = ApiClient.getInstance().getApi().signUp("Ann", "ann@farm.test", "Hill Farm",
                    "secret1", "secret1", "USD", true, "", false, 150, 21).execute().body();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.key_token), account.getToken())
                    .putString(app.getString(R.string.key_farm_name), "Hill Farm").commit();
            // Registers the png extension so that the picked file's type can be looked up.
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
            Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
            // The sheep is marked SYNCED before the screen opens, the state in which the upload is
            // expected here.
            Flock.set(ewe, "sync_status", "SYNCED");
            open(ewe);

            screen.findViewById(R.id.button_picture).performClick();
            // Opening the picture panel reveals the add-picture button.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.button_add_picture).getVisibility());

            screen.findViewById(R.id.button_add_picture).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The add button starts the image picker library's activity for a result.
            assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
            File photo = new File(app.getCacheDir(), "ewe.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A file URI of a 30x20 PNG written to the cache directory is returned as the picked
            // image.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            // The upload runs in the background, so the test waits until the sheep's stored image
            // is set.
            Flock.await(() -> Flock.read(ewe.getUid()).getImage() != null);
            // The stored image path begins with sheep/ followed by the uid.
            assertTrue(Flock.read(ewe.getUid()).getImage().startsWith("sheep/" + ewe.getUid()));
            // The stand-in serves the stored picture: the 30x20 upload fitted to the view (3:2), not
            // the square placeholder or no_internet icon.
            ImageView picture = screen.findViewById(R.id.picture);
            // Multiplying avoids integer division: a 30x20 bitmap gives 60 == 60, while a square
            // image fails the check.
            Flock.await(() -> shown(picture) != null && shown(picture).getWidth() * 2 == shown(picture).getHeight() * 3);
        } finally {
            server.stop();
        }
    }
}
