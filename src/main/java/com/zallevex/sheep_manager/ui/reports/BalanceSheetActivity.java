/*
 * Shows the income and expense totals of a farm for a chosen period and can export the same data
 * as a PDF. The period is held in groupBy plus startDate and endDate, and getPeriodRange turns it
 * into a start/end pair that the on-screen tables, the title and the export cursors all read. Each
 * preset menu choice and each picked date range rewrites that state and calls updateReport, which
 * sets the title and rebuilds both tables and the net figure. The export path runs from
 * generateReport through the storage permission check and the permission result into exportReport,
 * which writes both cursors into a TransactionsReport. onCreate must set the layout and bind views
 * before its first updateReport, because that call writes into the bound views.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;

import java.util.Calendar;
import java.util.Date;

import app.model.ExpenseCategory;
import app.model.Label;
import org.joda.time.LocalDate;
import app.report.TransactionsReport;
import app.util.SheepUtils;

public class BalanceSheetActivity extends PasscodeActivity
    implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {
  /**
   * Starts from the app-wide default and picks the branch taken in getPeriodRange,
   * buildReportTitle and checkPeriodMenuItem; a value none of them lists gives a {null, null}
   * range, an empty title and the "all" menu item checked.
   */
  String groupBy = WalletApplication.getDefaultTransactionsReportPeriod();

  /**
   * Read only when groupBy is "group_by_custom"; each preset menu choice resets both to null.
   */
  String startDate = null;
  String endDate = null;
  @BindView(R.id.table_assets)
  TableLayout mIncomeTabLayout;

  @BindView(R.id.table_liabilities)
  TableLayout mExpensesTabLayout;

  /**
   * Shows income total minus expense total for the period, as computed in refreshTables.
   */
  @BindView(R.id.total_liability_and_equity)
  TextView mNetWorth;

  /**
   * Singletons taken once at construction; getIncomeCursor and getExpenseCursor call getInstance
   * again rather than using these fields.
   */
  IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

  ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

  IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();

  ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();

  /**
   * Replaced with a new builder on every export.
   */
  private TransactionsReport reportBuilder;
  /**
   * Request code that onRequestPermissionsResult matches to tell the storage request apart from
   * others.
   */
  private static final int REQUEST_EXTERNAL_STORAGE = 200;

  @BindView(R.id.report_title)
  TextView reportTitle;

  public BalanceSheetActivity() {
  }

  @Override
  public void onDateRangeSelected(Date date, Date date1) {
    Calendar lastDay = Calendar.getInstance();
    lastDay.setTime(date1);
    lastDay.add(Calendar.DATE, -1);

    // Stored in the ISO form that getPeriodRange hands unchanged to the adapters for the custom
    // period; the redraw then uses these new bounds.
    startDate = SheepUtils.formatIsoDate(date);
    endDate = SheepUtils.formatIsoDate(lastDay.getTime());
    updateReport();
  }

  /**
   * The caller owns the returned cursor; exportReport passes it straight to addIncomeTable and
   * this method never closes it.
   */
  public Cursor getIncomeCursor() {
    String[] period = getPeriodRange(groupBy, startDate, endDate);
    String p1 = period[0], p2 = period[1];
    Cursor incomeCursor = IncomeAdapter.getInstance().fetchIncomeByPeriod(p1, p2);
    return incomeCursor;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_balance_sheet);
    // Binding must come before updateReport below, since updateReport writes into the bound title
    // and tables.
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.title_transactions_report));

    setSupportActionBar(toolbar);
    // Not null here because setSupportActionBar has just installed the toolbar.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    updateReport();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
    // Checks the menu item that matches the current groupBy, so the menu reflects a default period
    // that was set before any selection.
    checkPeriodMenuItem(menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    Calendar chosenDate = Calendar.getInstance();
    chosenDate.set(year, month, dayOfMonth);

    startDate = chosenDate.getTime().toString();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation closes the screen with a cancelled result.
        setResult(Activity.RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);

      case R.id.group_by_last_month:
        item.setChecked(true);
        groupBy = "group_by_last_month";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_month:
        item.setChecked(true);
        groupBy = "group_by_month";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_3_months:
        item.setChecked(true);
        groupBy = "group_by_3_months";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_6_months:
        item.setChecked(true);
        groupBy = "group_by_6_months";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_12_months:
        item.setChecked(true);
        groupBy = "group_by_12_months";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_last_year:
        item.setChecked(true);
        groupBy = "group_by_last_year";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_last_3_years:
        item.setChecked(true);
        groupBy = "group_by_last_3_years";
        startDate = null;
        endDate = null;
        updateReport();
        return true;
      case R.id.group_by_last_6_years:
        item.setChecked(true);
        groupBy = "group_by_last_6_years";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_7_days:
        item.setChecked(true);
        groupBy = "group_by_7_days";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      case R.id.group_by_all:
        item.setChecked(true);
        groupBy = "group_by_all";
        startDate = null;
        endDate = null;
        updateReport();
        return true;

      // The report is not redrawn here; it refreshes only when the picker calls onDateRangeSelected.
      case R.id.group_by_custom:
        item.setChecked(true);
        groupBy = "group_by_custom";
        startDate = null;
        // With both dates null the custom range stays empty until onDateRangeSelected fills it;
        // the dialog below is bounded above by the start of tomorrow, which onDateRangeSelected
        // then pulls back by one day.
        endDate = null;

        // Let the user pick a custom date range
        DateRangePickerDialogFragment
            .newInstance(1577826000000L,
                new LocalDate().plusDays(1).toDate().getTime(), this)
            .show(getSupportFragmentManager(),
                "range_dialog");

        return true;

      // The submenu parent is consumed with no action of its own.
      case R.id.menu_group_reports_by:
        return true;

      // Starts the PDF export, which first checks the export permission and storage access.
      case R.id.print_pdf:
        generateReport();
        return true;

    }
    return false;
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String permissions[], int[] grantResults) {
    if (requestCode == REQUEST_EXTERNAL_STORAGE) {
      // natijalar orqali permissionni tekshiramiz
      boolean hasAllPermission = true;
      if (permissions.length > 0 && grantResults.length > 0) {
        for (int i = 0; i < grantResults.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            hasAllPermission = false;
          }
        }
        if (hasAllPermission) {
          exportReport();
          return;
        }
      }
      finish();
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Takes the DialogInterface.OnClickListener parameters so it can be passed as a method reference
   * for the rationale dialog's positive button; the outcome arrives in onRequestPermissionsResult.
   */
  private void requestStoragePermissions(DialogInterface dialog, int which) {
    // ruxsatni so'raymiz
    ActivityCompat.requestPermissions(
        this,
        new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        },
        REQUEST_EXTERNAL_STORAGE);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  // true only when neither storage permission has been granted
  private boolean hasStoragePermissions() {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Asks for storage access only when both permissions are missing; if either one is granted it
   * exports at once. The explanation dialog appears only when the system advises a rationale for
   * both permissions, otherwise the request is made directly.
   */
  private void checkPermissionsAndExport() {

    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // tushuntirish uchun oyna
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(getString(R.string.permission_necessary));
        alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
        alertBuilder.setPositiveButton(
            android.R.string.yes, (DialogInterface.OnClickListener) this::requestStoragePermissions);
        AlertDialog alert = alertBuilder.create();
        alert.show();

        Log.e("", "permission denied, show dialog");
      } else {
        ActivityCompat.requestPermissions(
            this,
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            },
            REQUEST_EXTERNAL_STORAGE);
      }
    } else {
      exportReport();
    }
  }

  /**
   * The net figure comes from separate adapter totals, not from the sums the two table builders
   * add up; for example income 500 and expenses 320 show 180.
   */
  void refreshTables() {
    String[] period = getPeriodRange(groupBy, startDate, endDate);
    double expenseTot = expenseAdapter.getExpenseTotal(period[0], period[1]);
    double incomeTot = incomeAdapter.getIncomeTotal(period[0], period[1]);

    fillIncomesTable(mIncomeTabLayout, getPeriodRange(groupBy, startDate, endDate));
    fillExpensesTable(mExpensesTabLayout, getPeriodRange(groupBy, startDate, endDate));
    SheepUtils.setCurrencyText(mNetWorth, incomeTot - expenseTot);
  }

  /**
   * Falls back to the "all" item for an unknown groupBy; findItem returns null if the id is not in
   * the inflated menu, and setChecked would then throw.
   */
  void checkPeriodMenuItem(Menu menu) {
    int menuItemId = R.id.group_by_all;
    switch (groupBy) {
      case "group_by_all":
        menuItemId = R.id.group_by_all;
        break;
      case "group_by_last_month":
        menuItemId = R.id.group_by_last_month;
        break;
      case "group_by_month":
        menuItemId = R.id.group_by_month;
        break;
      case "group_by_3_months":
        menuItemId = R.id.group_by_3_months;
        break;
      case "group_by_6_months":
        menuItemId = R.id.group_by_6_months;
        break;
      case "group_by_12_months":
        menuItemId = R.id.group_by_12_months;
        break;
      case "group_by_last_year":
        menuItemId = R.id.group_by_last_year;
        break;
      case "group_by_last_3_years":
        menuItemId = R.id.group_by_last_3_years;
        break;
      case "group_by_last_6_years":
        menuItemId = R.id.group_by_last_6_years;
        break;
      case "group_by_7_days":
        menuItemId = R.id.group_by_7_days;
        break;
      case "group_by_custom":
        menuItemId = R.id.group_by_custom;
        break;
    }
    menu.findItem(menuItemId).setChecked(true);
  }

  void updateReport() {
    // Title first, then tables; both read the current groupBy, startDate and endDate, so those
    // must be set before this call.
    reportTitle.setText(buildReportTitle(startDate, endDate));
    refreshTables();
  }

  /**
   * Static mapping from a period key to a {start, end} array: preset periods are delegated to
   * SheepUtils.getDateRangeForPeriod with one code each, and the custom period returns the stored
   * strings as given.
   */
  static String[] getPeriodRange(String groupBy, String startDate, String endDate) {
    switch (groupBy) {
      case "group_by_last_year":
        return SheepUtils.getDateRangeForPeriod(15);
      case "group_by_last_3_years":
        return SheepUtils.getDateRangeForPeriod(16);
      case "group_by_last_6_years":
        return SheepUtils.getDateRangeForPeriod(17);
      case "group_by_7_days":
        return SheepUtils.getDateRangeForPeriod(-1);
      case "group_by_last_month":
        return SheepUtils.getDateRangeForPeriod(0);

      case "group_by_12_months":
        return SheepUtils.getDateRangeForPeriod(12);

      case "group_by_6_months":
        return SheepUtils.getDateRangeForPeriod(6);
      case "group_by_3_months":
        return SheepUtils.getDateRangeForPeriod(3);

      case "group_by_month":
        return SheepUtils.getDateRangeForPeriod(1);

      case "group_by_custom":
        return new String[] {startDate, endDate};
    }

    // Reached for "group_by_all" and any unlisted key; the null bounds are handed to the adapters
    // as the period.
    return new String[] {null, null};
  }

  /**
   * The parameters shadow the fields, but groupBy is still read from the field. A null bound
   * becomes empty text, so a custom period with no dates yet ends in "\n( - )", while "all" adds
   * no date part and an unknown key returns "".
   */
  public String buildReportTitle(String startDate, String endDate) {
    String[] period = getPeriodRange(groupBy, startDate, endDate);
    String p1 = period[0], p2 = period[1];
    System.out.println("p1: " + p1 + ", p2: " + p2);
    String fromDate = (p1 == null) ? "" : SheepUtils.formatShortDate(p1);
    String toDate = (p2 == null) ? "" : SheepUtils.formatShortDate(p2);

    String reportTitle = "";
    switch (groupBy) {
      case "group_by_all":
        // title_data is a format string that receives the localized period label.
        reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_all));
        break;
      case "group_by_7_days":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_7_days))
                + " \n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_last_month":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_last_month))
                + " \n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_month":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_current_month))
                + " \n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_12_months":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_12_months))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_6_months":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_6_months))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_3_months":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_3_months))
                + " \n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_last_year":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_last_year))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
      case "group_by_last_3_years":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_last_3_years))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;

      case "group_by_last_6_years":
        reportTitle =
            String.format(getString(R.string.title_data), getString(R.string.period_last_6_years))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;

      case "group_by_custom":
        reportTitle =
            String.format(
                    getString(R.string.title_data), getString(R.string.period_custom_date_range))
                + "\n("
                + fromDate
                + " - "
                + toDate
                + ")";
        break;
    }
    return reportTitle;
  }

  /**
   * An app-level export permission gates everything. hasStoragePermissions is true only when both
   * storage permissions are missing, which routes to the request flow; otherwise the export runs
   * directly.
   */
  public void generateReport() {
    if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
      SheepUtils.showToast("Generating report ....");

      if (hasStoragePermissions() && hasStoragePermissions()) {
        checkPermissionsAndExport();
      } else {
        exportReport();
      }

    }
    else {
      // The refusal message puts the permission's name between the two localized strings.
      SheepUtils.showToast(getString(R.string.not_allowed) +
          WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
    }
  }

  /**
   * Builds the PDF in document order: creation, logo, document info, a title with farm details and
   * the same period title shown on screen, then the income and expense tables, the link, closing,
   * and finally opening the file. Unset farm name or location preferences fall back to prompt
   * text.
   */
  private void exportReport() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
    String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

    String reportDate = buildReportTitle(startDate, endDate);


    reportBuilder = new TransactionsReport(getApplicationContext());

    reportBuilder.generatePdf();
    reportBuilder.addLogo();
    reportBuilder.setDocumentInfo("Transactions Report", "Transactions Report", "My Sheep Manager");

    reportBuilder.addTitle(farmName + "\n" + farmLocation, "Transactions Report\n" + reportDate,
        SheepUtils.getCurrentDateTime());

    reportBuilder.addParagraph("Income");
    String[] incomeTableHeader = new String[] {"Date","Source", "Amount", "Notes"};
    // The income cursor goes straight into the builder and is not closed in this method.
    reportBuilder.addIncomeTable(incomeTableHeader, getIncomeCursor());

    reportBuilder.save();
    reportBuilder.addParagraph("Expenses");
    String[] expenseTableHeader = new String[] {"Date", "Name", "Amount", "Notes"};
    reportBuilder.addTransactionsTable(expenseTableHeader, getExpenseCursor());

    reportBuilder.addWebsiteLink();
    reportBuilder.closeDocument();

    reportBuilder.openReport(BalanceSheetActivity.this);

  }

  /**
   * Same period resolution as getIncomeCursor; the caller owns the cursor, and exportReport passes
   * it to addTransactionsTable without closing it.
   */
  private Cursor getExpenseCursor() {
    String[] period = getPeriodRange(groupBy, startDate, endDate);
    String p1 = period[0], p2 = period[1];
    Cursor expenseCursor = ExpenseAdapter.getInstance().fetchExpensesByPeriod(p1, p2);
    return expenseCursor;
  }

  /**
   * Rebuilds the income table from three queries over the same period: one row per category, a
   * single combined sheep-sale row, then a row per named other income. The bold total at the
   * bottom is the sum of all three.
   */
  private void fillIncomesTable(final TableLayout tabLayout, final String[] period) {
    tabLayout.removeAllViews();
    LayoutInflater inflater = getLayoutInflater();
    double total = 0;
    // getColumnIndexOrThrow makes the category_id, total and quantity columns required; a missing
    // one throws IllegalArgumentException.
    Cursor incomeCategoryCursor = incomeAdapter.fetchCategoryIncomesSheet(period[0], period[1]);

    while (incomeCategoryCursor.moveToNext()) {
      String category =
          incomeCategoryCursor.getString(incomeCategoryCursor.getColumnIndexOrThrow("category_id"));
      double t = incomeCategoryCursor.getDouble(incomeCategoryCursor.getColumnIndexOrThrow("total"));
      float q = incomeCategoryCursor.getFloat(incomeCategoryCursor.getColumnIndexOrThrow("quantity"));
      total += t;
      // A lookup cursor is opened for each row and closed at the end of that iteration.
      Cursor categoryCursor = incomeCategoryAdapter.getIncomeCategory(category);
      Label cat = incomeCategoryAdapter.buildModelInstance(categoryCursor);
      View v = inflater.inflate(R.layout.row_balance_sheet, tabLayout, false);
      ((TextView) v.findViewById(R.id.account_name))
          .setText(cat.getText() + (q > 0 ? " (" + SheepUtils.formatNumber(q) + ")" : ""));
      SheepUtils.setAmountText(v.findViewById(R.id.account_balance), t, true);
      tabLayout.addView(v);
      SheepUtils.closeCursor(categoryCursor);
    }

    Cursor saleCursor = incomeAdapter.fetchSheepIncomesSheet(period[0], period[1]);
    int num = 0;
    double stot = 0;
    // Only counts and sums the sale rows; three rows of 100, 150 and 50 give num 3 and stot 300,
    // shown as one "(3)" row.
    while (saleCursor.moveToNext()) {
      double t = saleCursor.getDouble(saleCursor.getColumnIndexOrThrow("total"));
      num++;
      stot += t;
    }

    total += stot;

    // The sheep-sale row is added even when there were no sales, showing a count of 0 and an
    // amount of 0.
    View v = inflater.inflate(R.layout.row_balance_sheet, tabLayout, false);
    ((TextView) v.findViewById(R.id.account_name))
        .setText(getResources().getString(R.string.sheep_income) + " (" + num + ")");
    SheepUtils.setAmountText(v.findViewById(R.id.account_balance), stot, true);
    tabLayout.addView(v);

    Cursor otherCursor = incomeAdapter.fetchOtherIncomesSheet(period[0], period[1]);

    while (otherCursor.moveToNext()) {
      String otherName = otherCursor.getString(otherCursor.getColumnIndexOrThrow("name"));
      double t = otherCursor.getDouble(otherCursor.getColumnIndexOrThrow("total"));
      total += t;
      v = inflater.inflate(R.layout.row_balance_sheet, tabLayout, false);
      ((TextView) v.findViewById(R.id.account_name)).setText(otherName);
      SheepUtils.setAmountText(v.findViewById(R.id.account_balance), t, true);
      tabLayout.addView(v);
    }

    // The cast holds because the view is inflated with the TableLayout as parent, which gives
    // TableLayout.LayoutParams; the top margin of 20 pixels sets the total apart from the rows.
    v = inflater.inflate(R.layout.row_simple_total, tabLayout, false);
    ViewGroup.LayoutParams _lp = v.getLayoutParams();
    TableLayout.LayoutParams lp = (TableLayout.LayoutParams) _lp;
    lp.setMargins(lp.leftMargin, 20, lp.rightMargin, lp.bottomMargin);
    v.setLayoutParams(lp);

    TextView tv = v.findViewById(R.id.account_name);
    tv.setText(R.string.label_balance_sheet_total);
    tv.setTypeface(null, Typeface.BOLD);

    tv = v.findViewById(R.id.account_balance);
    tv.setTypeface(null, Typeface.BOLD);

    SheepUtils.setCurrencyText(tv, total);
    tabLayout.addView(v);

    // All three query cursors are closed only after the whole table is built.
    SheepUtils.closeCursor(incomeCategoryCursor);
    SheepUtils.closeCursor(otherCursor);
    SheepUtils.closeCursor(saleCursor);
  }

  /**
   * Same structure as fillIncomesTable but without a sheep-sale row: category rows with the same
   * quantity suffix rule, then named other expenses, then a bold total.
   */
  private void fillExpensesTable(final TableLayout tabLayout, final String[] period) {
    LayoutInflater inflater = getLayoutInflater();

    tabLayout.removeAllViews();

    double total = 0;
    Cursor expensesCursor = expenseAdapter.fetchCategoryExpenseSheet(period[0], period[1]);
    while (expensesCursor.moveToNext()) {
      String category =
          expensesCursor.getString(expensesCursor.getColumnIndexOrThrow("category_id"));
      double t = expensesCursor.getDouble(expensesCursor.getColumnIndexOrThrow("total"));
      float q = expensesCursor.getFloat(expensesCursor.getColumnIndexOrThrow("quantity"));
      total += t;
      Cursor expenseCategoryCursor = expenseCategoryAdapter.getExpenseCategory(category);
      ExpenseCategory exp = expenseCategoryAdapter.buildModelInstance(expenseCategoryCursor);
      View v = inflater.inflate(R.layout.row_balance_sheet, tabLayout, false);
      ((TextView) v.findViewById(R.id.account_name))
          .setText(exp.getCategoryName() + (q > 0 ? " (" + SheepUtils.formatNumber(q) + ")" : ""));
      SheepUtils.setAmountText(v.findViewById(R.id.account_balance), t, true);
      tabLayout.addView(v);
      SheepUtils.closeCursor(expenseCategoryCursor);
    }

    SheepUtils.closeCursor(expensesCursor);

    // The other-expense query must provide "name" and "total" columns, each read with
    // getColumnIndexOrThrow.
    Cursor otherCursor = expenseAdapter.fetchOtherIExpensesSheet(period[0], period[1]);
    while (otherCursor.moveToNext()) {
      String otherName = otherCursor.getString(otherCursor.getColumnIndexOrThrow("name"));
      double t = otherCursor.getDouble(otherCursor.getColumnIndexOrThrow("total"));
      total += t;
      View v = inflater.inflate(R.layout.row_balance_sheet, tabLayout, false);
      ((TextView) v.findViewById(R.id.account_name)).setText(otherName);
      SheepUtils.setAmountText(v.findViewById(R.id.account_balance), t, true);
      tabLayout.addView(v);
    }

    SheepUtils.closeCursor(otherCursor);
    View v = inflater.inflate(R.layout.row_simple_total, tabLayout, false);
    ViewGroup.LayoutParams _lp = v.getLayoutParams();
    TableLayout.LayoutParams lp = (TableLayout.LayoutParams) _lp;
    lp.setMargins(lp.leftMargin, 20, lp.rightMargin, lp.bottomMargin);
    v.setLayoutParams(lp);

    TextView tv = v.findViewById(R.id.account_name);
    tv.setText(R.string.label_balance_sheet_total);
    tv.setTypeface(null, Typeface.BOLD);

    tv = v.findViewById(R.id.account_balance);
    tv.setTypeface(null, Typeface.BOLD);
    SheepUtils.setCurrencyText(tv, total);

    // Unlike the income total, the expense total is drawn in the theme accent colour.
    tv.setTextColor(getResources().getColor(R.color.theme_accent));
    tabLayout.addView(v);
    SheepUtils.closeCursor(expensesCursor);
  }
}
