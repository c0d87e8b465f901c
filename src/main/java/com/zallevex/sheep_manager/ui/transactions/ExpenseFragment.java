/*
 * Shows expense records in a list filtered by expense type, reporting period or search text, and
 * exports the same selection as a PDF report. The fields expenseType, groupBy, startDate, endDate
 * and searchQuery hold the current filter. Menu handlers and dialog callbacks change them and then
 * restart loader 0. onCreateLoader turns them into an ExpenseCursorLoader, and onLoadFinished
 * hands its cursor to recyclerAdapter. getPeriodDates maps a period key to start and end strings
 * for the loader, the export query and the report title. Export passes a storage-permission check
 * whose request code 200 must match onRequestPermissionsResult.
 */
package com.zallevex.sheep_manager.ui.transactions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Calendar;
import java.util.Date;

import app.report.TransactionsReport;
import org.joda.time.LocalDate;
import app.util.SheepUtils;

/***
 * Displays expenses
 */
public class ExpenseFragment extends Fragment implements
    LoaderManager.LoaderCallbacks<Cursor>,
    SearchView.OnQueryTextListener, SearchView.OnCloseListener,
    DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

  /**
   * Filled by ButterKnife in onCreateView, so both views are null before the view is inflated.
   */
  @BindView(R.id.item_recycler_view)
  EmptyRecyclerView mRecyclerView;
  @BindView(R.id.empty_view)
  TextView mEmptyTextView;
  /**
   * Created in onActivityCreated; onLoadFinished and onLoaderReset dereference it, so a load must
   * not finish before it exists.
   */
  public ExpenseRecyclerAdapter recyclerAdapter;
  private SearchView searchView;
  /**
   * Null means no search, because onQueryTextChange turns empty text into null; while non-null,
   * both the list and the export ignore type and period.
   */
  private String searchQuery;
  private TransactionsReport reportBuilder;
  /**
   * An empty string selects every type; the menu sets "OTHER" or "CATEGORY".
   */
  String expenseType = "";
  /**
   * A period key matched as a string in getPeriodDates, buildTitle and checkCurrentFilters; a key
   * none of them lists gives null bounds, an empty title and the "all" menu check.
   */
  String groupBy = WalletApplication.getDefaultRecordsPeriod();
  /**
   * Read only for group_by_custom; every other period choice resets both to null.
   */
  String startDate = null, endDate = null;

  /**
   * Returns true only when neither permission is granted, so a negated call means at least one of
   * the two is held.
   */
  private boolean hasStoragePermissions() {
    int result =
        ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE);
    int result1 =
        ContextCompat.checkSelfPermission(requireContext(), READ_EXTERNAL_STORAGE);
    return result != PackageManager.PERMISSION_GRANTED
        && result1 != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Matches the dialog click-listener shape; the request code 200 is the one
   * onRequestPermissionsResult handles.
   */
  private void requestStoragePermission(DialogInterface dialog, int which) {
    ActivityCompat.requestPermissions(requireActivity(),
        new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
  }

  /**
   * Used by getExpenseCursor to query directly on the calling thread during export, outside the
   * loader.
   */
  ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

  /**
   * Exports when either permission is granted. Otherwise it shows an explanation dialog only when
   * a rationale is wanted for both permissions, and in every other case requests both at once.
   */
  private void checkPermissionsAndExport() {
    int result =
        ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE);
    int result1 =
        ContextCompat.checkSelfPermission(requireContext(), READ_EXTERNAL_STORAGE);

    if (result == PackageManager.PERMISSION_GRANTED
        || result1 == PackageManager.PERMISSION_GRANTED) {
      exportReport();
    } else {
      if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
          WRITE_EXTERNAL_STORAGE)
          && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
          READ_EXTERNAL_STORAGE)
      ) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.permission_necessary));
        builder.setMessage(
            R.string.storage_permission_is_encessary_to_wrote_event);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
          requestStoragePermission(dialog, which);
        });
        builder.create().show();
        Log.e("", "permission denied, show dialog");
      } else {
        ActivityCompat.requestPermissions(requireActivity(),
            new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
            200);
      }
    }
  }

  /**
   * The PDF must be generated before any content is added and closed before it is opened. When the
   * farm name or location preference is unset, the prompt text is printed in its place.
   */
  private void exportReport() {
    Context context = requireContext();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String farmName = preferences.getString(getString(R.string.exported_farm_name),
        "Set farm name under app settings!");
    String farmLocation = preferences.getString(getString(R.string.exported_farm_location),
        "Set farm location under app settings!");

    // The cursor is fetched first, since it may replace an empty custom period with 7 days.
    final Cursor expenseCursor = getExpenseCursor();
    // A search result is not limited to a period, so no period title is built while searching.
    final String title = SheepUtils.isBlank(searchQuery) ? buildTitle(startDate, endDate) : "";

    reportBuilder = new TransactionsReport(context);
    reportBuilder.hideNet = true;
    String subTitle = "Records";
    String docName = "Expense Records";
    reportBuilder.generatePdf();
    reportBuilder.addLogo();
    reportBuilder.setDocumentInfo(docName, "Transactions Report", "My Cattle Manager");
    reportBuilder.addTitle(farmName + "\n" + farmLocation, docName + "\n" + title,
        SheepUtils.getCurrentDateTime());
    reportBuilder.addParagraph(subTitle);
    reportBuilder.addTransactionsTable(new String[]{"Date", "Name", "Amount", "Notes"},
        expenseCursor);

    reportBuilder.addWebsiteLink();
    reportBuilder.closeDocument();
    reportBuilder.openReport(requireActivity());
  }

  @Override
  public boolean onClose() {

    // Setting an empty query fires onQueryTextChange, which resets searchQuery to null and reloads
    // the full list; returning true keeps the default close handling from running.
    if (!TextUtils.isEmpty(searchView.getQuery())) {
      searchView.setQuery(null, true);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts the first load early; onStart restarts it each time the fragment becomes visible.
    reloadData();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    Context context = WalletApplication.getAppContext();
    // Associate searchable configuration with the SearchView
    SearchManager searchManager =
        (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
    searchView =
        (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

    // Without a search action view it returns before the listeners and the menu check marks are
    // set.
    if (searchView == null) {
      return;
    }
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(requireActivity().getComponentName()));
    searchView.setOnQueryTextListener(this);
    searchView.setOnCloseListener(this);
    // Menu items are inflated fresh, so their check marks are restored from the current filter
    // fields.
    checkCurrentFilters(menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_show_sheep_events, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    Calendar selectedDate = Calendar.getInstance();
    // Calendar.set keeps the current time of day, and month is zero-based as DatePicker delivers
    // it.
    selectedDate.set(year, month, day);
    // Stores Date.toString() output, not the ISO format that onDateRangeSelected writes.
    startDate = selectedDate.getTime().toString();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when onActivityCreated never ran.
    if (recyclerAdapter != null) {
      recyclerAdapter.swapCursor(null);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    // Each filter branch checks its item and reloads; period branches also reset the custom
    // bounds.
    if (itemId == R.id.print_pdf) {
      printPdf();

    } else if (itemId == R.id.all_types) {
      item.setChecked(true);
      expenseType = "";
      reloadData();
    } else if (itemId == R.id.other_expense) {
      item.setChecked(true);
      expenseType = "OTHER";
      reloadData();
    } else if (itemId == R.id.category_expense) {
      item.setChecked(true);
      expenseType = "CATEGORY";
      reloadData();
    } else if (itemId == R.id.group_by_all) {
      item.setChecked(true);
      groupBy = "group_by_all";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_12_months) {
      item.setChecked(true);
      groupBy = "group_by_12_months";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_last_year) {
      item.setChecked(true);
      groupBy = "group_by_last_year";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_last_3_years) {
      item.setChecked(true);
      groupBy = "group_by_last_3_years";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_last_6_years) {
      item.setChecked(true);
      groupBy = "group_by_last_6_years";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_6_months) {
      item.setChecked(true);
      groupBy = "group_by_6_months";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_3_months) {
      item.setChecked(true);
      groupBy = "group_by_3_months";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_month) {
      item.setChecked(true);
      groupBy = "group_by_month";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_7_days) {
      item.setChecked(true);
      groupBy = "group_by_7_days";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_last_month) {
      item.setChecked(true);
      groupBy = "group_by_last_month";
      startDate = null;
      endDate = null;
      reloadData();

    } else if (itemId == R.id.group_by_custom) {
      item.setChecked(true);
      groupBy = "group_by_custom";
      startDate = null;
      // Bounds are cleared until onDateRangeSelected fills them; meanwhile getPeriodDates yields nulls
      // for the custom period.
      endDate = null;

      // Selectable range starts at the given epoch millis and ends one day ahead
      DateRangePickerDialogFragment rangePickerDialogFragment =
          DateRangePickerDialogFragment.newInstance(
              1577826000000L, new LocalDate().plusDays(1).toDate()
                  .getTime(), this);
      // No reload here; it happens in onDateRangeSelected once the user picks a range.
      rangePickerDialogFragment.show(getParentFragmentManager(), "range_dialog");
    }

    // Returns true for any item, unrecognised ones included, so the event is always reported as
    // handled.
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newQuery) {

    // Called when the action bar search text has changed.  Update
    // the search filter, and restart the loader to do a new query
    // with this filter.
    // Don't do anything if the data is already showing the selected search
    // query.
    if (TextUtils.isEmpty(newQuery)) {
      // Cleared text and a never-set search then compare equal, avoiding a needless reload.
      newQuery = null;
    }

    if (searchQuery == null && newQuery == null) {
      return true;
    }

    if (searchQuery != null && searchQuery.equals(newQuery)) {
      return true;
    }

    // Save search query
    searchQuery = newQuery;

    // Loader 0 is the only loader; it must be restarted because onCreateLoader reads searchQuery
    // when building a new loader.
    LoaderManager.getInstance(this).restartLoader(0, null, this);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return true;
  }

  /**
   * Exports the report when all requested storage permissions were granted, otherwise closes the
   * activity.
   *
   * @param requestCode  the request code passed in
   * @param permissions  the permissions requested
   * @param grantResults the request results
   */
  @Override
  public void onRequestPermissionsResult(final int requestCode,
      @NonNull final String[] permissions,
      final int[] grantResults) {
    // 200 is the code both permission requests in this class use.
    if (requestCode == 200) { // storage permissions
      // If request is cancelled, the result arrays are empty
      if (permissions.length > 0 && grantResults.length > 0) {
        boolean permissionsGranted = true;
        for (final int grantResult : grantResults) { // may have multiple request
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = false;
            break;
          }
        }
        if (permissionsGranted) {
          exportReport();
          return;
        }
      }
      // A cancelled request or any denied permission closes the whole activity.
      requireActivity().finish();
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    reloadData();
  }

  @Override
  public void onDateRangeSelected(Date start, Date end) {
    // The stored end is one day before the end the dialog reports, so an end on the 11th is stored
    // as the 10th; Calendar.add rolls across month and year edges.
    Calendar en = Calendar.getInstance();
    en.setTime(end);
    en.add(Calendar.DAY_OF_MONTH, -1);
    startDate = SheepUtils.formatIsoDate(start);
    endDate = SheepUtils.formatIsoDate(en.getTime());
    reloadData();
  }

  public void printPdf() {
    // The app-level export permission is checked first; when it is missing, the message includes
    // that permission's name.
    if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
      SheepUtils.showToast("Generating report ....");
      // Both operands are the same call; the condition holds when at least one storage permission
      // is granted, which exports at once.
      if (!hasStoragePermissions() ||
          !hasStoragePermissions()) {
        exportReport();
      } else {
        checkPermissionsAndExport();
      }
    } else {
      SheepUtils.showToast(
          getString(R.string.not_allowed) + WalletApplication.exportReportsPermission
              + getString(R.string.ask_farm_owner));
    }
  }

  public void reloadData() {
    LoaderManager.getInstance(this).restartLoader(0, null, this);
  }

  @NonNull
  @Override
  public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
    // Period bounds are computed once here, so each loader keeps the dates that held when it was
    // created.
    final String[] periodDates = getPeriodDates(groupBy, startDate, endDate);
    final String p1 = periodDates[0];
    final String p2 = periodDates[1];
    // A non-null search picks the filter constructor, whose query ignores type and period.
    if (searchQuery != null) {
      return new ExpenseCursorLoader(getActivity(), searchQuery, expenseType, p1, p2);
    } else {
      return new ExpenseCursorLoader(getActivity(), expenseType, p1, p2);
    }
  }

  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
    // The new cursor replaces the old one before the adapter refreshes.
    recyclerAdapter.swapCursor(data);
    recyclerAdapter.refresh();
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    // Releases the adapter's hold on a cursor that the loader no longer owns.
    recyclerAdapter.swapCursor(null);
  }

  /**
   * Custom loader for expense records
   */
  private static final class ExpenseCursorLoader extends DatabaseCursorLoader {
    /**
     * Holds one fixed query state; a filter change needs a new loader, which restartLoader
     * provides.
     */
    String expenseType;
    private String filter;
    private String periodStart;
    private String periodEnd;

    public ExpenseCursorLoader(Context context, String expenseType, String periodStart,
        String periodEnd) {
      super(context);
      this.expenseType = expenseType;
      this.periodStart = periodStart;
      this.periodEnd = periodEnd;
    }

    public ExpenseCursorLoader(Context context, String filter, String expenseType, String periodStart,
        String periodEnd) {
      super(context);
      this.expenseType = expenseType;
      this.filter = filter;
      this.periodStart = periodStart;
      this.periodEnd = periodEnd;
    }

    @Override
    public Cursor loadInBackground() {
      final Cursor expenseCursor;
      // Stores the shared adapter in the base class field.
      mDatabaseAdapter = ExpenseAdapter.getInstance();
      // Without the expenses permission, a null cursor is returned and onLoadFinished passes null
      // to the adapter.
      if (WalletApplication.hasPermission(WalletApplication.expensesPermission)) {
        String filter = this.filter;
        // A filter takes precedence, so type and period are ignored while searching.
        if (filter != null) {
          expenseCursor = ((ExpenseAdapter) mDatabaseAdapter).fetchByFilter(filter);
        } else {
          expenseCursor = ((ExpenseAdapter) mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod(
              expenseType, periodStart, periodEnd);
        }
      } else {
        expenseCursor = null;
      }

      // Watch the cursor for data changes
      if (expenseCursor != null) {
        registerContentObserver(expenseCursor);
      }

      return expenseCursor;
    }
  }

  /**
   * Runs the same query as the loader, but synchronously on the calling thread, for export.
   */
  public Cursor getExpenseCursor() {
    if (SheepUtils.isBlank(searchQuery)) {
      // The fallback writes the groupBy field, so after an export the list, title and menu check
      // all use the 7-day period.
      if ("group_by_custom".equals(groupBy) && (SheepUtils.isBlank(startDate) || SheepUtils.isBlank(endDate))) {
        groupBy = "group_by_7_days";
      }

      final String[] periodDates = getPeriodDates(groupBy, startDate, endDate);
      final String p1 = periodDates[0];
      final String p2 = periodDates[1];
      return expenseAdapter.fetchAllRecordsByTypeAndPeriod(expenseType, p1, p2);
    } else {
      return expenseAdapter.fetchByFilter(searchQuery);
    }
  }

  /**
   * The period key comes from the groupBy field, while the bounds come from the arguments. A null
   * bound prints as an empty string, so a custom range with no dates gives "( - )".
   */
  public String buildTitle(String startDate, String endDate) {
    Context context = requireContext();
    final String[] periodDates = getPeriodDates(groupBy, startDate, endDate);
    final String p1 = periodDates[0];
    final String p2 = periodDates[1];
    System.out.println("p1: " + p1 + ", p2: " + p2);
    String title = "", date1, date2;

    date1 = p1 == null ? "" : SheepUtils.formatShortDate(p1);
    date2 = p2 == null ? "" : SheepUtils.formatShortDate(p2);

    // An unlisted key leaves the title empty; group_by_all shows no date range.
    switch (groupBy) {
      case "group_by_all":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_all));
        break;
      case "group_by_12_months":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_12_months)) + "\n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_last_year":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_last_year)) + "\n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_last_3_years":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_last_3_years)) + "\n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_last_6_years":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_last_6_years)) + "\n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_6_months":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_6_months)) + "\n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_3_months":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_3_months)) + " \n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_month":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_current_month)) + " \n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_7_days":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_7_days)) + " \n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_last_month":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_last_month)) + " \n(" + date1 + " - " + date2 + ")";
        break;
      case "group_by_custom":
        title = String.format(context.getString(R.string.title_data),
            context.getString(R.string.period_custom_date_range)) + "\n(" + date1 + " - " + date2 + ")";
        break;
    }
    return title;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    // Starts without a cursor; onLoadFinished supplies one.
    recyclerAdapter = new ExpenseRecyclerAdapter(null);
    recyclerAdapter.activity = getActivity();
    recyclerAdapter.fragment = this;
    mEmptyTextView.setText(R.string.label_no_expenses);
    mRecyclerView.setAdapter(recyclerAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The text view is shown in place of the list when the adapter has no rows.
    mRecyclerView.setEmptyView(mEmptyTextView);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemViewCacheSize(20);
  }

  /**
   * Any expenseType other than "OTHER" or "CATEGORY" checks "all types".
   */
  void checkCurrentFilters(Menu menu) {
    switch (expenseType) {
      case "OTHER":
        menu.findItem(R.id.other_expense).setChecked(true);
        break;
      case "CATEGORY":
        menu.findItem(R.id.category_expense).setChecked(true);
        break;
      default:
        menu.findItem(R.id.all_types).setChecked(true);
        break;
    }


    switch (groupBy) {
      case "group_by_all":
      // Unknown keys share the "all" branch with group_by_all.
      default:
        menu.findItem(R.id.group_by_all).setChecked(true);
        break;
      case "group_by_12_months":
        menu.findItem(R.id.group_by_12_months).setChecked(true);
        break;
      case "group_by_last_year":
        menu.findItem(R.id.group_by_last_year).setChecked(true);
        break;
      case "group_by_last_3_years":
        menu.findItem(R.id.group_by_last_3_years).setChecked(true);
        break;
      case "group_by_last_6_years":
        menu.findItem(R.id.group_by_last_6_years).setChecked(true);
        break;
      case "group_by_6_months":
        menu.findItem(R.id.group_by_6_months).setChecked(true);
        break;
      case "group_by_3_months":
        menu.findItem(R.id.group_by_3_months).setChecked(true);
        break;
      case "group_by_month":
        menu.findItem(R.id.group_by_month).setChecked(true);
        break;
      case "group_by_7_days":
        menu.findItem(R.id.group_by_7_days).setChecked(true);
        break;
      case "group_by_last_month":
        menu.findItem(R.id.group_by_last_month).setChecked(true);
        break;
      case "group_by_custom":
        menu.findItem(R.id.group_by_custom).setChecked(true);
        break;
    }
  }

  /**
   * Static and free of side effects. group_by_custom passes its arguments through, so nulls stay
   * null. Each other listed key calls getDateRangeForPeriod twice, taking elements 0 and 1.
   */
  static String[] getPeriodDates(String groupBy, String startDate, String endDate) {
    String p1 = null, p2 = null;
    // group_by_all and any unlisted key fall through and return two nulls.
    switch (groupBy) {
      case "group_by_custom":
        p1 = startDate;
        p2 = endDate;
        break;
      case "group_by_12_months":
        p1 = SheepUtils.getDateRangeForPeriod(12)[0];
        p2 = SheepUtils.getDateRangeForPeriod(12)[1];
        break;
      case "group_by_6_months":
        p1 = SheepUtils.getDateRangeForPeriod(6)[0];
        p2 = SheepUtils.getDateRangeForPeriod(6)[1];
        break;
      case "group_by_3_months":
        p1 = SheepUtils.getDateRangeForPeriod(3)[0];
        p2 = SheepUtils.getDateRangeForPeriod(3)[1];
        break;
      case "group_by_last_year":
        p1 = SheepUtils.getDateRangeForPeriod(15)[0];
        p2 = SheepUtils.getDateRangeForPeriod(15)[1];
        break;
      case "group_by_last_3_years":
        p1 = SheepUtils.getDateRangeForPeriod(16)[0];
        p2 = SheepUtils.getDateRangeForPeriod(16)[1];
        break;
      case "group_by_last_6_years":
        p1 = SheepUtils.getDateRangeForPeriod(17)[0];
        p2 = SheepUtils.getDateRangeForPeriod(17)[1];
        break;
      case "group_by_7_days":
        p1 = SheepUtils.getDateRangeForPeriod(-1)[0];
        p2 = SheepUtils.getDateRangeForPeriod(-1)[1];
        break;
      case "group_by_month":
        p1 = SheepUtils.getDateRangeForPeriod(1)[0];
        p2 = SheepUtils.getDateRangeForPeriod(1)[1];
        break;
      case "group_by_last_month":
        p1 = SheepUtils.getDateRangeForPeriod(0)[0];
        p2 = SheepUtils.getDateRangeForPeriod(0)[1];
        break;
    }
    return new String[]{p1, p2};
  }
}
