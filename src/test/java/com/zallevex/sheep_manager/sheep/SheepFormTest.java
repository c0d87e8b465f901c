/*
 * Drives the create and edit sheep form through its widgets. open builds the activity with or
 * without a sheepUid extra, type and choose fill text fields and spinners, and save clicks the
 * save menu item. Each helper ends with a Flock.await so that listener and loader work settles
 * before the next step. Results are checked by reading the database through SheepAdapter or
 * Flock.read, and by whether the form finished.
 */
package com.zallevex.sheep_manager.sheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.sheep.CreateSheepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.model.Animal;
import app.model.Breed;
import app.model.Group;

/** The sheep form (CreateSheepActivity) as the list and the details screen open it. */
@RunWith(RobolectricTestRunner.class)
public class SheepFormTest {

    /**
     * The adapter singleton the activity also writes through, used here to read back what the form
     * saved.
     */
    private final SheepAdapter sheep = SheepAdapter.getInstance();

    /**
     * A null sheep opens the form in create mode; otherwise the sheepUid extra opens it on that
     * record for editing.
     */
    private static CreateSheepActivity open(Animal edited) {
        CreateSheepActivity form = edited == null
                ? Robolectric.buildActivity(CreateSheepActivity.class).setup().get()
                : Robolectric.buildActivity(CreateSheepActivity.class, Flock.forSheep(CreateSheepActivity.class, edited)).setup().get();
        Flock.await(() -> true);
        return form;
    }

    /** Picks gender, then (once the stage list follows the gender) stage and source. */
    private static void choose(CreateSheepActivity form, int gender, int stage, int source) {
        ((Spinner) form.findViewById(R.id.gender)).setSelection(gender);
        // The stage spinner is refilled only after the gender selection is handled. Selecting a
        // stage earlier could target a position that does not exist yet, so more than one entry is
        // taken as the sign that the list has been rebuilt.
        Flock.await(() -> ((Spinner) form.findViewById(R.id.stage)).getCount() > 1);
        ((Spinner) form.findViewById(R.id.stage)).setSelection(stage);
        ((Spinner) form.findViewById(R.id.addCase)).setSelection(source);
        // One more idle lets the source spinner's selection listener run before the caller
        // continues.
        Flock.await(() -> true);
    }

    private static void type(CreateSheepActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static void save(CreateSheepActivity form) {
        // Clicking the menu item goes through the activity's options-menu handling, just as a tap
        // on the toolbar save item would.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        Flock.await(() -> true);
    }

    @Test
    public void createsAFemaleAsANonLactatingEweWithABreedTypedInPlace() {
        CreateSheepActivity form = open(null);
        type(form, R.id.tagNo, "N1");
        type(form, R.id.name, "Dolly");
        type(form, R.id.weight, "35.5");
        type(form, R.id.motherTag, "E0");
        type(form, R.id.fatherTag, "R0");
        // Spinner choices are by position, so these tests break if the order of entries in the
        // form's lists changes.
        choose(form, 2, 2, 1); // FEMALE, Ewe, BORN
        ((Spinner) form.findViewById(R.id.breed)).setSelection(1); // "other", after "no breed"
        // Choosing the "other" breed opens a dialog built in code; its first child is the text
        // field for the new breed name.
        AlertDialog newBreed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(newBreed).getView()).getChildAt(0)).setText("Merino");
        // Confirming the dialog adds the typed breed, which the saved sheep must then carry.
        newBreed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flock.await(() -> true);
        save(form);

        Animal saved = sheep.buildModelInstance(sheep.getSheepByTag("N1"));
        assertEquals("Dolly", saved.getSheepName());
        assertEquals("FEMALE", saved.getGender());
        assertEquals("ewe", saved.getStage());
        // The breeding status was never picked; choosing the ewe stage for a female is enough for
        // non_lactating to be stored.
        assertEquals("non_lactating", saved.getBreedingStatus());
        assertEquals("BORN", saved.getSource());
        // The form never sets a status, so active is the value a new sheep is saved with.
        assertEquals("active", saved.getStatus());
        // The weight typed as 35.5 is read back through getHeight.
        assertEquals(35.5f, saved.getHeight(), 0.001);
        assertEquals("Merino", saved.getBreed().getBreedName());
        assertEquals("E0", saved.getMotherTag());
        assertEquals("R0", saved.getFatherTag());
        // Finishing shows that the save passed validation and the form closed.
        assertTrue(form.isFinishing());
    }

    @Test
    public void untouchedBreedAndGroupOpenOnTheirPromptsAndSaveNeither() {
        BreedAdapter.getInstance().addRecord(new Breed("Dorper"), DatabaseAdapter.UpdateMethod.insert);
        BreedAdapter.getInstance().addRecord(new Breed("Merino"), DatabaseAdapter.UpdateMethod.insert);
        GroupAdapter.getInstance().addRecord(new Group("Flock A"), DatabaseAdapter.UpdateMethod.insert);
        CreateSheepActivity form = open(null);
        Spinner breed = form.findViewById(R.id.breed);
        Spinner group = form.findViewById(R.id.group);
        // With breeds and a group present, each spinner still opens on its prompt and ends with
        // its add-new entry.
        assertEquals(form.getString(R.string.select_breed), breed.getSelectedItem());
        assertEquals(form.getString(R.string.other_specify_breed), breed.getItemAtPosition(breed.getCount() - 1));
        assertEquals(form.getString(R.string.select_group), group.getSelectedItem());
        assertEquals(form.getString(R.string.specify_group), group.getItemAtPosition(group.getCount() - 1));

        type(form, R.id.tagNo, "N2");
        choose(form, 1, 1, 2); // MALE, Lamb, PURCHASED
        save(form);
        Animal saved = sheep.buildModelInstance(sheep.getSheepByTag("N2"));
        // Left on their prompts, breed and group both point at the record whose id is default
        // instead of being null.
        assertEquals("default", saved.getBreed().getId());
        assertEquals("default", saved.getGroup().getId());
    }

    @Test
    public void refusesAnEmptyOrDuplicateTag() {
        Flock.sheep("E1", "FEMALE", "ewe", "non_lactating", "");
        CreateSheepActivity form = open(null);
        choose(form, 1, 1, 2); // MALE, Lamb, PURCHASED
        TextInputLayout tagLayout = form.findViewById(R.id.tagNoLayout);

        // No tag was typed, so the required error is shown on the tag layout.
        save(form);
        assertEquals(form.getString(R.string.required_message), tagLayout.getError());

        // A lower-case e1 is refused against the stored E1, so the duplicate check ignores case.
        type(form, R.id.tagNo, "e1");
        save(form);
        assertEquals(form.getString(R.string.tag_no_exists), tagLayout.getError());
        assertFalse(form.isFinishing());
        // The filter leaves out the row with uid default, so the count covers only sheep made
        // here: one, proving that neither save inserted a record.
        assertEquals(1, sheep.fetchAllRecords("uid <> 'default'").getCount());
    }

    @Test
    public void editedTagIsCarriedToTheOffspring() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        // L1 names E1 as its mother, which is the link the tag change must follow.
        Animal lamb = Flock.sheep("L1", "MALE", "lamb", "", "E1");
        CreateSheepActivity form = open(ewe);
        assertEquals("E1", ((EditText) form.findViewById(R.id.tagNo)).getText().toString());

        type(form, R.id.tagNo, "E9");
        save(form);

        // Renaming E1 to E9 updates the ewe, rewrites the lamb's mother tag, and leaves no sheep
        // under the old tag.
        assertEquals("E9", Flock.read(ewe.getUid()).getTagNo());
        assertEquals("E9", Flock.read(lamb.getUid()).getMotherTag());
        assertNull(sheep.getSheepByTag("E1"));
    }

    @Test
    public void editingKeepsTheStoredStageAndTypedChangesWhenTheSourceChanges() {
        Animal ram = Flock.sheep("R1", "MALE", "ram", "", "");
        CreateSheepActivity form = open(ram);
        type(form, R.id.name, "Rambo");
        ((Spinner) form.findViewById(R.id.addCase)).setSelection(2); // PURCHASED
        // Changing the source fires the spinner listener; the typed name must survive it.
        Flock.await(() -> true);
        assertEquals("Rambo", ((EditText) form.findViewById(R.id.name)).getText().toString());

        save(form);
        Animal saved = Flock.read(ram.getUid());
        assertEquals("Rambo", saved.getSheepName());
        // The stage spinner was never touched, so the stored ram stage must be kept.
        assertEquals("ram", saved.getStage());
        assertEquals("PURCHASED", saved.getSource());
    }
}
