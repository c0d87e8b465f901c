package com.zallevex.sheep_manager.events;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Animal;
import app.model.Contact;
import app.model.Transaction;
import app.sheep.model.SyncStatus;

/** Sheep, events and mass events made as the app's forms make them, and waits for the lists. */
final class Flock {

    static Animal sheep(String tag, String gender, String stage) {
        Animal a = new Animal();
        a.setNickname(tag);
        a.setMicrochip("");
        a.setCoat("2024-01-01");
        a.setSex(gender);
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood(stage);
        a.setMedication("");
        a.setName(SyncStatus.NOT_SYNCED.name());
        SheepAdapter.getInstance().addRecord(a, DatabaseAdapter.UpdateMethod.insert);
        return a;
    }

    static Transaction event(Animal sheep, String date, String type, String notes) {
        Transaction t = new Transaction();
        t.setAnimal(sheep);
        t.setTitle(date);
        t.setDescription(type);
        t.setNotes(notes);
        t.setSyncStatus(SyncStatus.NOT_SYNCED.name());
        EventAdapter.getInstance().addRecord(t, DatabaseAdapter.UpdateMethod.insert);
        return t;
    }

    static Contact massEvent(String date, String type, String notes, String product) {
        Contact c = new Contact();
        c.setFirstName(date);
        c.setMiddleName(type);
        c.setLastName(notes);
        c.setSuffix(product);
        c.setName(SyncStatus.NOT_SYNCED.name());
        MassEventAdapter.getInstance().addRecord(c, DatabaseAdapter.UpdateMethod.insert);
        return c;
    }

    /** Marks a stored record as already sent to the farm server. */
    static void synced(DatabaseAdapter<?> adapter, String uid) {
        ContentValues values = new ContentValues();
        values.put("sync_status", SyncStatus.SYNCED.name());
        adapter.updateRecord(uid, values);
    }

    /**
     * Spinners pick their item on the next layout as on a device (Robolectric's default tells the
     * listener at once and again on every setSelection, even of the same item).
     */
    static final TestRule REAL_SPINNERS = new ExternalResource() {
        @Override
        protected void before() {
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
        }

        @Override
        protected void after() {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    };

    /** Runs what is due on the main looper, layout frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (loaders load on a background thread). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    /** Lays the list out and returns its bound rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The values of one column over a cursor's rows; the cursor is closed. */
    static List<String> column(Cursor c, String column) {
        List<String> values = new ArrayList<>();
        while (c != null && c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        if (c != null) c.close();
        return values;
    }

    private Flock() {
    }
}
