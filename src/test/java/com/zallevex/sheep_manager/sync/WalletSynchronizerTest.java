/*
 * Drives the app's sync and profile refresh against a FarmServer started in each test, then checks
 * the outcome through toast text, started activities, preferences and the local adapters. Each
 * test starts a server with FarmAccounts.start and signs up the same email so a session is stored.
 * It then runs WalletSynchronizer, or refreshProfile, and polls the main looper with waitUntil
 * until a toast, a closed progress dialog, a started activity or a changed WalletApplication value
 * shows the run has ended. Local rows go in through local(), which leaves them NOT_SYNCED, and the
 * server is stopped after every test.
 */
package com.zallevex.sheep_manager.sync;

import static com.zallevex.sheep_manager.sync.FarmAccounts.logIn;
import static com.zallevex.sheep_manager.sync.FarmAccounts.signUp;
import static com.zallevex.sheep_manager.sync.FarmAccounts.start;
import static com.zallevex.sheep_manager.sync.FarmAccounts.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.sync.FarmAccountActivity;
import com.zallevex.sheep_manager.ui.sync.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sync.ApiClient;
import app.sync.WalletSynchronizer;
import app.sync.model.EventItem;
import app.sync.model.Expense;
import app.sync.model.ExpenseCategory;
import app.sync.model.Income;
import app.sync.model.IncomeCategory;
import app.sync.model.MassEvent;
import app.sync.model.Sheep;
import farmserver.FarmServer;

@RunWith(RobolectricTestRunner.class)
public class WalletSynchronizerTest {
    private static final String EMAIL = "ann@farm.test";
    private static final Gson GSON = new Gson();
    private FarmServer server;
    /**
     * A new instance is built for each test, so every test gets its own set-up LoginActivity. It
     * serves as the synchronizer's context and as the source of the started-activity checks.
     */
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * Every test assigns server as its first step, so the field is set by the time this runs.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's table names and the local adapters that hold them. */
    private static Map<String, DatabaseAdapter<?>> tables() {
        // LinkedHashMap keeps insertion order, so the loops below visit the tables from groups to
        // massEvents in exactly this order.
        Map<String, DatabaseAdapter<?>> t = new LinkedHashMap<>();
        t.put("groups", GroupAdapter.getInstance());
        t.put("breeds", BreedAdapter.getInstance());
        t.put("sheep", SheepAdapter.getInstance());
        t.put("expenseCategories", ExpenseCategoryAdapter.getInstance());
        t.put("incomeCategories", IncomeCategoryAdapter.getInstance());
        t.put("incomes", IncomeAdapter.getInstance());
        t.put("expenses", ExpenseAdapter.getInstance());
        t.put("events", EventAdapter.getInstance());
        t.put("massEvents", MassEventAdapter.getInstance());
        return t;
    }

    private static List<String> uids(DatabaseAdapter<?> adapter) {
        List<String> uids = new ArrayList<>();
        // Try-with-resources closes the cursor even when getColumnIndexOrThrow throws because a
        // table has no uid column.
        try (Cursor c = adapter.fetchAllRecordsSync(null, null, null)) {
            while (c.moveToNext()) uids.add(c.getString(c.getColumnIndexOrThrow("uid")));
        }
        // Both this list and serverUids are sorted, so equality checks ignore the order in which
        // rows were stored.
        Collections.sort(uids);
        return uids;
    }

    private List<String> serverUids(String table) {
        List<String> uids = new ArrayList<>();
        // The server's records are read per account email and table, using the same table keys as
        // tables().
        for (JsonObject o : server.records(EMAIL, table)) uids.add(o.get("uid").getAsString());
        Collections.sort(uids);
        return uids;
    }

    /** A record the way a local form leaves it: stored, not yet synced. */
    private static void local(DatabaseAdapter<?> adapter, String uid, Runnable insert) {
        // The insert runs first, and sync_status is then overwritten to NOT_SYNCED by uid,
        // whatever status insertOrUpdate stored. This makes the row one the next sync must push.
        insert.run();
        ContentValues values = new ContentValues();
        values.put("sync_status", "NOT_SYNCED");
        adapter.updateRecord(uid, values);
    }

    /**
     * Gson's String parsing is lenient, so the tests' single-quoted JSON with bare keys parses.
     * The model is wrapped in a one-element immutable list for insertOrUpdate and the push API.
     */
    private static <T> List<T> one(String json, Class<T> type) {
        return Collections.singletonList(GSON.fromJson(json, type));
    }

    private String sync() {
        // Without this reset, a toast left over from an earlier sync would end the wait below at
        // once and return stale text.
        ShadowToast.reset();
        new WalletSynchronizer(activity, new ProgressDialog(activity), true).startSync();
        // The first toast of any kind ends the wait. Its text is the run's result message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void syncStopsAtTheSubscriptionCheck() throws Exception {
        // This is a plain FarmServer whose subscription check is not overridden, unlike
        // PaidFarmServer.
        server = start(new FarmServer());
        signUp(EMAIL);

        assertEquals("Your farm account subscription expired. Kindly renew it!", sync());
        assertFalse(WalletApplication.isSubscriptionActive());
        // Nothing reached the server, and local sheep remain pending. The app then opens
        // FarmAccountActivity instead of pushing data.
        assertTrue(serverUids("sheep").isEmpty());
        assertTrue(SheepAdapter.getInstance().getUnSyncedCount() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FarmAccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paidSyncPushesEveryTableAppliesServerDeletionsAndFillsAFreshInstall() throws Exception {
        // PaidFarmServer reports an active subscription for every email.
        server = start(new FarmAccounts.PaidFarmServer());
        signUp(EMAIL);
        WalletApplication.setSubscriptionActive(true);
        // The categories and sheep s1 are stored before the incomes, expenses and events that
        // refer to ic1, xc1 and s1 by uid.
        local(ExpenseCategoryAdapter.getInstance(), "xc1", () -> ExpenseCategoryAdapter.getInstance().insertOrUpdate(one("{uid:'xc1',name:'Feed'}", ExpenseCategory.class)));
        local(IncomeCategoryAdapter.getInstance(), "ic1", () -> IncomeCategoryAdapter.getInstance().insertOrUpdate(one("{uid:'ic1',name:'Sales'}", IncomeCategory.class)));
        local(SheepAdapter.getInstance(), "s1", () -> SheepAdapter.getInstance().insertOrUpdate(one("{uid:'s1',tagNo:'A1',name:'Dolly',dob:'2024-01-01',gender:'FEMALE',"
                + "status:'active',stage:'ewe',breedId:'default',groupId:'default'}", Sheep.class)));
        local(IncomeAdapter.getInstance(), "i1", () -> IncomeAdapter.getInstance().insertOrUpdate(one("{uid:'i1',type:'sale',notes:'',date:'2024-02-01',receiptNo:'R1',"
                + "amount:120.5,incomeCategoryId:'ic1',sheepId:'s1'}", Income.class)));
        local(ExpenseAdapter.getInstance(), "e1", () -> ExpenseAdapter.getInstance().insertOrUpdate(one("{uid:'e1',type:'feed',notes:'hay',date:'2024-02-02',receiptNo:'R2',"
                + "amount:30,expenseCategoryId:'xc1'}", Expense.class)));
        local(EventAdapter.getInstance(), "ev1", () -> EventAdapter.getInstance().insertOrUpdate(one("{uid:'ev1',sheepId:'s1',date:'2024-03-01',type:'WEIGHED',notes:'',"
                + "weighedResult:41.5}", EventItem.class)));
        local(MassEventAdapter.getInstance(), "m1", () -> MassEventAdapter.getInstance().insertOrUpdate(one("{uid:'m1',date:'2024-03-02',type:'VACCINATION',notes:'',"
                + "vaccination:'CDT'}", MassEvent.class)));

        assertEquals("Sync completed successfully!", sync());
        Map<String, List<String>> pushed = new LinkedHashMap<>();
        // For each table, the local and server uid lists must match and be non-empty, and no row
        // may still be unsynced. Groups and breeds get no rows from this test yet must still pass.
        // The server's lists are saved in pushed for the reinstall check.
        for (Map.Entry<String, DatabaseAdapter<?>> t : tables().entrySet()) {
            assertEquals(t.getKey(), uids(t.getValue()), serverUids(t.getKey()));
            assertFalse(t.getKey(), serverUids(t.getKey()).isEmpty());
            assertEquals(t.getKey(), 0, t.getValue().getUnSyncedCount());
            pushed.put(t.getKey(), serverUids(t.getKey()));
        }

        // The expense is deleted on the server only. The next sync must remove it locally, and
        // getID then returns -1 for the missing uid. e1 is also dropped from the expected lists.
        server.deleteRecord(EMAIL, "expenses", "e1");
        assertEquals("Sync completed successfully!", sync());
        assertEquals(-1, ExpenseAdapter.getInstance().getID("e1"));
        pushed.get("expenses").remove("e1");

        // A fresh install: no local rows, no settings; the user logs in again.
        for (DatabaseAdapter<?> adapter : tables().values()) {
            // Every row of every table is deleted locally, which leaves the adapters empty like a
            // new install.
            for (String uid : uids(adapter)) adapter.deleteRecord(uid);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Clearing the preferences drops the session, but api_base_url is put back so ApiClient
        // still reaches this server. That is why logIn must follow before syncing.
        prefs.edit().clear().putString("api_base_url", server.baseUrl()).commit();
        logIn(EMAIL);
        assertEquals("Sync completed successfully!", sync());
        // The download must restore exactly the uids pushed earlier, minus e1.
        for (Map.Entry<String, DatabaseAdapter<?>> t : tables().entrySet()) {
            assertEquals(t.getKey(), pushed.get(t.getKey()), uids(t.getValue()));
        }
        // Field values survive the round trip too: the amount 120.5 and the category uid ic1 come
        // back in the amount and income_category_id columns.
        Cursor income = IncomeAdapter.getInstance().fetchAllRecordsSync("uid = ?", new String[]{"i1"}, null);
        assertTrue(income.moveToFirst());
        assertEquals(120.5, income.getDouble(income.getColumnIndexOrThrow("amount")), 0.001);
        assertEquals("ic1", income.getString(income.getColumnIndexOrThrow("income_category_id")));
        income.close();
    }

    @Test
    public void duplicateSheepTagStopsTheSyncAndIsReported() throws Exception {
        server = start(new FarmAccounts.PaidFarmServer());
        signUp(EMAIL);
        // The server already holds a sheep tagged A1 under another uid, pushed directly through
        // the API with this session's header.
        ApiClient.getInstance().getApi().pushSheep(WalletApplication.getAuthorizationHeader(),
                one("{uid:'other-device',tagNo:'A1',name:'Dolly'}", Sheep.class)).execute();
        // Local sheep s2 reuses tag A1, so the push conflicts with the server's Dolly.
        local(SheepAdapter.getInstance(), "s2", () -> SheepAdapter.getInstance().insertOrUpdate(one("{uid:'s2',tagNo:'A1',name:'Molly',dob:'2024-01-01',gender:'FEMALE',"
                + "status:'active',stage:'ewe'}", Sheep.class)));

        assertEquals("We found duplicate sheep tag(s)! Resolve them for sync to continue!", sync());
        // The failed ids are kept as a quoted list, and the sync_error preference names the
        // server's conflicting sheep (Dolly, not the local Molly). Sheep default is synced while
        // s2 stays pending.
        assertEquals("'s2'", WalletApplication.getSyncFailedIds());
        String error = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.sync_error), "");
        assertEquals("Sheep [Tag: A1, Name: Dolly],\n", error);
        assertTrue(SheepAdapter.getInstance().isSynced("default"));
        assertFalse(SheepAdapter.getInstance().isSynced("s2"));
    }

    @Test
    public void anAnswerOtherThanOkOrUnauthorizedEndsTheSyncWithAnError() throws Exception {
        server = start(new FarmAccounts.PaidFarmServer());
        signUp(EMAIL);
        // The API is pointed at a path under pictureBaseUrl, so the sync's calls get answers that
        // are neither OK nor unauthorized.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("api_base_url", server.pictureBaseUrl() + "moved/").commit();
        ProgressDialog progress = new ProgressDialog(activity);

        new WalletSynchronizer(activity, progress, true).startSync();
        // No toast reset happens here, so the wait ends when the progress dialog closes, and only
        // then is the latest toast read.
        waitUntil(() -> !progress.isShowing());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLogsTheUserOut() throws Exception {
        server = start(new FarmAccounts.PaidFarmServer());
        signUp(EMAIL);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored token is replaced with one the server rejects.
        prefs.edit().putString(activity.getString(R.string.key_token), "expired-token").commit();

        new WalletSynchronizer(activity, new ProgressDialog(activity), true).startSync();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the token but keeps the email, for example for the next log-in.
        assertNull(WalletApplication.getToken());
        assertEquals(EMAIL, WalletApplication.getUserEmail());
    }

    @Test
    public void profileRefreshTakesTheServersSubscriptionAndClearsAnExpiredSession() throws Exception {
        server = start(new FarmAccounts.PaidFarmServer());
        signUp(EMAIL);
        // The local flag is set to false first, so only the server's answer, true from
        // PaidFarmServer, can end the wait below.
        WalletApplication.setSubscriptionActive(false);
        WalletSynchronizer.refreshProfile(activity);
        waitUntil(WalletApplication::isSubscriptionActive);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.key_token), "expired-token").commit();
        // With the rejected token, the refresh clears the session the same way the sync does,
        // keeping the email.
        WalletSynchronizer.refreshProfile(activity);
        waitUntil(() -> WalletApplication.getToken() == null);
        assertEquals(EMAIL, WalletApplication.getUserEmail());
    }
}
