/*
 * Shows the farm's events in a list that can be narrowed by event type, by time period and by
 * search text, and can export the same selection as a PDF report. Menu choices, the date range
 * dialog and search input change the fields eventType, groupBy, startDate, endDate and
 * searchQuery, then restart loader 0. onCreateLoader builds an EventCursorLoader from those
 * fields, the loader queries in the background, and onLoadFinished gives the cursor to the list
 * adapter. The report path reads the same period fields but queries each event type separately
 * through eventAdapter. It may first go through a storage permission request, whose answer comes
 * back in onRequestPermissionsResult.
 */
package com.zallevex.sheep_manager.ui.events;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.report.ReportBuilder;
import app.util.SheepUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import org.joda.time.LocalDate;

import java.util.Calendar;
import java.util.Date;

/**
 * The fragment registers itself as the listener for its loader, its SearchView and the range
 * dialog, so every filter change ends in one of the callbacks below.
 */
public class GeneralEventsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {
    /**
     * Filled by ButterKnife.bind in onCreateView, so these are null until that call;
     * onActivityCreated depends on them being set.
     */
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    private SearchView searchView;
    /**
     * Null means no search is active; onQueryTextChange stores empty text as null, so empty and
     * absent queries are never told apart.
     */
    private String searchQuery;
    /**
     * Used only by queryEvents for the report; the on-screen list gets its own instance inside the
     * loader.
     */
    EventAdapter eventAdapter = EventAdapter.getInstance();
    /**
     * The empty string means all types: updateMenuChecks then checks the "all" item, and
     * generateReport includes every section.
     */
    private String eventType = "";
    /**
     * Must be one of the group_by_* keys matched in getPeriodRange, getPeriodLabel and
     * updateMenuChecks; any other value yields no date bounds and checks "group_by_all" in the
     * menu.
     */
    String groupBy = WalletApplication.getDefaultRecordsPeriod();
    /**
     * startDate and endDate matter only while groupBy is "group_by_custom"; each other period
     * choice in the menu resets both to null.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Created in onActivityCreated and null before that, which is why onDestroy checks it.
     */
    public EventsRecyclerAdapter adapter;
    /**
     * Replaced by a new builder on each generateReport call.
     */
    private ReportBuilder pdfReport;

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        // The end is moved back one calendar day before formatting, so an end reported as day N+1
        // is stored as day N.
        calendar.add(Calendar.DATE, -1);
        startDate = SheepUtils.formatIsoDate(start);
        endDate = SheepUtils.formatIsoDate(calendar.getTime());

        // Both dates are set before the restart because onCreateLoader reads them through
        // getPeriodRange.
        reloadData();
    }

    /**
     * Loads the events cursor off the main thread. It keeps its own copies of the filter values
     * passed in by onCreateLoader, so later field changes in the fragment take effect only after
     * the loader is restarted.
     */
    private static final class EventCursorLoader extends DatabaseCursorLoader {
        String eventType;
        private String filter;
        private String startDate;
        private String endDate;

        public EventCursorLoader(Context context, String eventType, String startDate, String endDate) {
            super(context);

            this.eventType = eventType;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /**
         * Used when a search is active; the four-argument constructor leaves filter null, which
         * selects the type-and-period query.
         */
        public EventCursorLoader(Context context, String filter, String eventType, String startDate, String endDate) {
            super(context);

            this.eventType = eventType;
            this.filter = filter;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor;
            mDatabaseAdapter = EventAdapter.getInstance();
            // A search filter takes priority: fetchByFilter receives only the text, so the event
            // type and dates are not applied while searching.
            if (filter != null) {
                // fetchByFilter binds the text as a parameter, so quotes need no escaping.
                cursor = ((EventAdapter) mDatabaseAdapter).fetchByFilter(filter);
            } else {
                // eventType "" and null dates are passed through as they are; how they limit the
                // query is decided inside EventAdapter.
                cursor = ((EventAdapter) mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod(eventType, startDate, endDate);
            }

            // Reload when the underlying data changes.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tells the fragment that we want to add items to the action bar.
        setHasOptionsMenu(true);

        // Starts with no cursor; onLoadFinished supplies one once the loader delivers.
        adapter = new EventsRecyclerAdapter(null);
        adapter.activity = getActivity();
        adapter.filterBySheep = false;
        // Lets the adapter ask for a reload after it changes data, and it goes through the same
        // loader restart as the menu choices.
        adapter.reloadList = this::reloadData;
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The recycler view shows this text in place of the list when the adapter has no items.
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows built, so scrolling back does not rebind them.
        mRecyclerView.setItemViewCacheSize(20);
    }

    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            // Clearing with submit true also fires onQueryTextChange with empty text, which resets
            // searchQuery to null and reloads the unfiltered list.
            searchView.setQuery(null, true);
        }

        // Returning true tells the SearchView the close was handled, so it skips its own default
        // clear-and-collapse.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts a load early; onStart restarts it again with the same fields.
        reloadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // When the menu has no search action view, the method returns before the listeners, the
        // check marks and the super call.
        if (searchView == null) {
            return;
        }
        // Uses the searchable configuration registered for the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Rebuilding the menu would otherwise lose the check marks, so they are set again from the
        // current eventType and groupBy.
        updateMenuChecks(menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_show_sheep_events, container, false);

        // Must run before onActivityCreated, which uses the bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        startDate = calendar.getTime().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the cursor from the adapter when the fragment goes away.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Type items set eventType and period items set groupBy. Each then reloads, except
        // print_pdf, which starts the report, and group_by_custom, which waits for the range
        // dialog.
        switch (menuItem.getItemId()) {
            case R.id.all:
                menuItem.setChecked(true);
                // The empty string selects all event types rather than one type.
                eventType = "";
                reloadData();
                return true;
            case R.id.treated:
                menuItem.setChecked(true);
                eventType = "TREATED";
                reloadData();
                return true;
            case R.id.castrated:
                menuItem.setChecked(true);
                eventType = "CASTRATED";
                reloadData();
                return true;
            case R.id.vaccinated:
                menuItem.setChecked(true);
                eventType = "VACCINATED";
                reloadData();
                return true;
            case R.id.aborted:
                menuItem.setChecked(true);
                eventType = "ABORTED_PREGNANCY";
                reloadData();
                return true;
            case R.id.pregnant:
                menuItem.setChecked(true);
                eventType = "PREGNANT";
                reloadData();
                return true;
            case R.id.gives_birth:
                menuItem.setChecked(true);
                eventType = "GIVES_BIRTH";
                reloadData();
                return true;
            case R.id.weaned:
                menuItem.setChecked(true);
                eventType = "WEANED";
                reloadData();
                return true;
            case R.id.other:
                menuItem.setChecked(true);
                eventType = "OTHER";
                reloadData();
                return true;
            case R.id.dry_off:
                menuItem.setChecked(true);
                eventType = "DRY_OFF";
                reloadData();
                return true;
            case R.id.inseminated:
                menuItem.setChecked(true);
                eventType = "INSEMINATED";
                reloadData();
                return true;
            case R.id.weighed:
                menuItem.setChecked(true);
                eventType = "WEIGHED";
                reloadData();
                return true;

            case R.id.print_pdf:
                printPdf();
                return true;


            // Fixed periods clear any custom range, so a later switch back to custom starts
            // without stale dates.
            case R.id.group_by_7_days:
                menuItem.setChecked(true);
                groupBy = "group_by_7_days";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_month:
                menuItem.setChecked(true);
                groupBy = "group_by_month";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_3_months:
                menuItem.setChecked(true);
                groupBy = "group_by_3_months";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_6_months:
                menuItem.setChecked(true);
                groupBy = "group_by_6_months";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_12_months:
                menuItem.setChecked(true);
                groupBy = "group_by_12_months";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_last_month:
                menuItem.setChecked(true);
                groupBy = "group_by_last_month";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_last_year:
                menuItem.setChecked(true);
                groupBy = "group_by_last_year";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_last_3_years:
                menuItem.setChecked(true);
                groupBy = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_last_6_years:
                menuItem.setChecked(true);
                groupBy = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            case R.id.group_by_all:
                menuItem.setChecked(true);
                groupBy = "group_by_all";
                startDate = null;
                endDate = null;
                reloadData();
                return true;
            // No reload here: the list is refreshed by onDateRangeSelected once the user picks a
            // range. Until then getPeriodRange returns the null dates set just below.
            case R.id.group_by_custom:
                menuItem.setChecked(true);
                groupBy = "group_by_custom";
                startDate = null;
                endDate = null;

                // The upper bound is tomorrow at local midnight in milliseconds, so today stays
                // selectable; the lower bound is a fixed literal.
                DateRangePickerDialogFragment datePickerDialogFragment =
                        DateRangePickerDialogFragment.newInstance(1577826000000l,
                                new LocalDate().plusDays(1).toDate().getTime(),
                                this);

                datePickerDialogFragment.show(
                        getParentFragmentManager(), "range_dialog");

                return true;
        }
        // Unmatched item ids also return true, so the event is always reported as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Empty text is stored as null, so clearing the box counts as "no search".
        if (TextUtils.isEmpty(s)) {
            s = null;
        }

        // Avoids a needless reload when nothing changed. Example: null to null returns here, "ab"
        // to "ab" returns at the next check, and "ab" to null falls through and restarts.
        if (searchQuery == null && s == null) {
            return true;
        }
        if (searchQuery != null && searchQuery.equals(s)) {
            return true;
        }
        searchQuery = s;
        // Restarts loader 0, so onCreateLoader sees the new searchQuery and picks the filter
        // constructor.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filtering already happens on each text change, so submitting has nothing more to do.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // 200 is the request code both permission request calls use; other codes go to the default
        // handling.
        if (requestCode != 200) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Empty arrays, as when the request is interrupted, skip the report and fall through to
        // finishing the activity.
        if (permissions.length > 0 && grantResults.length > 0){
            boolean allGranted = true;
            // A single denied permission clears allGranted, so the report needs every requested
            // permission.
            for (int r: grantResults){
                if (r == PackageManager.PERMISSION_GRANTED)
                    continue;
                allGranted = false;
                break;
            }
            if (allGranted) {
                generateReport();
                return;
            }
        }
        // Any denial or interrupted request closes the hosting activity rather than just skipping
        // the report.
        requireActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start picks up changes made while the fragment was not visible.
        reloadData();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The period fields become concrete bounds here, so they must be set before reloadData is
        // called.
        String[] p = getPeriodRange(groupBy, startDate, endDate);
        String p1 = p[0];
        String p2 = p[1];
        // With an active search the filter constructor is used; otherwise the four-argument one
        // leaves the filter null.
        if (searchQuery != null) {
            return new EventCursorLoader(getActivity(), searchQuery, eventType, p1, p2);
        } else {
            return new EventCursorLoader(getActivity(), eventType, p1, p2);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // A full refresh after the swap makes every row rebind from the new cursor.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        adapter.swapCursor(null);
    }

    public void reloadData() {
        // restartLoader drops any running load for id 0 and calls onCreateLoader again, which is
        // how every filter change takes effect.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    void updateMenuChecks(Menu menu) {
        // default sits just above the "" case and falls into it, so any unknown eventType checks
        // the "all" item.
        switch (eventType) {
            default:
            case "": menu.findItem(R.id.all).setChecked(true); break;
            case "TREATED": menu.findItem(R.id.treated).setChecked(true); break;
            case "CASTRATED": menu.findItem(R.id.castrated).setChecked(true); break;
            case "VACCINATED": menu.findItem(R.id.vaccinated).setChecked(true); break;
            case "ABORTED_PREGNANCY": menu.findItem(R.id.aborted).setChecked(true); break;
            case "PREGNANT": menu.findItem(R.id.pregnant).setChecked(true); break;
            case "GIVES_BIRTH": menu.findItem(R.id.gives_birth).setChecked(true); break;
            case "WEANED": menu.findItem(R.id.weaned).setChecked(true); break;
            case "OTHER": menu.findItem(R.id.other).setChecked(true); break;
            case "INSEMINATED": menu.findItem(R.id.inseminated).setChecked(true); break;
            case "DRY_OFF": menu.findItem(R.id.dry_off).setChecked(true); break;
            case "WEIGHED": menu.findItem(R.id.weighed).setChecked(true); break;
        }

        // Here default falls into "group_by_all", so an unrecognised period key checks "All".
        switch (groupBy) {
            case "group_by_7_days":
                menu.findItem(R.id.group_by_7_days).setChecked(true); break;
            case "group_by_month":
                menu.findItem(R.id.group_by_month).setChecked(true); break;
            case "group_by_3_months":
                menu.findItem(R.id.group_by_3_months).setChecked(true); break;
            case "group_by_6_months":
                menu.findItem(R.id.group_by_6_months).setChecked(true); break;
            case "group_by_12_months":
                menu.findItem(R.id.group_by_12_months).setChecked(true); break;
            case "group_by_last_month":
                menu.findItem(R.id.group_by_last_month).setChecked(true); break;
            case "group_by_last_year":
                menu.findItem(R.id.group_by_last_year).setChecked(true); break;
            case "group_by_last_3_years":
                menu.findItem(R.id.group_by_last_3_years).setChecked(true); break;
            case "group_by_last_6_years":
                menu.findItem(R.id.group_by_last_6_years).setChecked(true); break;
            default:
            case "group_by_all":
                menu.findItem(R.id.group_by_all).setChecked(true); break;
            case "group_by_custom":
                menu.findItem(R.id.group_by_custom).setChecked(true); break;
        }
    }

    public String getPeriodLabel(String period1, String period2) {
        Context context = requireContext();
        // Recomputes the bounds from groupBy the same way the loader does, so the label matches
        // the dates used in the query.
        String[] p = getPeriodRange(groupBy, period1, period2);
        period1 = p[0];
        period2 = p[1];
        System.out.println("p1: " + period1 + ", p2: " + period2);
        // Null bounds become empty strings, so a period with no dates shows as "( - )".
        period1 = period1 == null ? "" : SheepUtils.formatShortDate(period1);
        period2 = period2 == null ? "" : SheepUtils.formatShortDate(period2);
        switch (groupBy) {
            case "group_by_7_days":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_7_days)) + " \n(" + period1 + " - " + period2 + ")"; // 7 days
            case "group_by_month":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_month)) + " \n(" + period1 + " - " + period2 + ")"; // Current month
            case "group_by_3_months":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_3_months)) + " \n(" + period1 + " - " + period2 + ")"; // 3 months
            case "group_by_6_months":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_6_months)) + "\n(" + period1 + " - " + period2 + ")"; // 6 months
            case "group_by_12_months":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_12_months)) + "\n(" + period1 + " - " + period2 + ")"; // 12 months
            case "group_by_last_month":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_month)) + " \n(" + period1 + " - " + period2 + ")"; // Last month
            case "group_by_last_year":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_year)) + "\n(" + period1 + " - " + period2 + ")"; // Last year
            case "group_by_last_3_years":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_3_years)) + "\n(" + period1 + " - " + period2 + ")"; // Last 3 years
            case "group_by_last_6_years":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_6_years)) + "\n(" + period1 + " - " + period2 + ")"; // Last 6 years
            case "group_by_all":
                // "All" carries no date suffix because its range is null on both ends.
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_all)); // All
            case "group_by_custom":
                return String.format(context.getString(R.string.title_data), context.getString(R.string.period_custom_date_range)) + "\n(" + period1 + " - " + period2 + ")"; // Custom date range

        }

        // Reached only when groupBy matches none of the keys above.
        return "";
    }

    public void printPdf() {
        // When hasFarmAccess is true, only the subscription dialog is shown and no report is
        // built.
        if (WalletApplication.hasFarmAccess()){
            WalletApplication.showSubscriptionDialog(requireContext());
        } else if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            if (!lacksStoragePermissions() || !lacksStoragePermissions()) {
                generateReport();
            } else {
                checkPermissionsAndGenerate();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    private void generateReport() {
        // Farm name and location come from the default preferences; the fallback text shows in the
        // report title when they have not been set.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        // With an active search the period label is left out of the title.
        String startEndDate = SheepUtils.isBlank(searchQuery) ? getPeriodLabel(startDate, endDate) : "";
        // openDocument must come before any content is added, and close must come before
        // openReport shows the finished file.
        pdfReport = new ReportBuilder(requireContext());
        pdfReport.openDocument();

        pdfReport.addLogo();

        pdfReport.setDocumentInfo("Events Records", "Transactions Report", "My Cattle Manager");

        pdfReport.addTitle(farmName + "\n" + farmLocation,
                "Events Records\n" + startEndDate,
                SheepUtils.getCurrentDateTime());

        // Each section is included when its type is selected or when no type is selected, so blank
        // eventType yields all eleven sections.
        if ("TREATED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Treated");
            // queryEvents applies only the period, so report sections ignore the search text the
            // list may be showing.
            pdfReport.addDiagnosisTable(new String[]{"Date", "Tag No", "Diagnosis", "Treated By", "Notes"}, queryEvents("TREATED"));
        }

        if ("WEANED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Weaned");
            pdfReport.addGeneralNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryEvents("WEANED"));
        }

        if ("GIVES_BIRTH".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Gave Birth");
            pdfReport.addBirthTable(new String[]{"Date", "Tag No", "#. Lambs", "Lamb Tag(s)", "Semen/Ram tag", "Notes"}, queryEvents("GIVES_BIRTH"));
        }

        if ("DRY_OFF".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Dry Offs");
            pdfReport.addSheepNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryEvents("DRY_OFF"));
        }

        if ("INSEMINATED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Inseminated");
            pdfReport.addBreedingTable(new String[]{"Date", "Tag No", "Semen Used", "Technician", "Return Date", "Notes"}, queryEvents("INSEMINATED"));
        }

        if ("PREGNANT".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Pregnant");
            pdfReport.addMatingTable(new String[]{"Date", "Tag No", "Service Date", "Delivery Date", "Semen/Ram tag", "Notes"}, queryEvents("PREGNANT"));
        }

        if ("ABORTED_PREGNANCY".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Abortions");
            pdfReport.addNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryEvents("ABORTED_PREGNANCY"));
        }

        if ("CASTRATED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Castrated");
            pdfReport.addEventTable(new String[]{"Date", "Tag No", "Notes"}, queryEvents("CASTRATED"));
        }

        if ("VACCINATED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Vaccinated");
            pdfReport.addVaccinationTable(new String[]{"Date", "Tag No", "Vaccine", "Notes"}, queryEvents("VACCINATED"));
        }

        if ("WEIGHED".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Weighed");
            pdfReport.addWeighingTable(new String[]{"Date", "Tag No", "Result", "Notes"}, queryEvents("WEIGHED"));
        }

        if ("OTHER".equals(eventType) || SheepUtils.isBlank(eventType)) {
            pdfReport.addSubtitle("Other individual events");
            pdfReport.addNameTable(new String[]{"Date", "Tag No", "Event name", "Notes"}, queryEvents("OTHER"));
        }

        // The footer is added last, after all the sections.
        pdfReport.addWebsiteFooter();
        pdfReport.close();
        pdfReport.openReport(requireActivity());
    }

    /**
     * Turns a period key into a two-element array of start and end dates. The fixed periods are
     * resolved by SheepUtils from the code given for each key; custom passes the stored dates
     * through; any other key, including "group_by_all", yields two nulls.
     */
    static String[] getPeriodRange(String groupBy, String period1, String period2) {
        switch (groupBy) {
            case "group_by_7_days":
                return SheepUtils.getDateRangeForPeriod(-1);
            case "group_by_month":
                return SheepUtils.getDateRangeForPeriod(1);
            case "group_by_3_months":
                return SheepUtils.getDateRangeForPeriod(3);
            case "group_by_6_months":
                return SheepUtils.getDateRangeForPeriod(6);
            case "group_by_12_months":
                return SheepUtils.getDateRangeForPeriod(12);
            case "group_by_last_month":
                return SheepUtils.getDateRangeForPeriod(0);
            case "group_by_last_year":
                return SheepUtils.getDateRangeForPeriod(15);
            case "group_by_last_3_years":
                return SheepUtils.getDateRangeForPeriod(16);
            case "group_by_last_6_years":
                return SheepUtils.getDateRangeForPeriod(17);
            case "group_by_custom":
                // The custom dates may be null when the range dialog has not returned yet.
                return new String[] {period1, period2};
        }

        return new String[] {null, null};
    }

    /**
     * The dialog arguments are unused; the method exists to fit the dialog button's listener
     * signature. The answer is handled in onRequestPermissionsResult under code 200.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }


    // True only when neither storage permission has been granted.
    private boolean lacksStoragePermissions() {
        int permissionCheck;
        permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) return false;
        permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheck != PackageManager.PERMISSION_GRANTED;
    }

    private void checkPermissionsAndGenerate() {
        // The request path runs only when both permissions are missing; if either one is granted,
        // the report is generated at once.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog is shown only when the system asks for a rationale on both
            // permissions; otherwise the permissions are requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                // Tapping yes starts the same permission request as the else branch.
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }
        } else {
            // Reached when at least one storage permission is already granted.
            generateReport();
        }
    }

    /**
     * Uses the current groupBy and dates, so each section covers the same period as the on-screen
     * list; the parameter shadows the eventType field.
     */
    private Cursor queryEvents(String eventType) {
        String[] p = getPeriodRange(groupBy, startDate, endDate);
        String p1 = p[0];
        String p2 = p[1];
        return eventAdapter.getEventsByTypeAndPeriod(p1, p2, eventType);
    }
}
