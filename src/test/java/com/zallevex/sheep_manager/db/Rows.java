/*
 * Each builder fills a model through its setters, marks it NOT_SYNCED, inserts it and returns the
 * same object, so callers take its id or uid for later lookups. The column and count helpers turn
 * cursors into plain values for assertions.
 */
package com.zallevex.sheep_manager.db;

import android.database.Cursor;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.Animal;
import app.model.Asset;
import app.model.ExpenseCategory;
import app.model.Holding;
import app.model.Label;
import app.model.Transaction;
import app.sheep.model.SyncStatus;

/** Records made as the app's forms make them, stored through the real adapters. */
final class Rows {

    /**
     * Insert mode shared by every addRecord call in the tests.
     */
    static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;

    /**
     * The tag goes to setNickname and, prefixed with "name ", to setMicrochip; stage goes to
     * setFood and motherTag to setNotes. SheepDataTest reads these back as tag, stage and mother
     * tag, with "active" as status, 1 as favorite and 40.5 as height.
     */
    static Animal sheep(String tag, String gender, String stage, String motherTag) {
        Animal a = new Animal();
        a.setNickname(tag);
        a.setMicrochip("name " + tag);
        a.setCoat("2024-01-01");
        a.setSex(gender);
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood(stage);
        a.setHabitat("notes " + tag);
        a.setNotes(motherTag);
        a.setAge(1);
        a.setHeight(40.5f);
        a.setName(SyncStatus.NOT_SYNCED.name());
        SheepAdapter.getInstance().addRecord(a, INSERT);
        return a;
    }

    /**
     * The date goes into the title and the event type name into the description; every event
     * weighs 12.5.
     */
    static Transaction event(Animal animal, String date, String type, String notes) {
        Transaction t = new Transaction();
        t.setAnimal(animal);
        t.setTitle(date);
        t.setDescription(type);
        t.setNotes(notes);
        t.setWeight(12.5f);
        t.setSyncStatus(SyncStatus.NOT_SYNCED.name());
        EventAdapter.getInstance().addRecord(t, INSERT);
        return t;
    }

    /**
     * The date goes in the note, the type in the summary and the receipt in the unit; category and
     * animal may each be null, as for an "OTHER" income tied to no sheep.
     */
    static Holding income(String date, String type, double amount, Label category, Animal animal, String receipt) {
        Holding h = new Holding();
        h.setQuantity(amount);
        h.setNote(date);
        h.setExchange("income notes");
        h.setSummary(type);
        h.setUnit(receipt);
        h.setLabel(category);
        h.setAnimal(animal);
        h.setName(SyncStatus.NOT_SYNCED.name());
        h.setRatio(1);
        IncomeAdapter.getInstance().addRecord(h, INSERT);
        return h;
    }

    /**
     * The date goes in the location, the notes in the vendor and the type in the serial; the
     * barcode is always "R-1".
     */
    static Asset expense(String date, String type, double amount, ExpenseCategory category, String notes) {
        Asset e = new Asset();
        e.setPrice(amount);
        e.setModel("expense");
        e.setLocation(date);
        e.setVendor(notes);
        e.setSerial(type);
        e.setBarcode("R-1");
        e.setCategory(category);
        e.setName(SyncStatus.NOT_SYNCED.name());
        e.setDepreciation(1);
        ExpenseAdapter.getInstance().addRecord(e, INSERT);
        return e;
    }

    /** The values of one column over a cursor's rows; the cursor is closed. */
    static List<String> column(Cursor c, String column) {
        // The loop starts with moveToNext, so the cursor must still sit before its first row. An
        // empty cursor gives an empty list, and a missing column throws from
        // getColumnIndexOrThrow.
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return values;
    }

    /**
     * getCount does not move the cursor.
     */
    static int count(Cursor c) {
        int count = c.getCount();
        c.close();
        return count;
    }

    private Rows() {
    }
}
