/*
 * Seeds sheep, events, incomes and expenses through the adapter singletons, then captures and
 * reads back the next PDF a report screen saves. Tests call nextPdf before the screen writes,
 * because it registers the output stream for the Downloads row the next insert gets. Afterwards,
 * text extracts each page and lastPdfName gives the saved display name. Dates are strings from
 * day(n), counted from today.
 */
package com.zallevex.sheep_manager.reports;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import app.model.Animal;
import app.model.Asset;
import app.model.Holding;
import app.model.Transaction;
import app.sheep.model.SyncStatus;
import app.util.SheepUtils;

/** Records made as the app's forms make them, through the real adapters, and the PDFs read back. */
final class Records {

    /**
     * Every record is stored with the insert method.
     */
    private static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;

    /** A date n days from today (negative: in the past), as the app stores dates. */
    static String day(int n) {
        // Calendar.add rolls months and years as needed: day(-3) is three days before today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return SheepUtils.formatIsoDate(c.getTime());
    }

    static Animal sheep(String tag, String gender, String stage, String secondStage, String dob) {
        Animal a = new Animal();
        a.setNickname(tag);
        // Each sheep's name is derived from its tag, e.g. "name A1".
        a.setMicrochip("name " + tag);
        a.setCoat(dob);
        a.setSex(gender);
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport(dob);
        a.setFood(stage);
        a.setMedication(secondStage);
        // The sync status is stored as the enum name NOT_SYNCED.
        a.setName(SyncStatus.NOT_SYNCED.name());
        SheepAdapter.getInstance().addRecord(a, INSERT);
        return a;
    }

    static Transaction event(Animal animal, String date, String type) {
        Transaction t = new Transaction();
        t.setAnimal(animal);
        t.setTitle(date);
        t.setDescription(type);
        t.setNotes("");
        // Every event gets the same weight, 30, whatever its type.
        t.setWeight(30f);
        t.setSyncStatus(SyncStatus.NOT_SYNCED.name());
        EventAdapter.getInstance().addRecord(t, INSERT);
        return t;
    }

    /** A PREGNANT event with its delivery date. */
    static void pregnancy(Animal animal, String date, String deliveryDate) {
        Transaction t = new Transaction();
        t.setAnimal(animal);
        t.setTitle(date);
        t.setDescription("PREGNANT");
        t.setNotes("");
        // The delivery date is stored through setState.
        t.setState(deliveryDate);
        t.setSyncStatus(SyncStatus.NOT_SYNCED.name());
        EventAdapter.getInstance().addRecord(t, INSERT);
    }

    static void income(String date, double amount) {
        Holding h = new Holding();
        h.setQuantity(amount);
        h.setNote(date);
        h.setExchange("");
        h.setSummary("OTHER");
        h.setUnit("");
        // Incomes are of type OTHER, with "wool" passed through setTicker; expenses below use
        // "feed" through setModel.
        h.setTicker("wool");
        h.setName(SyncStatus.NOT_SYNCED.name());
        IncomeAdapter.getInstance().addRecord(h, INSERT);
    }

    static void expense(String date, double amount) {
        Asset e = new Asset();
        e.setPrice(amount);
        e.setModel("feed");
        e.setLocation(date);
        e.setVendor("");
        e.setSerial("OTHER");
        e.setBarcode("");
        e.setName(SyncStatus.NOT_SYNCED.name());
        ExpenseAdapter.getInstance().addRecord(e, INSERT);
    }

    /** Lets the report screens write to storage, and points the next Downloads insert at a stream. */
    static ByteArrayOutputStream nextPdf() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants write permission so the screens do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The shadow resolver increments this counter before numbering each insert, so resetting
        // it to 0 makes the next insert row 1, the uri the stream is registered for.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only row 1 is captured, so call nextPdf again before each further report.
        resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), out);
        return out;
    }

    static String lastPdfName() {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // Reads the display name of the most recent insert; with no insert yet, get(-1) throws.
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        return values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
    }

    static String text(ByteArrayOutputStream pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.toByteArray());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        // Pages are numbered from 1 and each page's text is followed by a line break.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    /**
     * Holds only static helpers, so it has no instances.
     */
    private Records() {
    }
}
