/*
 * Lists income records in a recycler view, narrowed by an income type, a date period or a
 * free-text search, and exports the same records as a PDF report. Menu choices set typeFilter and
 * periodGroup, and clear the custom dates. reloadRecords then restarts loader 0, and
 * onCreateLoader turns periodGroup into start and end dates through resolvePeriodArgs. It builds
 * an IncomeCursorLoader whose cursor onLoadFinished hands to the adapter. A non-null searchQuery
 * takes precedence over type and period. Export checks an app-level permission and then storage
 * permissions; generateReport queries the records synchronously through loadRecords, not through
 * the loader, and writes them with TransactionsReport.
 */
package com.zallevex.sheep_manager.ui.transactions;

import android.Manifest;
import android.annotation.SuppressLint;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Calendar;
import java.util.Date;

import app.report.TransactionsReport;
import org.joda.time.LocalDate;
import app.util.SheepUtils;

/**
 * Shows income records using a Cursor Loader
 */
public class IncomeFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener, DatePickerDialog.OnDateSetListener,
                DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Income type for the type/period query: the empty string selects all types and matches the
     * all_incomes menu item, otherwise one of SHEEP, CATEGORY or OTHER as set by the menu.
     */
    String typeFilter = "";
    /**
     * Key read by resolvePeriodArgs, buildReportSubtitle and updateMenuChecks. It starts from the
     * application default and is replaced by menu choices, or by loadRecords when a custom range
     * is incomplete.
     */
    String periodGroup = WalletApplication.getDefaultRecordsPeriod();
    /**
     * Custom range bounds, used only while periodGroup is group_by_custom; every preset menu item
     * resets both to null.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Used only by loadRecords for the synchronous report query; the loader fetches its own
     * adapter reference in the background.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    /**
     * Created in onActivityCreated, so it is null before then; onLoadFinished and onLoaderReset
     * dereference it.
     */
    public IncomeRecyclerAdapter adapter;
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;

    /**
     * Replaced with a new report on each generateReport call.
     */
    private TransactionsReport pdfReport;


    private SearchView searchView;
    /**
     * Null whenever the search box is empty, because onQueryTextChange maps empty text to null;
     * this lets its equality checks detect real changes.
     */
    private String searchQuery;

    /**
     * Returns true only when neither write nor read external storage permission is granted; if
     * either one is granted the result is false.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds and opens the income PDF. Farm name and location come from default shared
     * preferences, with placeholder text when unset. The report calls run in document order:
     * create, logo, metadata, title, table, link, close, then open in the host activity.
     */
    private void generateReport() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        String farmName    = prefs.getString(getString(R.string.exported_farm_name),
                "Set farm name under app settings!");
        String farmLocation= prefs.getString(getString(R.string.exported_farm_location),
                "Set farm location under app settings!");

        // Loaded before the subtitle so any fallback applied by loadRecords is reflected there.
        Cursor records = loadRecords();

        // Stays empty while a search is active, because a search ignores the period; the title
        // then reads just "Income Records".
        String dateRange = "";
        if (SheepUtils.isBlank(searchQuery))
            dateRange = buildReportSubtitle(startDate, endDate);

        pdfReport = new TransactionsReport(requireContext());
        pdfReport.hideNet = true;
        pdfReport.generatePdf();
        pdfReport.addLogo();

        // Set document info
        pdfReport.setDocumentInfo("Income Records", "Transactions Report", "My Cattle Manager");

        // Header with farm info
        pdfReport.addTitle(farmName + "\n" + farmLocation,
                "Income Records\n" + dateRange,
                SheepUtils.getCurrentDateTime());

        // Add transactions table
        pdfReport.addParagraph("Records");
        // Four column headers over the cursor from loadRecords, so the table holds exactly what
        // loadRecords selected.
        pdfReport.addIncomeTable(new String[]{"Date", "Source", "Amount", "Notes"}, records);

        pdfReport.addWebsiteLink();

        // The document is closed before openReport hands it to the activity.
        pdfReport.closeDocument();
        pdfReport.openReport(requireActivity());
    }

    // Map a group-by key to the actual [start,end] date args used by the loader.
    static String[] resolvePeriodArgs(String groupBy, String customStart, String customEnd) {
        // Returns a two-element {start, end} array in which a null entry means no bound on that
        // side. Preset keys delegate to SheepUtils.getDateRangeForPeriod with an integer code, and
        // group_by_custom passes the caller's dates through unchanged. Unknown keys behave like
        // group_by_all, and a null groupBy throws NullPointerException from the string switch.
        switch (groupBy) {
            case "group_by_all":
                return new String[]{null, null};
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
                // While the custom dates are still null the result is an unbounded range, the same
                // as group_by_all.
                return new String[]{customStart, customEnd};
            default:
                return new String[]{null, null};
        }
    }

    /**
     * Has the dialog button callback signature so it can serve as the rationale's positive action;
     * both arguments are unused. Request code 200 is the one onRequestPermissionsResult handles.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    /**
     * Requests both storage permissions when both are missing. It first shows a rationale dialog
     * when the system says one is warranted for both; otherwise it generates the report straight
     * away. After a request, the report is produced from onRequestPermissionsResult.
     */
    private void exportWithPermissionCheck() {
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.permission_necessary));
                alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                // Only the positive button triggers the request; cancelling the dialog ends the
                // export without a report.
                alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                // Same request code 200 as the rationale path, so both routes end in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }
        } else {
            generateReport();        }
    }

    /**
     * Stores the picked range as ISO date strings and reloads. periodGroup is not touched here,
     * because the custom menu item already set it to group_by_custom before opening the picker.
     * Example: an end on day 11 is stored as day 10, while the start is stored as picked.
     */
    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(endDate);
        nextDay.add(Calendar.DATE, -1); // step back one day from the selected end date

        this.startDate = SheepUtils.formatIsoDate(startDate);
        this.endDate = SheepUtils.formatIsoDate(nextDay.getTime());

        reloadRecords();
    }

    /**
     * Runs on every restartLoader with id 0 and reads the fields at that moment, so settings
     * changed before reloadRecords take effect. The local startDate and endDate shadow the fields
     * and hold the resolved range, not the raw custom one. With a search query the five-argument
     * constructor is used, and that loader ignores type and dates.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] periodArgs = resolvePeriodArgs(periodGroup, this.startDate, this.endDate);
        String startDate = periodArgs[0];
        String endDate = periodArgs[1];

        if (searchQuery != null) {
            return new IncomeCursorLoader(getActivity(), searchQuery, typeFilter, startDate, endDate);
        }
        return new IncomeCursorLoader(getActivity(), typeFilter, startDate, endDate);
    }


    /**
     * Detaches the adapter from the cursor the loader is releasing, leaving the list with no data.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * Runs the same selection as the loader but synchronously on the calling thread, for the
     * report. When a custom range is incomplete it changes periodGroup to the 7-day preset. That
     * change persists, so later loads, the subtitle and the menu checks follow it. Example:
     * choosing custom and dismissing the picker leaves both dates null, and printing then covers
     * the last 7 days.
     */
    public Cursor loadRecords() {
        if (SheepUtils.isBlank(searchQuery)) {
            if ("group_by_custom".equals(periodGroup) &&
                    (SheepUtils.isBlank(startDate) || SheepUtils.isBlank(endDate))) {
                // fall back to the last 7 days when the custom range is incomplete
                periodGroup = "group_by_7_days";
            }

            // Compute the same [start,end] the loader will use
            String[] args = resolvePeriodArgs(periodGroup, startDate, endDate);
            String start = args[0];
            String end   = args[1];

            return incomeAdapter.fetchAllRecordsByTypeAndPeriod(typeFilter, start, end);
        } else {
            // Text search ignores type and period, matching the loader's filter path.
            return incomeAdapter.fetchByFilter(searchQuery);
        }
    }

    /**
     * Produces the localised period label from the title_data format, followed by the resolved
     * range as short dates. The parameters only matter for group_by_custom, because preset keys
     * compute their own dates. group_by_all shows only the label, and an unknown key yields an
     * empty subtitle.
     */
    public String buildReportSubtitle(String startDate, String endDate) {
        Context ctx = requireContext();
        // Use the exact args the loader will use
        String[] args = resolvePeriodArgs(periodGroup, startDate, endDate);
        String from = args[0];
        String to   = args[1];
        System.out.println("p1: "+from+", p2: "+to);

        // A null bound is shown as empty text, e.g. " - " for an open custom range.
        String fromDisplay = from == null ? "" : SheepUtils.formatShortDate(from);
        String toDisplay   = to   == null ? "" : SheepUtils.formatShortDate(to);

        switch (periodGroup) {
            case "group_by_7_days":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_7_days))
                        + " \n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_all":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_all));
            case "group_by_month":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_current_month))
                        + " \n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_3_months":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_3_months))
                        + " \n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_6_months":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_6_months))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_12_months":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_12_months))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_last_month":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_last_month))
                        + " \n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_last_year":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_last_year))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_last_3_years":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_last_3_years))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_last_6_years":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_last_6_years))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            case "group_by_custom":
                return String.format(ctx.getString(R.string.title_data), ctx.getString(R.string.period_custom_date_range))
                        + "\n(" + fromDisplay + " - " + toDisplay + ")";
            default:
                return "";
        }
    }

    /**
     * Runs after onCreateView, so the views bound by ButterKnife exist here. The adapter starts
     * with no cursor and receives one in onLoadFinished. setEmptyView lets the recycler view show
     * the no-incomes text whenever it has no rows. setHasOptionsMenu makes the host call
     * onCreateOptionsMenu.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new IncomeRecyclerAdapter(null);
        adapter.activity = getActivity();
        adapter.fragment = this;
        mEmptyTextView.setText(R.string.label_no_incomes);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
    }

    /**
     * Clearing the query fires onQueryTextChange with empty text, which sets searchQuery to null
     * and reloads the unfiltered list. Returning true replaces the SearchView's default close
     * handling, which is why the query is cleared here.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    /**
     * Starts a load before any view exists; onStart restarts it again each time the fragment
     * becomes visible.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadRecords();
    }

    /**
     * Connects the search action view to this fragment as its query and close listener, using the
     * host activity's searchable configuration. It then checks the menu items matching the current
     * filters. It returns early when the search item has no SearchView, and in that case the
     * checks are not updated.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        final android.app.SearchManager searchManager = (android.app.SearchManager) WalletApplication
                .getAppContext().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        if (searchView == null) {
            return;
        }
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Ensure checks reflect current selections (typeFilter/periodGroup)
        updateMenuChecks(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_sheep_events,
                container, false);
        // Fills the @BindView fields, which onActivityCreated relies on, so this must happen
        // before the view is returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Sets only startDate and does not reload; the value is read only if periodGroup is
     * group_by_custom at the next load. The zero-based month from the picker matches Calendar's
     * zero-based month.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);
        // Stored in Date.toString() form, not the ISO form that onDateRangeSelected writes.
        startDate = cal.getTime().toString();
    }

    /**
     * Releases the adapter's cursor; the null check covers a fragment destroyed before
     * onActivityCreated created the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.swapCursor(null);
    }

    /**
     * Each period item checks itself, stores its key, clears the custom dates and reloads. Type
     * items change only typeFilter, so a type and a period combine in one query. The custom item
     * defers reloading to onDateRangeSelected. Every id, handled or not, returns true.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.group_by_all:
                item.setChecked(true);
                periodGroup = "group_by_all";
                startDate = null;
                endDate = null;
                reloadRecords();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                periodGroup = "group_by_7_days";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                periodGroup = "group_by_month";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;

            case R.id.group_by_3_months:
                item.setChecked(true);
                periodGroup = "group_by_3_months";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                periodGroup = "group_by_6_months";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                periodGroup = "group_by_12_months";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                periodGroup = "group_by_last_month";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                periodGroup = "group_by_last_year";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                periodGroup = "group_by_last_3_years";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                periodGroup = "group_by_last_6_years";
                startDate = null;
                endDate = null;

                reloadRecords();
                return true;
            case R.id.group_by_custom:
                item.setChecked(true);
                periodGroup = "group_by_custom";
                startDate = null;
                endDate = null;

                // The lower bound is a fixed epoch-millisecond value and the upper bound is the
                // start of tomorrow in local time. This fragment receives the chosen range through
                // onDateRangeSelected.
                DateRangePickerDialogFragment.newInstance(1577826000000L,
                        new LocalDate()
                                .plusDays(1)
                                .toDate()
                                .getTime(), this)
                        .show(getParentFragmentManager(), "range_dialog");
                return true;
            // for filtering Types
            case R.id.all_incomes:
                item.setChecked(true);
                // The empty string matches the default case in updateMenuChecks and means no type
                // restriction.
                typeFilter = "";
                reloadRecords();
                return true;
            case R.id.sheep:
                item.setChecked(true);
                typeFilter = "SHEEP";
                reloadRecords();
                return true;
            case R.id.category:
                item.setChecked(true);
                typeFilter = "CATEGORY";
                reloadRecords();
                return true;
            case R.id.other:
                item.setChecked(true);
                typeFilter = "OTHER";
                reloadRecords();
                return true;

            // handle print option item
            case R.id.print_pdf:
                // Permission checks happen inside printReport, so this item never builds a report
                // directly.
                printReport();
                return true;
        }
        return true;
    }


    /**
     * Empty text maps to null, and the two early returns skip reloading when the filter is
     * unchanged (both null, or equal strings). Example: typing "a" restarts the loader with "a",
     * and clearing the box sets null and restarts it with the type/period query.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        String newFilter = !TextUtils.isEmpty(query) ? query : null;
        // Don't do anything if the filter hasn't actually changed.
        if (searchQuery == null && newFilter == null) {
            return true;
        }
        if (searchQuery != null && searchQuery.equals(newFilter)) {
            return true;
        }
        searchQuery = newFilter;
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }


    /**
     * Only request code 200 is handled here, and the report is generated when every returned
     * result is granted. Any denial, or an empty result such as from an interrupted request,
     * finishes the host activity. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 200:
                boolean isPermissionGranted = false;
                if (permissions.length > 0 && grantResults.length > 0) {
                    // Stops at the first denial, so a mixed result such as {granted, denied} ends
                    // false.
                    for (int i : grantResults) {
                        if (i == PackageManager.PERMISSION_GRANTED) {
                            isPermissionGranted = true;
                        } else {
                            isPermissionGranted = false;
                            break;
                        }
                    }
                    if (isPermissionGranted) {
                        generateReport();

                    } else {
                        requireActivity().finish();
                    }
                } else {
                    requireActivity().finish();
                }
                return;

            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }
    }

    /**
     * Filtering already happens on each text change; returning true marks the submit as handled so
     * SearchView takes no default action.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting here refreshes the list each time the fragment becomes visible.
        reloadRecords();
    }

    /**
     * Hands the new cursor to the adapter and redraws every row. The cursor is null when the
     * loader lacked income permission.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        adapter.swapCursor(c);
        adapter.notifyDataSetChanged();
    }

    /**
     * Exporting needs the app-level exportReportsPermission, and without it a toast names the
     * missing permission. With it, the report is generated directly unless hasStoragePermission
     * reports both storage permissions missing. In that case exportWithPermissionCheck runs the
     * permission flow.
     */
    public void printReport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            if (!hasStoragePermission() || !hasStoragePermission()) {
                generateReport();
            } else {
                exportWithPermissionCheck();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * restartLoader discards any load in progress and builds a new loader, so the current filter
     * fields take effect; id 0 is the only loader this fragment uses.
     */
    public void reloadRecords() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Maps typeFilter and periodGroup back to their menu item ids and checks those items. Unknown
     * values fall back to all_incomes and group_by_all.
     */
    void updateMenuChecks(Menu menu) {
        // Type filter checks
        int typeId;
        switch (typeFilter) {
            case "SHEEP":
                typeId = R.id.sheep;
                break;
            case "CATEGORY":
                typeId = R.id.category;
                break;
            case "OTHER":
                typeId = R.id.other;
                break;
            default: // "All Incomes" == ""
                typeId = R.id.all_incomes;
                break;
        }
        menu.findItem(typeId).setChecked(true);

        // Period group checks
        int groupId;
        switch (periodGroup) {
            case "group_by_all":
                groupId = R.id.group_by_all;
                break;
            case "group_by_7_days":
                groupId = R.id.group_by_7_days;
                break;
            case "group_by_month":
                groupId = R.id.group_by_month;
                break;
            case "group_by_3_months":
                groupId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                groupId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                groupId = R.id.group_by_12_months;
                break;
            case "group_by_last_month":
                groupId = R.id.group_by_last_month;
                break;
            case "group_by_last_year":
                groupId = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                groupId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                groupId = R.id.group_by_last_6_years;
                break;
            case "group_by_custom":
                groupId = R.id.group_by_custom;
                break;
            default:
                groupId = R.id.group_by_all;
                break;
        }
        menu.findItem(groupId).setChecked(true);
    }


    /**
     * Static, so it holds no reference to the fragment; every query input is captured at
     * construction.
     */
    private static final class IncomeCursorLoader extends DatabaseCursorLoader {
        String type;
        /**
         * Stays null with the four-argument constructor, which selects the type and period query
         * in loadInBackground.
         */
        private String filter;
        private String startDate;
        private String endDate;

        public IncomeCursorLoader(Context context, String type, String startDate, String endDate) {
            super(context);
            this.type = type;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /**
         * The search filter comes first and the type second, matching the argument order used in
         * onCreateLoader.
         */
        public IncomeCursorLoader(Context context, String filter, String type, String startDate, String endDate) {
            super(context);
            this.type = type;
            this.filter = filter;
            this.startDate = startDate;
            this.endDate = endDate;
        }


        /**
         * Runs off the main thread and returns null without querying when incomePermission is
         * missing. Otherwise a non-null filter selects the text search and ignores type and dates.
         * A null cursor skips observer registration and reaches onLoadFinished as null.
         */
        @Override
        public Cursor loadInBackground() {
            // Stored in the inherited field and cast back to IncomeAdapter for the income-specific
            // queries.
            mDatabaseAdapter = IncomeAdapter.getInstance();

            Cursor cursor = null;
            if (WalletApplication.hasPermission(WalletApplication.incomePermission)) {
                if (filter != null) {
                    cursor = ((IncomeAdapter) mDatabaseAdapter).fetchByFilter(filter);
                } else {
                    cursor = ((IncomeAdapter) mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod(type, startDate, endDate);
                }
            }
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
