/*
 * Test helpers that insert category, income and expense records through the singleton database
 * adapters, then drive the transactions list screen under Robolectric. Most screen steps end by
 * idling the paused main looper for 20 ms, so posted UI work runs before the next check. Reads of
 * list rows go through await, which also sleeps in real time so that loading done off the main
 * thread can finish. rows and rowMenu depend on list(), which lays out the shown tab's
 * RecyclerView so that view holders exist. print chains captureNextPdf, the print menu item and a
 * granted permission result, then reads the PDF from the captured stream.
 */
package com.zallevex.sheep_manager.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.transactions.TransactionsListActivity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Animal;
import app.model.Asset;
import app.model.ExpenseCategory;
import app.model.Holding;
import app.model.Label;

/** Records made as the forms make them, and the steps a user takes on the transactions screens. */
final class Screens {

    /**
     * The insert mode passed to every addRecord call below.
     */
    static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;

    /**
     * Stores a new income category label through IncomeCategoryAdapter and returns the same
     * instance, so it can be passed to income().
     */
    static Label incomeCategory(String name) {
        Label label = new Label();
        label.setText(name);
        IncomeCategoryAdapter.getInstance().addRecord(label, INSERT);
        return label;
    }

    /**
     * Stores a new expense category through ExpenseCategoryAdapter and returns the same instance,
     * so it can be passed to expense().
     */
    static ExpenseCategory expenseCategory(String name) {
        ExpenseCategory category = new ExpenseCategory(name);
        ExpenseCategoryAdapter.getInstance().addRecord(category, INSERT);
        return category;
    }

    /** type CATEGORY (category, quantity), SHEEP (animal) or OTHER (name). */
    static Holding income(String type, String date, double amount, Label category, float quantity,
                          String name, Animal animal, String syncStatus) {
        // The setters map as follows: summary gets type, note gets date, quantity gets amount,
        // ratio gets quantity, ticker gets name and name gets syncStatus. The record is built in
        // full before it is inserted.
        Holding h = new Holding();
        h.setSummary(type);
        h.setNote(date);
        h.setQuantity(amount);
        h.setLabel(category);
        h.setRatio(quantity);
        h.setTicker(name);
        h.setAnimal(animal);
        // These two values are fixed and are the same for every record made here.
        h.setUnit("R-1");
        h.setExchange("notes");
        h.setName(syncStatus);
        IncomeAdapter.getInstance().addRecord(h, INSERT);
        return h;
    }

    static Asset expense(String type, String date, double amount, ExpenseCategory category, float quantity,
                         String name, String syncStatus) {
        // The setters map as follows: serial gets type, location gets date, price gets amount,
        // depreciation gets quantity, model gets name and name gets syncStatus. The fixed values
        // R-1 and notes match those in income().
        Asset a = new Asset();
        a.setSerial(type);
        a.setLocation(date);
        a.setPrice(amount);
        a.setCategory(category);
        a.setDepreciation(quantity);
        a.setModel(name);
        a.setBarcode("R-1");
        a.setVendor("notes");
        a.setName(syncStatus);
        ExpenseAdapter.getInstance().addRecord(a, INSERT);
        return a;
    }

    static void idle() {
        // Advances the paused main looper by 20 ms and runs the tasks posted up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (the lists load on a background thread). */
    static void await(BooleanSupplier condition) {
        // Runs at most 300 rounds, each of 20 ms of looper time plus 10 ms of real sleep, so the
        // wait takes at least 3 s of real time before it gives up. The condition is checked before
        // each round, so a condition that already holds returns without idling.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The transactions screen as Home opens it, on the given tab (0 incomes, 1 expenses). */
    static TransactionsListActivity openList(int tab) {
        // setup() runs the activity through create, start, resume and visible before the tab is
        // switched.
        TransactionsListActivity activity = Robolectric.buildActivity(TransactionsListActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Lets the page change settle before the caller looks at the tab.
        idle();
        return activity;
    }

    /** The fragment of the shown tab. */
    static Fragment shownTab(FragmentActivity activity) {
        // Several tab fragments can be attached at once, so the shown one is taken as the first
        // with a visible menu and a created view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) return f;
        }
        throw new AssertionError("no tab shown");
    }

    static void menu(Activity activity, int itemId) {
        // Robolectric's shadow delivers the item to the activity's options item handling.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static RecyclerView list(FragmentActivity activity) {
        RecyclerView list = shownTab(activity).getView().findViewById(R.id.item_recycler_view);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition gives null. This is done on every call, so a tab shown
        // since the last call is laid out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The labels of the rows shown once the list has loaded {@code count} of them. */
    static List<String> rows(FragmentActivity activity, int count) {
        // Each check calls list() twice, so it lays out twice. The wait ends only when the adapter
        // reports exactly count items, so a list with more or fewer fails once await runs out.
        await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == count);
        RecyclerView list = list(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Expects all count rows to fit in the 4000 px layout; a row without a holder would
            // throw a NullPointerException here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Hidden rows are left out, so the result can be shorter than count. For example,
            // count 3 with one gone row gives two labels.
            if (row.getVisibility() == View.VISIBLE) {
                labels.add(((TextView) row.findViewById(R.id.primary_text)).getText().toString());
            }
        }
        return labels;
    }

    /** The search box of the options menu, built as the action bar builds it. */
    static SearchView searchView(FragmentActivity activity) {
        // Filling a fresh MenuBuilder through onCreatePanelMenu gives the search item's action
        // view without a real toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return (SearchView) menu.findItem(R.id.menu_search).getActionView();
    }

    /** The values of one column over a cursor's rows; the cursor is closed. */
    static List<String> column(Cursor c, String column) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(column)));
        // The cursor is closed here, so callers must not use it again.
        c.close();
        return values;
    }

    /** Picks an item of a row's menu (edit or delete). */
    static void rowMenu(FragmentActivity activity, int position, int itemId) {
        // The view holder itself is cast to the popup's click listener, so the item is picked
        // without the popup ever being shown. RoboMenuItem carries only the item id.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        ((PopupMenu.OnMenuItemClickListener) holder).onMenuItemClick(new RoboMenuItem(itemId));
        idle();
    }

    static Intent nextStarted(Activity activity) {
        // Removes and returns the next queued started intent, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void select(Activity form, int spinnerId, String item) {
        Spinner spinner = form.findViewById(spinnerId);
        // Compares each item's toString with item. With no match the selection stays as it was;
        // with duplicates the last match wins, because the loop does not stop at the first.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        }
        // Lets any posted selection callback run.
        idle();
    }

    static void type(Activity form, int editId, String text) {
        ((EditText) form.findViewById(editId)).setText(text);
    }

    /** Points the next MediaStore download (where the reports go on SDK 35) at a stream. */
    static ByteArrayOutputStream captureNextPdf() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Robolectric numbers the next insert from this counter plus one, so the report's insert
        // into Downloads gets id 1, the Uri registered below.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes written to that Uri go into out instead of a file.
        resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), out);
        return out;
    }

    /** Asks for the PDF from the shown tab, allows storage, and returns the text of its first page. */
    static String print(Activity list) throws IOException {
        ByteArrayOutputStream pdf = captureNextPdf();
        menu(list, R.id.print_pdf);
        // The print item must first ask for permission with request code 200.
        assertEquals(200, shadowOf(list).getLastRequestedPermission().requestCode);
        // Answers both storage permissions as granted. After this, the activity is expected to
        // write the report and start a viewer, which the next lines check.
        list.onRequestPermissionsResult(200,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent view = nextStarted(list);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // PdfReader numbers pages from 1.
        return new PdfTextExtractor(new PdfReader(pdf.toByteArray())).getTextFromPage(1);
    }

    /**
     * Not instantiable; the class only holds static helpers.
     */
    private Screens() {
    }
}
