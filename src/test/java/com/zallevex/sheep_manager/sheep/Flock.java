/*
 * Helpers shared by the sheep screen tests. sheep inserts a fully filled Animal through
 * SheepAdapter and returns it, so a test can reload it with read, overwrite one column with set,
 * or open a screen on it with forSheep. captureNextPdf and text let a test catch a report written
 * to Downloads and read its words back. await pumps the main looper so that loader results reach
 * the views before assertions run.
 */
package com.zallevex.sheep_manager.sheep;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.model.Animal;
import app.sheep.model.SyncStatus;

/** Sheep made as the sheep form makes them, and the waits the screens' loaders need. */
final class Flock {

    private Flock() {
    }

    /**
     * Only tag, gender, stage, secondStage and motherTag vary between calls. The other values are
     * fixed or built from the tag ("name " + tag, "notes " + tag), so a test can predict what a
     * screen shows, such as name L1.
     */
    static Animal sheep(String tag, String gender, String stage, String secondStage, String motherTag) {
        Animal a = new Animal();
        a.setId(app.model.BaseEntity.generateId());
        a.setNickname(tag);
        a.setMicrochip("name " + tag);
        a.setCoat("2024-01-01");
        a.setSex(gender);
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood(stage);
        a.setMedication(secondStage);
        a.setHabitat("notes " + tag);
        a.setNotes(motherTag);
        a.setHeight(40.5f);
        // Every sheep starts as NOT_SYNCED; a test that needs a synced sheep overwrites the column
        // afterwards with set.
        a.setName(SyncStatus.NOT_SYNCED.name());
        // The row is written straight to the database, so any screen opened afterwards loads it.
        // The returned value is the same in-memory object that was filled here.
        SheepAdapter.getInstance().addRecord(a, DatabaseAdapter.UpdateMethod.insert);
        return a;
    }

    /**
     * Writes one raw column by its database name, such as status or sync_status, bypassing the
     * model. Only the uid of the passed Animal is used and the object is left unchanged, so call
     * read to see the new value.
     */
    static void set(Animal a, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SheepAdapter.getInstance().updateRecord(a.getUid(), values);
    }

    /**
     * Reloads from the database on every call, so the result reflects saves made by a screen.
     */
    static Animal read(String uid) {
        SheepAdapter adapter = SheepAdapter.getInstance();
        return adapter.buildModelInstance(adapter.getSheep(uid));
    }

    static Intent forSheep(Class<?> screen, Animal a) {
        // sheepUid is the extra key the sheep screens are opened with; the list test checks that
        // the new-sheep button sends no such extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sheepUid", a.getUid());
    }

    /** Points the next report saved to Downloads at a stream the test reads. */
    static ByteArrayOutputStream captureNextPdf() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Resetting the resolver's insert id makes the URI returned for the report's Downloads
        // insert predictable, so the stream registered for the /1 URI receives the bytes written
        // to it.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Register this before the action that saves the report, or the write will not reach the
        // returned stream.
        resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), out);
        return out;
    }

    static String text(ByteArrayOutputStream pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.toByteArray());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive,
        // with a newline between pages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    /** Runs the main looper until the condition holds (loaders answer from a background thread). */
    static void await(BooleanSupplier condition) {
        // At most 250 rounds with a 20 ms sleep each, about five seconds, before the wait fails.
        for (int i = 0; i < 250; i++) {
            // Idling comes before the check, so a condition that already holds returns without
            // sleeping; await(() -> true) is therefore one idle pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }
}
