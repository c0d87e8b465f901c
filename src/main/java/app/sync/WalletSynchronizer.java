/*
 * Runs a two-way sync of the farm's local records with the server as one long chain of
 * asynchronous API calls, where each callback starts the next step. syncFarm fetches and stores
 * the farm profile and checks the user's status and subscription. It then applies server-side
 * deletions and walks the record types in a fixed order: groups, breeds, sheep, expense
 * categories, income categories, incomes, expenses, events and mass events. For each type, an
 * upload step pushes unsynced rows and repeats while the server accepts some; a download step then
 * pages server rows into the local adapters and saves a cursor once the server reports completion.
 * All steps share the progress dialog, the context (cast to an Activity), the finishOnLogout and
 * cancelled flags and the adapter singletons, and a step's error response stops the chain by
 * logging out or by showing the message and recreating the activity.
 */
package app.sync;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.sync.model.DeletedRecord;
import app.sync.model.DeletedRecords;
import app.sync.model.FarmProfile;
import app.sync.model.SyncResult;
import app.sync.response.BreedPage;
import app.sync.response.EventPage;
import app.sync.response.ExpenseCategoriesResponse;
import app.sync.response.ExpensePage;
import app.sync.response.GroupPage;
import app.sync.response.IncomeCategoriesResponse;
import app.sync.response.IncomePage;
import app.sync.response.MassEventPage;
import app.sync.response.SheepPage;
import app.sync.model.Breed;
import app.sync.model.EventItem;
import app.sync.model.ExpenseCategory;
import app.sync.model.Expense;
import app.sync.model.Group;
import app.sync.model.IncomeCategory;
import app.sync.model.Income;
import app.sync.model.MassEvent;
import app.sync.model.FarmRequest;
import app.sync.model.Sheep;

import java.util.ArrayList;
import java.util.List;

public class WalletSynchronizer {
    /**
     * Used both as a plain Context and, in restartActivity and logout, cast to Activity, so a sync
     * has to be started with an Activity as its context.
     */
    Context context;
    /**
     * Shared by every step of the chain. showProgress and dismissProgress check it for null, but
     * setProgressMessage, called at the start of most upload and download steps, uses it directly,
     * so a non-null dialog is required for those steps.
     */
    ProgressDialog progressDialog;
    /**
     * When true, logout leaves the current activity open, and an expired subscription or duplicate
     * sheep tags open FarmAccountActivity. When false, logout finishes the activity, an expired
     * subscription only recreates the screen, and duplicate tags just close the dialog.
     */
    private boolean finishOnLogout;

    /**
     * Adapter singletons for the nine record types, fetched once in the constructor. Uploads mark
     * rows through updateSynced, downloads write rows through insertOrUpdate, and
     * downloadDeletions removes rows through deleteBulk.
     */
    private BreedAdapter breedAdapter;
    private SheepAdapter sheepAdapter;
    private ExpenseCategoryAdapter expenseCategoryAdapter;
    private IncomeCategoryAdapter incomeCategoryAdapter;
    private IncomeAdapter incomeAdapter;
    private ExpenseAdapter expenseAdapter;
    private EventAdapter eventAdapter;
    private MassEventAdapter massEventAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Read only by showProgress, restartActivity and the two subscription-expired branches. No
     * upload or download step checks it, so setting it does not stop requests already chained; it
     * only keeps the dialog from appearing and the screen from being recreated or redirected.
     */
    public boolean cancelled = false;

    /**
     * Looks up each adapter singleton once here, so every step of this sync works through the same
     * adapter references held in the fields.
     */
    public WalletSynchronizer(Context context, ProgressDialog progressDialog, boolean finishOnLogout) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.finishOnLogout = finishOnLogout;
        breedAdapter = BreedAdapter.getInstance();
        sheepAdapter = SheepAdapter.getInstance();
        expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
        incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();
        eventAdapter = EventAdapter.getInstance();
        massEventAdapter = MassEventAdapter.getInstance();
        groupAdapter = GroupAdapter.getInstance();
    }

    /**
     * Writes the server's farm profile into the default shared preferences as one batch. The
     * breeding settings (stage tracking, gestation, heat cycle) are written only for a non-super
     * user, or for a super user whose last refresh date is still blank. After a super user's first
     * recorded refresh, these keys keep their local values.
     */
    public static void saveFarmProfile(FarmProfile farm) {
        Context context = WalletApplication.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        if (!WalletApplication.isSuperUser() || SheepUtils.isBlank(WalletApplication.getLastRefreshDate())) {
            // The values are turned into text, and a blank or "0" value is replaced by a default.
            // For example, a gestation of 0 is stored as "147", while a heat cycle of 21 is stored
            // as "21".
            String gestation = String.valueOf(farm.getGestationPeriod());
            String heat = String.valueOf(farm.getHeatCycle());
            editor.putBoolean(context.getString(R.string.key_enable_stage_tracking), farm.isStageTrackingEnabled());
            editor.putString(context.getString(R.string.key_gestation_period), SheepUtils.isBlank(gestation) || "0".equals(gestation) ? "147" : gestation);
            editor.putString(context.getString(R.string.key_heat_cycle), SheepUtils.isBlank(heat) || "0".equals(heat) ? "17" : heat);
        }

        // Farm, user and subscription fields are written on every call, whatever the role, so each
        // sync overwrites them with the server's copy.
        editor.putString(context.getString(R.string.key_farm_name), farm.getFarmName());
        editor.putString(context.getString(R.string.key_farm_contact), farm.getFarmContact());
        editor.putString(context.getString(R.string.key_farm_country), farm.getFarmCountry());
        editor.putString(context.getString(R.string.key_user_name), farm.getUserName());
        editor.putString(context.getString(R.string.key_user_status), farm.getUserStatus());
        editor.putString(context.getString(R.string.key_user_email), farm.getUserEmail());
        editor.putString(context.getString(R.string.key_user_avatar), farm.getUserAvatar());
        editor.putString(context.getString(R.string.key_user_role), farm.getUserRole());
        editor.putString(context.getString(R.string.key_user_permissions), farm.getUserPermissions());
        editor.putString(context.getString(R.string.key_subscription_status), farm.getSubscriptionStatus());
        // This flag is set directly on WalletApplication rather than through the editor batch, so
        // it changes even before apply() runs.
        WalletApplication.setSubscriptionWebActive(farm.isSubscriptionActive());
        // Default currency is taken from the server only for non-super users; a super user's
        // stored currency is left untouched.
        if (!WalletApplication.isSuperUser()) {
            editor.putString(context.getString(R.string.key_default_currency), farm.getDefaultCurrency());
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so the settings read later in this sync already see these values.
        editor.apply();
    }

    /**
     * Asks the server for the subscription state using the stored subscription token, outside the
     * sync chain. A super user gets both the active flag and the status updated; any other user
     * gets only the web-active flag.
     */
    public static void refreshProfile(Context context) {
        FarmRequest request = new FarmRequest();
        request.setSubscriptionToken(WalletApplication.getSubscriptionToken());

        ApiClient.getInstance().getApi()
                .checkSubscription(WalletApplication.getAuthorizationHeader(), request)
                .enqueue(new ApiCallback<FarmProfile>(context, false) {
                    @Override
                    public void onError(String message) {
                        // Only the exact message "Unauthenticated." clears the session. Any other
                        // error is dropped by this handler, which touches neither the dialog nor
                        // any activity.
                        if (message.equals("Unauthenticated.")) {
                            // clearSession blanks the stored token and farm name but opens no
                            // login screen, unlike the instance method logout.
                            WalletSynchronizer.clearSession(context, true);
                        }
                    }

                    @Override
                    public void onSuccess(FarmProfile value) {
                        if (WalletApplication.isSuperUser()) {
                            WalletApplication.setSubscriptionActive(value.isSubscriptionActive());
                            WalletApplication.setSubscriptionStatus(value.getSubscriptionStatus());
                        } else {
                            WalletApplication.setSubscriptionWebActive(value.isSubscriptionActive());
                        }
                    }
                });
    }

    /**
     * Static form of the preference part of logout: it nulls the token and farm name in the
     * default preferences in one apply() and does nothing else.
     */
    public static void clearSession(Context context, boolean finishOnLogout) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.key_token), null);
        editor.putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
    }

    /**
     * Sends every unsynced breed in one request, marks the accepted ones as synced, and repeats
     * until none are left or a pass accepts none. Then it moves on to downloadBreeds. If there is
     * nothing to send, it goes straight to the download.
     */
    public void uploadBreeds() {
        // Second upload of the chain, reached from downloadGroups once groups are fully
        // downloaded. The unsynced list is collected again on every pass, so each repeat works
        // from whatever updateSynced left unmarked.
        setProgressMessage("Uploading breeds ...");
        List<Breed> breeds = SyncDataCollector.getUnsyncedBreeds();
        if (breeds.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushBreeds(WalletApplication.getAuthorizationHeader(), breeds)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            // The dialog is closed first on every error. An "Unauthenticated."
                            // response ends the sync at the login screen; any other message is
                            // shown and the activity is recreated. Rows already marked synced stay
                            // marked, and the rest wait for the next sync.
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            // Only uids the server accepted are collected. For example, results
                            // [b1 ok, b2 failed, b3 ok] give ids [b1, b3], which are joined by
                            // quoteAndJoin and marked synced, while b2 stays unsynced.
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            breedAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            // The ids.isEmpty() check ends the loop on a pass in which nothing was
                            // accepted. Without it, a batch the server rejects entirely would be
                            // sent again on every pass.
                            if (breedAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadBreeds();
                            } else {
                                // Re-runs the upload while allRecordsSynced reports rows left and
                                // the last pass accepted some. Rows the server rejects outright
                                // stay unsynced until the next sync.
                                uploadBreeds();
                            }
                        }
                    });
        } else {
            // Having nothing to push still continues the chain, so server changes are pulled even
            // when the local table has no pending rows.
            System.out.println("No Breeds to upload======================================");
            downloadBreeds();
        }
    }

    public void uploadEvents() {
        // Seventh upload, reached from downloadExpenses. It follows the same accept-mark-repeat
        // loop as the other uploads and hands off to downloadEvents.
        setProgressMessage("Uploading events ...");
        List<EventItem> events = SyncDataCollector.getUnsyncedEvents();
        if (events.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushEvents(WalletApplication.getAuthorizationHeader(), events)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            // Accepted uids only; a result that is not a success is skipped and
                            // its event remains unsynced for a later run.
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            eventAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            // Moves on once every event is marked synced, or once a pass accepted
                            // nothing, so a permanently rejected event cannot hold the chain in a
                            // loop.
                            if (eventAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadEvents();
                            } else {
                                uploadEvents();
                            }
                        }
                    });
        } else {
            System.out.println("No Events to upload======================================");
            downloadEvents();
        }
    }

    public void uploadExpenseCategories() {
        // Fourth upload, reached from downloadSheep. It hands off to downloadExpenseCategories
        // after its loop ends.
        setProgressMessage("Uploading categories ....");
        List<ExpenseCategory> unsyncedCategories = SyncDataCollector.getUnsyncedExpenseCategories();
        if (unsyncedCategories.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushExpenseCategories(WalletApplication.getAuthorizationHeader(), unsyncedCategories)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            // This handler recreates the activity before branching. On
                            // "Unauthenticated.", restartActivity runs first (unless cancelled),
                            // and then logout opens LoginActivity, whereas most upload handlers
                            // recreate only for other errors.
                            dismissProgress();
                            restartActivity();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            // Marks the accepted categories synced in one adapter call. An empty
                            // ids list is still passed to quoteAndJoin here before the loop check
                            // decides to move on.
                            expenseCategoryAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            if (expenseCategoryAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadExpenseCategories();
                            } else {
                                uploadExpenseCategories();
                            }
                        }
                    });
        } else {
            System.out.println("No expense categories to upload======================================");
            downloadExpenseCategories();
        }
    }

    public void uploadExpenses() {
        // Sixth upload, reached from downloadIncomes. Its download step, downloadExpenses, goes on
        // to uploadEvents.
        setProgressMessage("Uploading expenses ...");
        List<Expense> unsyncedExpenses = SyncDataCollector.getUnsyncedExpenses();
        if (unsyncedExpenses.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushExpenses(WalletApplication.getAuthorizationHeader(), unsyncedExpenses)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            // Accepted expenses are marked synced before the loop check, so
                            // allRecordsSynced sees this pass's result.
                            expenseAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            if (expenseAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadExpenses();
                            } else {
                                uploadExpenses();
                            }
                        }
                    });
        } else {
            System.out.println("No expenses to upload======================================");
            downloadExpenses();
        }
    }

    public void uploadGroups() {
        // First record-type step of the chain. It is called only from downloadDeletions, after the
        // server's deletions have been applied locally and the deletion cursor has been saved.
        setProgressMessage("Uploading groups ...");
        List<Group> groups = SyncDataCollector.getUnsyncedGroups();
        if (groups.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushGroups(WalletApplication.getAuthorizationHeader(), groups)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            groupAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            // Groups are finished once all are marked synced or a pass accepts
                            // none; downloadGroups then pulls server-side group changes.
                            if (groupAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadGroups();
                            } else {
                                uploadGroups();
                            }
                        }
                    });
        } else {
            System.out.println("No Groups to upload======================================");
            downloadGroups();
        }
    }

    public void uploadIncomeCategories() {
        // Fifth upload, reached from downloadExpenseCategories. The callback parameter below is
        // named record but holds the list of per-row results.
        setProgressMessage("Uploading categories ...");
        List<IncomeCategory> unsyncedCategories = SyncDataCollector.getUnsyncedIncomeCategories();
        if (unsyncedCategories.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushIncomeCategories(WalletApplication.getAuthorizationHeader(), unsyncedCategories)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> record) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : record) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            // Marks the accepted income categories synced; rejected ones stay in
                            // the unsynced set that the next pass collects again.
                            incomeCategoryAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            if (incomeCategoryAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadIncomeCategories();
                            } else {
                                uploadIncomeCategories();
                            }
                        }
                    });
        } else {
            System.out.println("No Income categories to upload======================================");
            downloadIncomeCategories();
        }
    }

    public void uploadIncomes() {
        // Upload step reached from downloadIncomeCategories; after its loop it hands off to
        // downloadIncomes.
        setProgressMessage("Uploading incomes ....");
        List<Income> unsyncedIncomes = SyncDataCollector.getUnsyncedIncomes();
        if (unsyncedIncomes.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushIncomes(WalletApplication.getAuthorizationHeader(), unsyncedIncomes)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            // After marking, allRecordsSynced decides between another pass and
                            // moving to downloadIncomes.
                            incomeAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            if (incomeAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadIncomes();
                            } else {
                                uploadIncomes();
                            }
                        }
                    });
        } else {
            System.out.println("No Incomes to upload======================================");
            downloadIncomes();
        }
    }

    public void uploadMassEvents() {
        // Last upload of the chain, reached from downloadEvents. Its download step,
        // downloadMassEvents, is where a successful sync ends.
        setProgressMessage("Uploading mass events ...");
        List<MassEvent> massEvents = SyncDataCollector.getUnsyncedMassEvents();
        if (massEvents.size() != 0) {
            ApiClient.getInstance().getApi()
                    .pushMassEvents(WalletApplication.getAuthorizationHeader(), massEvents)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            List<String> ids = new ArrayList<>();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                }
                            }
                            massEventAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            // Either branch leads on to downloadMassEvents eventually, because
                            // each repeat needs at least one accepted row.
                            if (massEventAdapter.allRecordsSynced() || ids.isEmpty()) {
                                downloadMassEvents();
                            } else {
                                uploadMassEvents();
                            }
                        }
                    });
        } else {
            System.out.println("No Mass events to upload======================================");
            downloadMassEvents();
        }
    }

    /**
     * Called from syncFarm only for super users. It posts the local settings and subscription
     * token to the server and reads back the farm record, whose active flag decides whether the
     * sync goes on to downloadDeletions.
     */
    public void verifyFarmSubscription() {
        FarmRequest request = new FarmRequest();
        request.setDateTime(WalletApplication.getCurrentDateTime());
        request.setUserName(WalletApplication.getUserName());
        // Integer.parseInt throws NumberFormatException unless the stored gestation and heat
        // values are plain integers. saveFarmProfile stores either the text of the server values
        // or the defaults 147 and 17, and this runs before the request is sent.
        request.setGestationPeriod(Integer.parseInt(WalletApplication.getGestationPeriod()));
        request.setHeatCycle(Integer.parseInt(WalletApplication.getHeatCycleDays()));
        request.setSubscriptionToken(WalletApplication.getSubscriptionToken());

        ApiClient.getInstance().getApi()
                .saveSettings(WalletApplication.getAuthorizationHeader(), request)
                .enqueue(new ApiCallback<FarmProfile>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        // The activity is recreated before the branch, so on "Unauthenticated."
                        // the recreate is requested first and then logout starts LoginActivity.
                        restartActivity();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(FarmProfile farm) {
                        // The server's answer overwrites the local active flag before branching,
                        // so later reads of isSubscriptionActive reflect this response.
                        WalletApplication.setSubscriptionActive(farm.isSubscriptionActive());
                        if (farm.isSubscriptionActive()) {
                            downloadDeletions();
                        } else {
                            SheepUtils.showToast("Your farm account subscription expired. Kindly renew it!");
                            dismissProgress();
                            // With finishOnLogout set and the sync not cancelled, the user is sent
                            // to FarmAccountActivity. Otherwise the screen is recreated, which
                            // restartActivity itself skips when cancelled is true.
                            if (finishOnLogout && !cancelled) {
                                Intent intent = new Intent(context, FarmAccountActivity.class);
                                context.startActivity(intent);
                            } else {
                                restartActivity();
                            }
                        }

                    }
                });
    }

    public void uploadSheep() {
        // Third upload, reached from downloadBreeds. Unlike the other uploads, a result failing
        // with the message "Exists" is treated as a tag conflict and halts the whole chain.
        setProgressMessage("Uploading sheep ...");
        List<Sheep> sheepList = SyncDataCollector.getUnsyncedSheep();
        if (sheepList.size() != 0) {
            ApiClient
                    .getInstance()
                    .getApi()
                    .pushSheep(WalletApplication.getAuthorizationHeader(), sheepList)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onError(String errorMessage) {
                            dismissProgress();
                            if (errorMessage.equals("Unauthenticated.")) {
                                logout();
                            } else {
                                SheepUtils.showToast(errorMessage);
                                restartActivity();
                            }
                        }

                        @Override
                        public void onSuccess(List<SyncResult> records) {
                            // dupFound, recordIds and conflict gather the "Exists" failures. A
                            // result that fails with any other message is neither accepted nor
                            // reported and simply stays unsynced.
                            boolean dupFound = false;
                            List<String> ids = new ArrayList<>();
                            List<String> recordIds = new ArrayList<>();
                            StringBuilder conflict = new StringBuilder();
                            for (SyncResult result : records) {
                                if (result.isSuccess()) {
                                    ids.add(result.getUid());
                                } else if ("Exists".equals(result.getMessage())) {
                                    dupFound = true;
                                    recordIds.add(result.getUid());
                                    // Each conflict adds one line. For example, a result with tag
                                    // T1 and name N1 appends "Sheep [Tag: T1, Name: N1],\n" to the
                                    // text.
                                    conflict.append("Sheep [Tag: ")
                                            .append(result.getTag())
                                            .append(", Name: ")
                                            .append(result.getName())
                                            .append("],\n");
                                }
                            }
                            // Rows accepted in the same batch are marked synced before the
                            // conflict branch runs, so they are not lost when conflicts stop the
                            // sync.
                            sheepAdapter.updateSynced(SheepUtils.quoteAndJoin(ids));
                            // The accept-mark-repeat loop only applies when no conflict was seen;
                            // a single "Exists" result skips both downloadSheep and any further
                            // pass.
                            if (!dupFound) {
                                if (sheepAdapter.allRecordsSynced() || ids.isEmpty()) {
                                    downloadSheep();
                                } else {
                                    uploadSheep();
                                }
                            } else {
                                // Duplicate tags stop the sync until the user resolves them
                                SheepUtils.showToast("We found duplicate sheep tag(s)! Resolve them for sync to continue!");
                                // The conflict text and the quoted failed uids are kept on
                                // WalletApplication. Only the successful end of downloadMassEvents
                                // clears both of them again.
                                WalletApplication.setSyncError(conflict.toString());
                                WalletApplication.setSyncFailedIds(SheepUtils.quoteAndJoin(recordIds));
                                dismissProgress();
                                // No activity is recreated in this branch. When finishOnLogout is
                                // false, the dialog simply closes and the sync stops here.
                                if (finishOnLogout) {
                                    Intent intent = new Intent(context, FarmAccountActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
        } else {
            System.out.println("No Cattle to upload======================================");
            // With no sheep pending, the chain goes straight to the sheep download.
            downloadSheep();
        }
    }

    /**
     * Changes the text of the shared dialog and keeps the screen on while a step runs. It neither
     * shows the dialog nor checks it for null.
     */
    public void setProgressMessage(String message) {
        progressDialog.setMessage(message);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the indeterminate dialog only if it exists, is not already visible and the sync has
     * not been cancelled. Touches outside the dialog do not close it.
     */
    public void showProgress(String message) {
        if (progressDialog != null && !progressDialog.isShowing() && !cancelled) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressDialog.show();
        }
    }

    /**
     * Public entry point. The whole sync runs in callbacks from here, so this returns as soon as
     * the first request has been enqueued.
     */
    public void startSync() {
        syncFarm();
    }

    /**
     * Does nothing when the dialog is null or already hidden, so error paths may call it more than
     * once.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the stored token and farm name, then opens LoginActivity. The current activity is
     * finished only when finishOnLogout is false, which requires context to be an Activity.
     */
    public void logout() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.key_token), null);
        editor.putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
        // Go to the login screen
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        if (!finishOnLogout) {
            ((Activity) context).finish();
        }
    }

    /**
     * Pages breeds from the server into the local table; once the server reports completion, it
     * hands off to uploadSheep.
     */
    public void downloadBreeds() {
        setProgressMessage("Getting breeds ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_breeds);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_breeds);
        // A null setting means no cursor, and both parts are sent empty. Values written by this
        // class always carry the "__true" suffix, so index 1 exists. For example, a lastSync of
        // "t1__42" is stored as "t1__42__true" and read back as createdAt "t1" and id "42".
        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");

        ApiClient.getInstance().getApi().fetchBreeds(WalletApplication.getAuthorizationHeader(),
                WalletApplication.getFirstOpenTime(),
                isFirstRun ? SyncDataCollector.getSyncedBreedUids() : "", isFirstRun,
                createdAt, id)
                .enqueue(new ApiCallback<BreedPage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(BreedPage resultPage) {
                        List<Breed> breeds = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            // Each page is written before isComplete is checked. The first-run
                            // flag and the cursor change only once the server reports completion,
                            // so a paging run cut short restarts from the old cursor on the next
                            // sync.
                            breedAdapter.insertOrUpdate(breeds);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_breeds);
                                WalletApplication.putStringSetting(R.string.key_last_sync_breeds, lastSync + "__true");
                                uploadSheep();
                            } else {
                                // Fetches again. The saved cursor has not moved, so the repeat
                                // request carries the same createdAt and id as this one.
                                downloadBreeds();
                            }
                        } catch (Exception e) {
                            // A failed local write closes the dialog, recreates the screen and
                            // reports the exception to Crashlytics. The cursor is untouched, so
                            // the same range is requested next time.
                            dismissProgress();
                            restartActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    public void downloadDeletions() {
        // Runs once per sync, before any upload, and applies the server's deletions for all nine
        // record types from one response. It does not page and sets no progress message.
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_delete);

        // Uses the same createdAt__id__true format as the per-type cursors, stored under its own
        // key.
        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");
        ApiClient.getInstance().getApi()
                .fetchDeleted(WalletApplication.getAuthorizationHeader(), WalletApplication.getFirstOpenTime(),
                        createdAt, id)
                .enqueue(new ApiCallback<DeletedRecords>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(DeletedRecords resultPage) {
                        List<DeletedRecord> breeds = resultPage.getBreeds();
                        List<DeletedRecord> sheep = resultPage.getSheep();
                        List<DeletedRecord> expenseCategories = resultPage.getExpenseCategories();
                        List<DeletedRecord> incomeCategories = resultPage.getIncomeCategories();
                        List<DeletedRecord> incomes = resultPage.getIncomes();
                        List<DeletedRecord> expenses = resultPage.getExpenses();
                        List<DeletedRecord> events = resultPage.getEvents();
                        List<DeletedRecord> massEvents = resultPage.getMassEvents();
                        List<DeletedRecord> groups = resultPage.getGroups();
                        String lastSync = resultPage.getLastSync();
                        try {
                            // Deletions are applied type by type in this order. If one deleteBulk
                            // throws, the ones before it stay applied and the cursor below is not
                            // saved, so the same deletions are requested again on the next sync.
                            groupAdapter.deleteBulk(groups);
                            breedAdapter.deleteBulk(breeds);
                            incomeCategoryAdapter.deleteBulk(incomeCategories);
                            expenseCategoryAdapter.deleteBulk(expenseCategories);
                            incomeAdapter.deleteBulk(incomes);
                            expenseAdapter.deleteBulk(expenses);
                            sheepAdapter.deleteBulk(sheep);
                            eventAdapter.deleteBulk(events);
                            massEventAdapter.deleteBulk(massEvents);
                            WalletApplication.putStringSetting(R.string.key_last_delete, lastSync + "__true");
                            // The per-type chain starts only after every deletion succeeded and
                            // the deletion cursor was saved, with groups first.
                            uploadGroups();
                        } catch (Exception exception) {
                            // A failed deletion records the exception and recreates the activity;
                            // no upload runs in this sync.
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            restartActivity();
                        }

                    }
                });
    }

    public void downloadEvents() {
        // Pages events in and, after the last page, starts uploadMassEvents.
        setProgressMessage("Getting events ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_events);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_events);
        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");

        ApiClient.getInstance().getApi().fetchEvents(WalletApplication.getAuthorizationHeader(),
                WalletApplication.getFirstOpenTime(),
                isFirstRun ? SyncDataCollector.getSyncedEventUids() : "", isFirstRun,
                createdAt, id)
                .enqueue(new ApiCallback<EventPage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(EventPage records) {
                        List<EventItem> events = records.getRecords();
                        String lastSync = records.getLastSync();

                        try {
                            // Rows from this page are stored even if a later page fails, while the
                            // cursor still points before them.
                            eventAdapter.insertOrUpdate(events);
                            if (records.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_events);
                                WalletApplication.putStringSetting(R.string.key_last_sync_events, lastSync + "__true");
                                // The first-run flag is already off at this point, so later event
                                // downloads send an empty uid list.
                                uploadMassEvents();
                            } else {
                                downloadEvents();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            // The exception is recorded after the dialog is closed and the screen
                            // recreated; the event cursor stays as it was.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    /**
     * Download step reached from uploadExpenseCategories; after the final page it hands off to
     * uploadIncomeCategories.
     */
    public void downloadExpenseCategories() {
        setProgressMessage("Getting categories ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_expense_categories);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_expense_categories);
        String createdAt = lastTime != null ? lastTime.split("__")[0] : "";
        String id = lastTime != null ? lastTime.split("__")[1] : "";

        // Uses the same first-run uid list and createdAt/id cursor rules as the other downloads,
        // under the expense category keys.
        ApiClient.getInstance().getApi()
                .fetchExpenseCategories(WalletApplication.getAuthorizationHeader(), WalletApplication.getFirstOpenTime(),
                        isFirstRun ? SyncDataCollector.getSyncedExpenseCategoryUids() : "", isFirstRun,
                        createdAt, id)
                .enqueue(new ApiCallback<ExpenseCategoriesResponse>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(ExpenseCategoriesResponse resultPage) {
                        List<ExpenseCategory> categories = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            expenseCategoryAdapter.insertOrUpdate(categories);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_expense_categories);
                                // The cursor and flag are written together, so the next sync
                                // resumes from this point without resending the local uid list.
                                WalletApplication.putStringSetting(R.string.key_last_sync_expense_categories, lastSync + "__true");
                                uploadIncomeCategories();
                            } else {
                                downloadExpenseCategories();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    public void downloadExpenses() {
        // Pages expenses in; after the final page it hands off to uploadEvents.
        setProgressMessage("Getting expenses ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_expenses);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_expenses);

        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");
        ApiClient.getInstance().getApi()
                .fetchExpenses(WalletApplication.getAuthorizationHeader(),
                        WalletApplication.getFirstOpenTime(), isFirstRun ? SyncDataCollector.getSyncedExpenseUids() : "", isFirstRun,
                        createdAt, id)
                .enqueue(new ApiCallback<ExpensePage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(ExpensePage resultPage) {
                        List<Expense> expenses = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            expenseAdapter.insertOrUpdate(expenses);
                            if (resultPage.isComplete()) {
                                // Debug log marking the moment the expense first-run flag is
                                // cleared.
                                Log.d("WalletSynchronizer", "Removing first sync from expenses .............");
                                WalletApplication.disableFlag(R.string.key_first_sync_expenses);
                                WalletApplication.putStringSetting(R.string.key_last_sync_expenses, lastSync + "__true");
                                uploadEvents();
                            } else {
                                downloadExpenses();
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            dismissProgress();
                            restartActivity();
                        }
                    }
                });
    }

    /**
     * First download of the chain, reached from uploadGroups; after the final page it hands off to
     * uploadBreeds.
     */
    public void downloadGroups() {
        setProgressMessage("Getting groups ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_groups);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_groups);

        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");
        ApiClient.getInstance().getApi().fetchGroups(WalletApplication.getAuthorizationHeader(),
                WalletApplication.getFirstOpenTime(),
                isFirstRun ? SyncDataCollector.getSyncedGroupUids() : "", isFirstRun,
                createdAt, id)
                .enqueue(new ApiCallback<GroupPage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(GroupPage resultPage) {
                        List<Group> groups = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            groupAdapter.insertOrUpdate(groups);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_groups);
                                WalletApplication.putStringSetting(R.string.key_last_sync_groups, lastSync + "__true");
                                uploadBreeds();
                            } else {
                                // Repeats with the saved cursor unchanged; only the first-run uid
                                // list, collected again from the local store, can differ between
                                // repeats.
                                downloadGroups();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    public void downloadIncomeCategories() {
        // Pages income categories in; after the final page it hands off to uploadIncomes.
        setProgressMessage("Getting categories ....");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_income_categories);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_income_categories);

        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");
        ApiClient.getInstance().getApi()
                .fetchIncomeCategories(WalletApplication.getAuthorizationHeader(), WalletApplication.getFirstOpenTime(),
                        isFirstRun ? SyncDataCollector.getSyncedIncomeCategoryUids() : "", isFirstRun,
                        createdAt, id)
                .enqueue(new ApiCallback<IncomeCategoriesResponse>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        // As in the other early-restart handlers, the recreate is requested before
                        // the "Unauthenticated." check, so logout follows it.
                        restartActivity();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(IncomeCategoriesResponse resultPage) {
                        List<IncomeCategory> categories = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            incomeCategoryAdapter.insertOrUpdate(categories);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_income_categories);
                                WalletApplication.putStringSetting(R.string.key_last_sync_income_categories, lastSync + "__true");
                                // Incomes are uploaded only after both expense and income
                                // categories are in place locally.
                                uploadIncomes();
                            } else {
                                downloadIncomeCategories();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    public void downloadIncomes() {
        // Pages incomes in; after the final page it hands off to uploadExpenses.
        setProgressMessage("Getting incomes ....");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_incomes);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_incomes);

        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");

        ApiClient.getInstance().getApi()
                .fetchIncomes(WalletApplication.getAuthorizationHeader(),
                        WalletApplication.getFirstOpenTime(),
                        isFirstRun ? SyncDataCollector.getSyncedIncomeUids() : "", isFirstRun,
                        createdAt, id)
                .enqueue(new ApiCallback<IncomePage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(IncomePage resultPage) {
                        List<Income> incomes = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            // Stores this page and then either finishes the income cursor or asks
                            // for more with the same cursor.
                            incomeAdapter.insertOrUpdate(incomes);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_incomes);
                                WalletApplication.putStringSetting(R.string.key_last_sync_incomes, lastSync + "__true");
                                uploadExpenses();
                            } else {
                                downloadIncomes();
                            }
                        } catch (Exception e) {
                            // Records the exception before closing the dialog and recreating the
                            // screen; the income cursor stays unchanged.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            dismissProgress();
                            restartActivity();
                        }
                    }
                });
    }

    public void downloadMassEvents() {
        // Final download of the chain; completing it is the only path that reports a successful
        // sync.
        setProgressMessage("Getting mass events ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_mass_events);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_mass_events);

        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");
        ApiClient.getInstance().getApi()
                .fetchMassEvents(WalletApplication.getAuthorizationHeader(),
                        WalletApplication.getFirstOpenTime(),
                        isFirstRun ? SyncDataCollector.getSyncedMassEventUids() : "", isFirstRun,
                        createdAt, id)
                .enqueue(new ApiCallback<MassEventPage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(MassEventPage resultPage) {
                        List<MassEvent> massEvents = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            massEventAdapter.insertOrUpdate(massEvents);
                            if (resultPage.isComplete()) {
                                // Last step of the sync chain
                                WalletApplication.disableFlag(R.string.key_first_sync_mass_events);
                                WalletApplication.putStringSetting(R.string.key_last_sync_mass_events, lastSync + "__true");
                                // Once the refresh date is non-blank, saveFarmProfile stops
                                // overwriting a super user's breeding settings on later syncs.
                                WalletApplication.updateLastRefreshDate();
                                // Clears the conflict text and failed uids that uploadSheep
                                // records, so they survive only when a sync did not finish.
                                WalletApplication.setSyncError(null);
                                WalletApplication.setSyncFailedIds(null);
                                dismissProgress();
                                SheepUtils.showToast("Sync completed successfully!");
                                // Recreates the screen after the success toast, unless the sync
                                // was cancelled.
                                restartActivity();
                            } else {
                                downloadMassEvents();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    public void syncFarm() {
        // First network step. The dialog is shown and the farm profile is fetched and saved before
        // any check, so even a disabled user's profile is stored.
        showProgress("Syncing ...");
        ApiClient.getInstance().getApi().getSettings(WalletApplication.getAuthorizationHeader())
                .enqueue(new ApiCallback<FarmProfile>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        // Recreates before branching, so "Unauthenticated." both requests a
                        // recreate and then opens LoginActivity through logout.
                        restartActivity();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(FarmProfile resultPage) {
                        saveFarmProfile(resultPage);
                        // A disabled user stops here with a toast; the dialog closes, but the
                        // activity is neither recreated nor redirected.
                        if ("Disabled".equals(resultPage.getUserStatus())) {
                            SheepUtils.showToast("You are disabled. Ask your farm owner to enable you!");
                            dismissProgress();
                        } else {
                            // Super users re-check the subscription through
                            // verifyFarmSubscription. Others use the active flag already held by
                            // WalletApplication, which saveFarmProfile does not set, since it
                            // writes only the web flag.
                            if (WalletApplication.isSuperUser()) {
                                verifyFarmSubscription();
                            } else if (WalletApplication.isSubscriptionActive()) {
                                downloadDeletions();
                            } else {
                                SheepUtils.showToast("Ask your farm owner to renew your farm account!");
                                dismissProgress();
                                // Same redirect rule as the super-user expired branch:
                                // FarmAccountActivity only with finishOnLogout set and the sync
                                // not cancelled.
                                if (finishOnLogout && !cancelled) {
                                    Intent intent = new Intent(context, FarmAccountActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    restartActivity();
                                }
                            }
                        }
                    }
                });
    }

    public void downloadSheep() {
        // Pages sheep in; after the final page it hands off to uploadExpenseCategories. It is not
        // reached when uploadSheep found duplicate tags.
        setProgressMessage("Getting sheep ...");
        boolean isFirstRun = WalletApplication.isSettingEnabled(R.string.key_first_sync_sheep);
        String lastTime = WalletApplication.getStringSetting(R.string.key_last_sync_sheep);
        String createdAt = (lastTime != null ? lastTime.split("__")[0] : "");
        String id = (lastTime != null ? lastTime.split("__")[1] : "");

        ApiClient.getInstance().getApi().fetchSheep(WalletApplication.getAuthorizationHeader(),
                WalletApplication.getFirstOpenTime(),
                isFirstRun ? SyncDataCollector.getSyncedSheepUids() : "", isFirstRun,
                createdAt, id)
                .enqueue(new ApiCallback<SheepPage>(context) {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgress();
                        if (errorMessage.equals("Unauthenticated.")) {
                            logout();
                        } else {
                            SheepUtils.showToast(errorMessage);
                            restartActivity();
                        }
                    }

                    @Override
                    public void onSuccess(SheepPage resultPage) {
                        List<Sheep> sheepList = resultPage.getRecords();
                        String lastSync = resultPage.getLastSync();
                        try {
                            // Stores this page of sheep before checking completion, just as the
                            // other downloads do.
                            sheepAdapter.insertOrUpdate(sheepList);
                            if (resultPage.isComplete()) {
                                WalletApplication.disableFlag(R.string.key_first_sync_sheep);
                                WalletApplication.putStringSetting(R.string.key_last_sync_sheep, lastSync + "__true");
                                uploadExpenseCategories();
                            } else {
                                downloadSheep();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            restartActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    /**
     * Recreates the hosting activity unless the sync was cancelled. Casting a null context yields
     * null, which the check covers; any context that is not an Activity fails at the cast.
     */
    public void restartActivity() {
        Activity activity = ((Activity) context);
        if (activity != null && !cancelled) {
            activity.recreate();
        }
    }
}
