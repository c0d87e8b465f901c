/*
 * Drives CreateEventActivity as a user would. open builds the activity with the sheep's uid and,
 * for edits, the event's uid; choose picks the event type, type fills fields, and save clicks the
 * save menu item. Results are then read back through the event and sheep adapters. A saved form is
 * expected to finish the activity, while a refused one stays open with a toast and a field error.
 */
package com.zallevex.sheep_manager.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.events.CreateEventActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.model.Animal;
import app.model.Transaction;
import app.sheep.model.EventType;

/** The event form as the sheep screen and the events list open it: create, edit, refuse. */
@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {

    @Rule
    public final TestRule spinners = Flock.REAL_SPINNERS;

    private final EventAdapter events = EventAdapter.getInstance();
    private final SheepAdapter sheep = SheepAdapter.getInstance();

    private CreateEventActivity activity;

    private void open(Animal animal, String eventUid) {
        Intent intent = new Intent().putExtra("sheepUid", animal.getUid());
        if (eventUid != null) intent.putExtra("eventUid", eventUid);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // the steps that follow.
        activity = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
    }

    /**
     * Selects by EventType ordinal, so the spinner's entries must follow the enum's declaration
     * order.
     */
    private void choose(EventType type) {
        ((Spinner) activity.findViewById(R.id.eventType)).setSelection(type.ordinal());
        Flock.idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void save() {
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        Flock.idle();
    }

    private Transaction only(Cursor c) {
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Transaction t = events.buildModelInstance(c);
        c.close();
        return t;
    }

    /**
     * Reads the sheep again by uid to see what saving the event changed on it.
     */
    private Animal reload(Animal animal) {
        Cursor c = sheep.getSheep(animal.getUid());
        Animal read = sheep.buildModelInstance(c);
        c.close();
        return read;
    }

    /** Records one event through the form: the type, a date, then id/text pairs. */
    private Transaction create(Animal animal, EventType eventType, Object... fields) {
        open(animal, null);
        choose(eventType);
        type(R.id.date, "2024-05-01");
        // Fields come in id/text pairs: R.id.symptoms, "limping", R.id.diagnosis, "scald" makes
        // two type calls; an odd count fails at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) type((Integer) fields[i], (String) fields[i + 1]);
        save();
        assertTrue(activity.isFinishing());
        // The result must be the only event of that type, so each type can be created just once
        // per test.
        return only(events.fetchAllRecordsByType(eventType.name()));
    }

    @Test
    public void recordsEachKindWithItsFieldsAndTheSheepFollows() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "lamb");
        Animal ram = Flock.sheep("R1", "MALE", "ram");

        Transaction served = create(ewe, EventType.INSEMINATED, R.id.semen, "S-9", R.id.nameOfTechnician, "Ann");
        // The semen code and the technician's name read back as reference and address.
        assertEquals(Arrays.asList("S-9", "Ann"), Arrays.asList(served.getReference(), served.getAddress()));
        // Inseminating the lamb E1 makes her a ewe.
        assertEquals("ewe", reload(ewe).getStage());
        // The father tag reads back as the email, and the ewe's second stage becomes pregnant.
        assertEquals("R1", create(ewe, EventType.PREGNANT, R.id.fatherTag, "R1").getEmail());
        assertEquals("pregnant", reload(ewe).getSecondStage());
        Transaction treated = create(ewe, EventType.TREATED, R.id.symptoms, "limping", R.id.diagnosis, "scald", R.id.treatedBy, "vet");
        // Symptoms, diagnosis and treatedBy land in country, region and fax.
        assertEquals(Arrays.asList("limping", "scald", "vet"), Arrays.asList(treated.getCountry(), treated.getRegion(), treated.getFax()));
        // The vaccination reads back as the code, and the other event's name as the website.
        assertEquals("CDT", create(ewe, EventType.VACCINATED, R.id.vaccination, "CDT").getCode());
        assertEquals("Shearing", create(ewe, EventType.OTHER, R.id.name, "Shearing").getWebsite());

        // The weighed result is stored as the event's weight and copied onto the ram's height.
        assertEquals(52.5f, create(ram, EventType.WEIGHED, R.id.weighedResult, "52.5").getWeight(), 0.001);
        assertEquals(52.5f, reload(ram).getHeight(), 0.001);
        // Castration needs no extra fields and turns the ram's stage to wether.
        create(ram, EventType.CASTRATED);
        assertEquals("wether", reload(ram).getStage());
    }

    @Test
    public void birthRegistersTheLambsAndTheEweTurnsLactating() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        open(ewe, null);
        choose(EventType.GIVES_BIRTH);
        type(R.id.date, "2024-05-01");
        addLamb("L1", 1);
        addLamb("L2", 2);
        save();

        assertTrue(activity.isFinishing());
        Transaction birth = only(events.getAllBySheep(ewe.getUid()));
        // Each lamb tag is followed by a comma, and the count equals the number of lambs.
        assertEquals("L1,L2,", birth.getKidsTagNo());
        assertEquals(2, birth.getCount());
        // The lambs are also stored as sheep found as E1's children.
        assertEquals(Arrays.asList("L1", "L2"), Flock.column(sheep.getSheepChildren("E1", "FEMALE"), "tag_no"));
        assertEquals("lactating", reload(ewe).getSecondStage());
    }

    private void addLamb(String tag, int gender) {
        ViewGroup lambs = activity.findViewById(R.id.child_linear_layout);
        activity.findViewById(R.id.add_field_button).performClick();
        Flock.idle();
        // Takes the second-to-last child as the new row, so the code expects one view after the
        // added rows in this layout.
        View row = lambs.getChildAt(lambs.getChildCount() - 2);
        ((EditText) row.findViewById(R.id.name)).setText(tag);
        ((Spinner) row.findViewById(R.id.gender)).setSelection(gender);
        Flock.idle();
    }

    @Test
    public void editsAStoredEventWithItsTypeLocked() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        Transaction treated = Flock.event(ewe, "2024-02-10", "TREATED", "foot rot");
        open(ewe, treated.getId());
        // Waits until the stored date shows in the form, so the event has loaded before any field
        // is changed.
        Flock.waitFor(() -> "2024-02-10".equals(((EditText) activity.findViewById(R.id.date)).getText().toString()));
        // The type spinner is disabled while editing, and the saved description stays TREATED.
        assertFalse(activity.findViewById(R.id.eventType).isEnabled());
        type(R.id.diagnosis, "scald");
        type(R.id.treatedBy, "vet");
        save();

        Transaction read = events.buildModelInstance(events.getEvent(treated.getId()));
        assertEquals("scald", read.getRegion());
        assertEquals("TREATED", read.getDescription());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnInseminationWithoutSemen() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        open(ewe, null);
        choose(EventType.INSEMINATED);
        type(R.id.date, "2024-05-01");
        type(R.id.nameOfTechnician, "Ann");
        save();

        assertEquals(activity.getString(R.string.title_fill_required), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.required_message),
                ((TextInputLayout) activity.findViewById(R.id.semenLayout)).getError().toString());
        // Nothing is stored and the form stays open.
        assertEquals(Collections.emptyList(), Flock.column(events.getAllBySheep(ewe.getUid()), "uid"));
        assertFalse(activity.isFinishing());
    }
}
