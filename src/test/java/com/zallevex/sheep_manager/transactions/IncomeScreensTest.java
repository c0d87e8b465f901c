/*
 * Exercises the income list (TransactionsListActivity opened through openList with 0) and
 * CreateIncomeActivity under Robolectric, using the Screens helpers to seed rows, read row labels,
 * pick menu items and fill fields. The tests cover type and period filters, a custom date range,
 * search with an apostrophe, creating each income type, and editing from a row. Editing a synced
 * income is also checked for a user without the edit permission. Results are read from toasts,
 * field errors and the rows IncomeAdapter stores, which count and only read directly.
 */
package com.zallevex.sheep_manager.transactions;

import static com.zallevex.sheep_manager.transactions.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.DatePicker;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.transactions.CreateIncomeActivity;
import com.zallevex.sheep_manager.ui.transactions.TransactionsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.Animal;
import app.model.Holding;
import app.model.Label;
import app.sheep.model.SyncStatus;

@RunWith(RobolectricTestRunner.class)
public class IncomeScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Locale.US keeps the yyyy-MM-dd digits in the same form as the seeded and typed dates.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private final IncomeAdapter incomes = IncomeAdapter.getInstance();
    private static final String NEW = SyncStatus.NOT_SYNCED.name();

    @Test
    public void listFiltersByTypeAndPeriodAndSearchesWithAnApostrophe() {
        Label wool = incomeCategory("Wool");
        income("CATEGORY", today, 50, wool, 2, null, null, NEW);
        income("OTHER", today, 20, null, 0, "O'Brien's hay", null, NEW);
        // A sheep record is built with these setters as they stand and stored through SheepAdapter
        // with Screens' INSERT. The SHEEP income dated 2020-05-10 refers to it and shows as Sheep
        // income (S1, -).
        Animal ewe = new Animal();
        ewe.setNickname("S1");
        ewe.setCoat("2018-01-01");
        ewe.setSex("FEMALE");
        ewe.setColor("BORN");
        ewe.setOwner("sold");
        ewe.setPassport("2018-01-01");
        ewe.setFood("ewe");
        ewe.setName(NEW);
        SheepAdapter.getInstance().addRecord(ewe, INSERT);
        income("SHEEP", "2020-05-10", 100, null, 0, null, ewe, NEW);

        TransactionsListActivity activity = openList(0);
        List<String> all = rows(activity, 3);
        assertTrue(all.toString(), all.containsAll(Arrays.asList("Wool (2)", "O'Brien's hay", "Sheep income (S1, -)")));

        // The OTHER filter leaves only the row whose label is its note, which contains an
        // apostrophe.
        menu(activity, R.id.other);
        assertEquals(Collections.singletonList("O'Brien's hay"), rows(activity, 1));
        menu(activity, R.id.all_incomes);
        // The 7-day period over all types keeps the two rows dated today and drops the 2020 sheep
        // income.
        menu(activity, R.id.group_by_7_days);
        assertEquals(2, rows(activity, 2).size());

        SearchView search = searchView(activity);
        // Searching with an apostrophe must still match the row.
        search.setQuery("O'Brien", false);
        assertEquals(Collections.singletonList("O'Brien's hay"), rows(activity, 1));
        search.setQuery("", false);
        rows(activity, 2);

        // The custom period opens a dialog fragment tagged range_dialog. DatePicker months start
        // at 0, so the range runs from 1 January to 1 June 2020, and only the 2020-05-10 row falls
        // inside it.
        menu(activity, R.id.group_by_custom);
        AlertDialog range = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("range_dialog")).getDialog();
        ((DatePicker) range.findViewById(R.id.range_start_picker)).updateDate(2020, 0, 1);
        ((DatePicker) range.findViewById(R.id.range_end_picker)).updateDate(2020, 5, 1);
        range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("Sheep income (S1, -)"), rows(activity, 1));
    }

    @Test
    public void createsAnIncomeOfEachTypeOnceTheAmountIsGiven() {
        incomeCategory("Wool");
        TransactionsListActivity list = openList(0);
        list.findViewById(R.id.fab_new).performClick();
        Intent intent = nextStarted(list);
        assertEquals(CreateIncomeActivity.class.getName(), intent.getComponent().getClassName());

        CreateIncomeActivity form = Robolectric.buildActivity(CreateIncomeActivity.class, intent).setup().get();
        select(form, R.id.incomeType, app.getString(R.string.category_income));
        select(form, R.id.categorySpinner, "Wool");
        type(form, R.id.date, today);
        type(form, R.id.quantity, "3");
        // Saving a category income without an amount shows the required error and stores nothing.
        menu(form, R.id.menu_save);
        assertEquals(app.getString(R.string.required_message),
                ((TextInputLayout) form.findViewById(R.id.amountLayout)).getError());
        assertEquals(0, count());

        type(form, R.id.amount, "45");
        menu(form, R.id.menu_save);
        assertTrue(form.isFinishing());
        assertEquals(app.getString(R.string.title_created), ShadowToast.getTextOfLatestToast());
        // The test expects getSummary to return the type, getLabel the category, getQuantity the
        // amount 45 and getRatio the quantity typed, 3.
        Holding saved = only();
        assertEquals("CATEGORY", saved.getSummary());
        assertEquals("Wool", saved.getLabel().getText());
        assertEquals(45, saved.getQuantity(), 0.001);
        assertEquals(3, saved.getRatio(), 0.001);

        // A fresh form from the same intent switches to a sheep income and saves without picking a
        // sheep. The toast appears and the count stays at 1.
        form = Robolectric.buildActivity(CreateIncomeActivity.class, intent).setup().get();
        select(form, R.id.incomeType, app.getString(R.string.sheep_income));
        menu(form, R.id.menu_save);
        assertEquals(app.getString(R.string.label_archive_income), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count());

        // An OTHER income needs a name, a date and an amount. Its name is read back through
        // getTicker on the OTHER rows, with no period bounds given.
        select(form, R.id.incomeType, app.getString(R.string.other_income));
        type(form, R.id.name, "Manure");
        type(form, R.id.date, today);
        type(form, R.id.amount, "12.5");
        menu(form, R.id.menu_save);
        assertEquals(2, count());
        Cursor c = incomes.fetchAllRecordsByTypeAndPeriod("OTHER", null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Manure", incomes.buildModelInstance(c).getTicker());
        c.close();
    }

    @Test
    public void editsAnIncomeFromItsRowUnlessItIsSyncedAndTheUserMayNotEdit() {
        Label wool = incomeCategory("Wool");
        // The income is seeded as SYNCED, and its row's edit intent carries its id as incomeUid.
        Holding fleece = income("CATEGORY", today, 50, wool, 2, null, null, SyncStatus.SYNCED.name());
        TransactionsListActivity list = openList(0);
        rows(list, 1);
        rowMenu(list, 0, R.id.context_menu_edit_income);
        Intent intent = nextStarted(list);
        assertEquals(fleece.getId(), intent.getStringExtra("incomeUid"));

        CreateIncomeActivity form = Robolectric.buildActivity(CreateIncomeActivity.class, intent).setup().get();
        // The main looper is idled so the stored income is loaded into the form before the date
        // field is checked.
        idle();
        assertEquals(today, ((android.widget.EditText) form.findViewById(R.id.date)).getText().toString());
        type(form, R.id.amount, "75");
        menu(form, R.id.menu_save);
        // Saving an edit of a synced row stores the new amount and turns the status that getName
        // returns into EDITED.
        assertEquals(75, only().getQuantity(), 0.001);
        assertEquals(SyncStatus.EDITED.name(), only().getName());

        // A farm member without the edit permission can't change a synced income.
        incomes.updateRecord(fleece.getId(), syncedStatus());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_token), "token")
                .putString(app.getString(R.string.key_user_permissions), "incomes").commit();
        form = Robolectric.buildActivity(CreateIncomeActivity.class, intent).setup().get();
        idle();
        type(form, R.id.amount, "99");
        menu(form, R.id.menu_save);
        // The save is refused with a toast naming edit_records, and the stored amount stays at 75.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("edit_records"));
        assertEquals(75, only().getQuantity(), 0.001);
    }

    @Test
    public void printsTheListedIncomesOnceStorageIsAllowed() throws Exception {
        income("CATEGORY", today, 50, incomeCategory("Wool"), 2, null, null, NEW);
        TransactionsListActivity list = openList(0);
        rows(list, 1);
        assertTrue(print(list).contains("Wool (2)"));
    }

    /**
     * These values set only the sync_status column, for updateRecord above.
     */
    private android.content.ContentValues syncedStatus() {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("sync_status", SyncStatus.SYNCED.name());
        return values;
    }

    private int count() {
        Cursor c = incomes.fetchAllRecords();
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Asserts that at least one income exists and builds the model from the first row of
     * fetchAllRecords.
     */
    private Holding only() {
        Cursor c = incomes.fetchAllRecords();
        assertTrue(c.moveToFirst());
        Holding h = incomes.buildModelInstance(c);
        c.close();
        return h;
    }
}
