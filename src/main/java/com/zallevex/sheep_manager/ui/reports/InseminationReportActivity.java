/*
 * Shows insemination records for a chosen period and sheep, both on screen and as an exported PDF.
 * The period string, the optional custom bounds and the selected sheep key are shared state. Menu
 * selections change the period, the spinner changes the sheep key, and each change calls
 * refreshReport, which rebuilds the title and reloads the table from SheepAdapter.
 * computeDateRange turns the period into the start and end strings used by the table query, the
 * title and the PDF. Exporting goes through printReport, which checks the export permission, then
 * storage permissions, then generateReport; a permission request's answer returns through
 * onRequestPermissionsResult.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.util.SheepUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.report.InseminationReport;

/**
 * Presents an insemination report with period filters and PDF export.
 */
public class InseminationReportActivity extends PasscodeActivity {

  @BindView(R.id.toolbar_spinner)
  CustomSearchableSpinner cattleSpinner;
  @BindView(R.id.report_title)
  TextView reportTitle;
  @BindView(R.id.records_tv)
  TextView records_tv;
  @BindView(R.id.btn_balance_sheet)
  Button mBalanceSheetButton;
  @BindView(R.id.table_records)
  TableLayout tableRecordsContainer;

  /**
   * Replaced on each export by generateReport; it holds the document being written for the current
   * export.
   */
  private InseminationReport pdfGenerator;
  SheepAdapter sheepAdapter = SheepAdapter.getInstance();

  /**
   * Key of the active period. It drives computeDateRange, buildReportTitle, isDuePeriod and the
   * menu check mark. It starts from the app default and in this class changes only in
   * onOptionsItemSelected.
   */
  String period = WalletApplication.getDefaultInseminationReportPeriod();
  /**
   * Bounds read only when period is group_by_custom; onOptionsItemSelected resets both to null
   * whenever a listed period is picked.
   */
  String customStart = null;
  String customEnd = null;
  /**
   * Key of the sheep chosen in the spinner. The literal "default" means no single sheep is picked,
   * so generateReport leaves the sheep name empty; the key is also passed unchanged to the records
   * query.
   */
  String selectedSheepKey = "default";

  /**
   * Spinner labels keyed by sheep key, kept in insertion order and filled together with
   * sheepOptionKeys by SheepUtils.populateSpinnerWithLabels in onCreate; the "default" entry picks
   * the initial item.
   */
  LinkedHashMap<String, String> sheepOptions = new LinkedHashMap<>();
  List<String> sheepOptionKeys = new ArrayList<>();

  /**
   * Returns true only when both the WRITE and READ external storage permissions are not granted;
   * if either one is granted the result is false.
   */
  private boolean hasStoragePermissions() {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && ContextCompat
            .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Builds and opens the PDF for the current period and sheep. Farm name and location come from
   * the default shared preferences, with a prompt string when unset. The calls on a fresh
   * InseminationReport run in a fixed order: create the document, add logo, metadata, title, label
   * and record table, then closeDocument before openReport hands the result to this activity.
   */
  private void generateReport() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
    String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
    String sheepName = "";
    // For a single sheep the label is tag number then name, so tag "A12" with name "Molly" gives
    // "A12 (Molly)"; SheepUtils.closeCursor is called whether or not the cursor was null.
    if (!"default".equals(selectedSheepKey)) {
      Cursor c = sheepAdapter.getSheep(selectedSheepKey);
      if (c != null) {
        sheepName = c.getString(c.getColumnIndexOrThrow("tag_no")) + " (" + c.getString(c.getColumnIndexOrThrow("name")) + ")";
      }
      SheepUtils.closeCursor(c);
    }
    String periodTitle = buildReportTitle(customStart, customEnd);
    String[] dateRange = computeDateRange(period, customStart, customEnd);
    pdfGenerator = new InseminationReport(getApplicationContext());
    pdfGenerator.generatePdf();
    pdfGenerator.addLogo();
    pdfGenerator.setDocumentInfo("Insemination Tracker", "Insemination Tracker", "My Sheep Manager");
    pdfGenerator.addTitle(farmName + "\n" + farmLocation, "Insemination Tracker\n Sheep: " + sheepName + "\n" + periodTitle,
        SheepUtils.getCurrentDateTime());
    // The same due flag picks the label and is passed to the query, so the PDF matches the
    // on-screen table for the same period.
    pdfGenerator.addParagraph(recordsLabel(isDuePeriod()));
    pdfGenerator.addInseminationRecords(
        new String[]{"Tag No", "Inseminated On", "Semen Used", "Technician", "Return Date", "Notes"},
        sheepAdapter.getByInseminatedInPeriod(dateRange[0], dateRange[1], selectedSheepKey, isDuePeriod()));
    pdfGenerator.addWebsiteLink();
    pdfGenerator.closeDocument();
    pdfGenerator.openReport(this);
  }

  /**
   * Maps a period key to a two-element {start, end} array. Each preset key maps to its own code
   * for SheepUtils.getDateRangeForPeriod, so changing one code changes the range for that key
   * only. group_by_custom returns the supplied bounds unchanged, and any other key, such as
   * group_by_all, yields {null, null}. Being static and pure over its inputs, it gives the title,
   * the table and the PDF the same range.
   */
  static String[] computeDateRange(String period, String customStart, String customEnd) {
    switch (period) {
      case "group_by_last_month":
        return SheepUtils.getDateRangeForPeriod(0);
      case "group_by_last_year":
        return SheepUtils.getDateRangeForPeriod(15);
      case "group_by_last_3_years":
        return SheepUtils.getDateRangeForPeriod(16);
      case "group_by_last_6_years":
        return SheepUtils.getDateRangeForPeriod(17);
      case "inseminated_current_month":
        return SheepUtils.getDateRangeForPeriod(1);
      case "last_2_days":
        return SheepUtils.getDateRangeForPeriod(-2);
      case "last_7_days":
        return SheepUtils.getDateRangeForPeriod(-1);
      case "last_14_days":
        return SheepUtils.getDateRangeForPeriod(-3);
      case "last_3_months":
        return SheepUtils.getDateRangeForPeriod(3);
      case "last_6_months":
        return SheepUtils.getDateRangeForPeriod(6);
      case "last_12_months":
        return SheepUtils.getDateRangeForPeriod(12);
      case "due_today":
        return SheepUtils.getDateRangeForPeriod(-4);
      case "due_2_days":
        return SheepUtils.getDateRangeForPeriod(-5);
      case "due_7_days":
        return SheepUtils.getDateRangeForPeriod(-6);
      case "due_14_days":
        return SheepUtils.getDateRangeForPeriod(-7);
      case "due_21_days":
        return SheepUtils.getDateRangeForPeriod(-8);
      case "group_by_custom":
        return new String[]{customStart, customEnd};
      default:
        return new String[]{null, null};
    }
  }

  /**
   * Due periods get the excludes-pregnant text; all other periods get the plain insemination
   * entries text.
   */
  private String recordsLabel(boolean due) {
    return getString(due ? R.string.excludes_pregnant : R.string.insemination_entries);
  }

  /**
   * True for exactly the five due_* keys; this flag switches the records label and is forwarded to
   * getByInseminatedInPeriod.
   */
  private boolean isDuePeriod() {
    return "due_today".equals(period)
        || "due_2_days".equals(period)
        || "due_7_days".equals(period)
        || "due_14_days".equals(period)
        || "due_21_days".equals(period);
  }

  /**
   * Click handler for the insights button; the View parameter lets it be used as an
   * OnClickListener method reference in onCreate.
   */
  private void openInsights(View view) {
    Intent intent = new Intent(this, InseminationInsightsActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Positive-button handler for the rationale dialog; requests both storage permissions with
   * request code 200, the code onRequestPermissionsResult matches.
   */
  private void requestStoragePermissions(DialogInterface dialog, int whichButton) {
    ActivityCompat.requestPermissions(this,
        new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE},
        200);
  }

  /**
   * Rebuilds the table from scratch: clears it, adds one styled header row, then one row per
   * cursor record. It reads the cursor from its current position and closes it at the end, so the
   * caller must not reuse it.
   */
  private void populateTable(TableLayout table, Cursor cursor) {
    table.removeAllViews();
    LayoutInflater inflater = getLayoutInflater();
    // The header reuses the data-row layout so its columns line up with the rows below.
    View headerRowView = inflater.inflate(R.layout.row_insemination_sheet, table, false);
    TextView tagNoHeader = headerRowView.findViewById(R.id.tag_no);
    TextView inseminatedDate = headerRowView.findViewById(R.id.inseminated_date);
    TextView returnDate = headerRowView.findViewById(R.id.return_date);
    inseminatedDate.setTextColor(getResources().getColor(R.color.theme_primary));
    tagNoHeader.setTextColor(getResources().getColor(R.color.theme_primary));
    returnDate.setTextColor(getResources().getColor(R.color.theme_accent));

    tagNoHeader.setText("Tag No.");
    inseminatedDate.setText("Inseminated");
    returnDate.setText("Return");
    table.addView(headerRowView);
    returnDate.setTypeface(Typeface.DEFAULT_BOLD);
    inseminatedDate.setTypeface(Typeface.DEFAULT_BOLD);

    // On a fresh cursor moveToNext starts before the first row; an empty cursor leaves only the
    // header in the table.
    while (cursor.moveToNext()) {
      String tag = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
      String inseminated = cursor.getString(cursor.getColumnIndexOrThrow("date"));
      String returnDateValue = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));
      // A blank stored return date falls back to the expected due date computed from the
      // insemination date, so every row shows a return value.
      if (SheepUtils.isBlank(returnDateValue)) {
        returnDateValue = SheepUtils.getExpectedDueDate(inseminated);
      }
      View rowView = inflater.inflate(R.layout.row_insemination_sheet, table, false);
      ((TextView) rowView.findViewById(R.id.tag_no)).setText(tag);
      ((TextView) rowView.findViewById(R.id.inseminated_date)).setText(SheepUtils.formatShortDate(inseminated));
      ((TextView) rowView.findViewById(R.id.return_date)).setText(SheepUtils.formatShortDate(returnDateValue));
      ((TextView) rowView.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
      ((TextView) rowView.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
      ((TextView) rowView.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);
      table.addView(rowView);
    }
    SheepUtils.closeCursor(cursor);
  }

  /**
   * Runs the export once storage access is settled. When both permissions are denied, it either
   * shows a rationale dialog whose Yes button requests them (when the system asks for a rationale
   * on both) or requests them directly; the answer arrives in onRequestPermissionsResult with code
   * 200. If either permission is already granted the report is generated at once.
   */
  private void ensureStorageAndExport() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(getString(R.string.permission_necessary));
        alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
        alertBuilder.setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
          requestStoragePermissions(dialog, whichButton);
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
        Log.e("", "permission denied, show dialog");
      } else {
        ActivityCompat.requestPermissions(this,
            new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
            200);
      }
    } else {
      generateReport();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // ButterKnife.bind must run after setContentView so the annotated views exist, and the toolbar
    // must be set as support action bar before getSupportActionBar returns it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_insemination_report);
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.empty));
    setSupportActionBar(toolbar);
    ActionBar action = getSupportActionBar();
    action.setDisplayHomeAsUpEnabled(true);
    action.setDisplayShowHomeEnabled(true);
    action.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    // Rows for the spinner; populateSpinnerWithLabels fills sheepOptions and sheepOptionKeys from
    // this cursor.
    Cursor cursor = sheepAdapter.getForInseminationReport();

    SheepUtils.populateSpinnerWithLabels(sheepOptions, sheepOptionKeys, cattleSpinner, cursor,
        getString(R.string.search_for_record), this, true, true);

    // Each selection updates selectedSheepKey and refreshes the report, but only when the
    // spinner's first child view exists; that view is also recolored white for the toolbar.
    cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        TextView myText = (TextView) adapterView.getChildAt(0);
        if (myText != null) {
          myText.setTextColor(Color.WHITE);
          // Set key associated to selected sheep.
          selectedSheepKey = SheepUtils.getSelectedKey(sheepOptions, cattleSpinner);
          refreshReport();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
    // Preselects the entry labelled for the "default" key, matching the initial value of
    // selectedSheepKey.
    int pos = SheepUtils.indexOfSpinnerItem(cattleSpinner, sheepOptions.get("default"));
    cattleSpinner.setSelection(pos);
    mBalanceSheetButton.setOnClickListener(this::openInsights);

    // Refreshes directly so the title and table are filled even if no selection callback has fired
    // yet.
    refreshReport();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.report_actions_insemination, menu);
    // Tint upcoming label (bold + accent)
    MenuItem upcoming = menu.findItem(R.id.upcoming);
    SpannableString upcomingStr = new SpannableString(getString(R.string.upcoming));
    upcomingStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_accent)), 0,
        upcomingStr.length(), 0);
    // The same bold span object is attached to both menu labels.
    StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
    upcomingStr.setSpan(boldSpan, 0, upcomingStr.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    upcoming.setTitle(upcomingStr);

    // Tint/bold inseminated label
    MenuItem inseminated = menu.findItem(R.id.inseminated);
    SpannableString inseminatedStr = new SpannableString(getString(R.string.inseminated_plain));
    inseminatedStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_primary)), 0,
        inseminatedStr.length(), 0);
    inseminatedStr.setSpan(boldSpan, 0, inseminatedStr.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    inseminated.setTitle(inseminatedStr);

    // Marks the item for the current period as checked, so the menu reflects the starting period
    // when first shown.
    checkPeriodItem(menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  /**
   * Period items check themselves, set the period, clear custom bounds and refresh. print_pdf has
   * no break, so after printReport control continues into the next case and returns true without a
   * refresh. Home cancels and finishes the activity, and unknown ids return false so the framework
   * can handle them.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // handle item selection
    switch (item.getItemId()) {
      case R.id.print_pdf:
        printReport();
      case R.id.menu_group_reports_by:
        return true;
      case android.R.id.home: {
        setResult(Activity.RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
      }
      case R.id.group_by_last_month: {
        item.setChecked(true);
        period = "group_by_last_month";
        break;
      }
      case R.id.group_by_last_year: {
        item.setChecked(true);
        period = "group_by_last_year";
        break;
      }
      case R.id.group_by_last_3_years: {
        item.setChecked(true);
        period = "group_by_last_3_years";
        break;
      }
      case R.id.group_by_last_6_years: {
        item.setChecked(true);
        period = "group_by_last_6_years";
        break;
      }
      case R.id.inseminated_current_month: {
        item.setChecked(true);
        period = "inseminated_current_month";
        break;
      }
      case R.id.last_12_months: {
        item.setChecked(true);
        period = "last_12_months";
        break;
      }
      case R.id.last_6_months: {
        item.setChecked(true);
        period = "last_6_months";
        break;
      }
      case R.id.last_3_months: {
        item.setChecked(true);
        period = "last_3_months";
        break;
      }
      case R.id.last_7_days: {
        item.setChecked(true);
        period = "last_7_days";
        break;
      }
      case R.id.last_2_days: {
        item.setChecked(true);
        period = "last_2_days";
        break;
      }
      case R.id.last_14_days: {
        item.setChecked(true);
        period = "last_14_days";
        break;
      }
      case R.id.due_2_days: {
        item.setChecked(true);
        period = "due_2_days";
        break;
      }
      case R.id.due_7_days: {
        item.setChecked(true);
        period = "due_7_days";
        break;
      }
      case R.id.due_14_days: {
        item.setChecked(true);
        period = "due_14_days";
        break;
      }
      case R.id.due_21_days: {
        item.setChecked(true);
        period = "due_21_days";
        break;
      }
      case R.id.due_today: {
        item.setChecked(true);
        period = "due_today";
        break;
      }
      default:
        return false;
    }
    // Reset custom start/end for non-custom selections
    customStart = null;
    customEnd = null;
    refreshReport();
    return true;
  }


  /**
   * Handles code 200 from both request paths. The report is generated only if results came back
   * and every result is granted; any denial, or empty arrays as returned when the request is
   * interrupted, finishes the activity.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 200: {
        if (permissions.length > 0 && grantResults.length > 0) {
          boolean allGranted = true;
          for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
              allGranted = false;
            }
          }
          if (allGranted) {
            generateReport();
            return;
          }
        }
        finish();
      }
      break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * Builds the period heading shown on screen and in the PDF. The arguments matter only for
   * group_by_custom, since computeDateRange ignores them for other keys, and they are overwritten
   * by the computed bounds; a null bound becomes an empty string. For example last_7_days with
   * formatted bounds d1 and d2 gives the title text, a newline, then " (d1 - d2)". due_today shows
   * only the period name, and any key without a case, including group_by_custom, returns "".
   */
  public String buildReportTitle(String point_1, String point_2) {
    String[] p = computeDateRange(period, point_1, point_2);
    point_1 = p[0];
    point_2 = p[1];
    System.out.println("p1: " + point_1 +", p2: " + point_2);
    String p1 = point_1 == null ? "" : SheepUtils.formatShortDate(point_1);
    String p2 = point_2 == null ? "" : SheepUtils.formatShortDate(point_2);
    switch (period) {
      case "group_by_last_month":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + p1 + " - " + p2 + ")";
      case "group_by_last_year":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + p1 + " - " + p2 + ")";
      case "group_by_last_3_years":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + p1 + " - " + p2 + ")";
      case "group_by_last_6_years":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + p1 + " - " + p2 + ")";
      case "inseminated_current_month":
        return String.format(getString(R.string.title_data), getString(R.string.inseminated_current_month)) + " \n(" + p1 + " - " + p2 + ")";
      case "last_12_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + p1 + " - " + p2 + ")";
      case "last_6_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + p1 + " - " + p2 + ")";
      case "last_3_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + p1 + " - " + p2 + ")";
      case "last_7_days":
        return String.format(getString(R.string.title_data), getString(R.string.last_7_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "last_2_days":
        return String.format(getString(R.string.title_data), getString(R.string.last_2_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "last_14_days":
        return String.format(getString(R.string.title_data), getString(R.string.last_14_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "due_2_days":
        return String.format(getString(R.string.title_data), getString(R.string.due_2_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "due_7_days":
        return String.format(getString(R.string.title_data), getString(R.string.due_7_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "due_14_days":
        return String.format(getString(R.string.title_data), getString(R.string.due_14_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "due_21_days":
        return String.format(getString(R.string.title_data), getString(R.string.due_21_days)) + "\n (" + p1 + " - " + p2 + ")";
      case "due_today":
        return String.format(getString(R.string.title_data), getString(R.string.due_today));
      default:
        return "";
    }
  }

  /**
   * Entry point for the print menu item. Without the export-reports permission it only shows a
   * toast naming that permission. With it, hasPerm is false when at least one storage permission
   * is granted, so the report is generated directly; only when both are denied does
   * ensureStorageAndExport check again and request them.
   */
  public void printReport() {
    if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
      SheepUtils.showToast("Generating report ....");
      boolean hasPerm = hasStoragePermissions() && hasStoragePermissions();
      if (!hasPerm) {
        generateReport();
        return;
      }
      ensureStorageAndExport();
    } else {
      SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
    }
  }

  /**
   * Reloads the on-screen records for the current period and sheep with the same range and due
   * flag the PDF uses; populateTable closes the returned cursor.
   */
  void refreshRecords() {
    String[] dates = computeDateRange(period, customStart, customEnd);
    String p1 = dates[0];
    String p2 = dates[1];
    boolean due = isDuePeriod();
    records_tv.setText(recordsLabel(due));
    Cursor records = sheepAdapter.getByInseminatedInPeriod(p1, p2, selectedSheepKey, due);
    populateTable(tableRecordsContainer, records);
  }

  /**
   * Maps the period to its menu item id, falling back to group_by_all for unknown keys. Every id
   * chosen here must exist in report_actions_insemination, because setChecked is called on the
   * found item directly.
   */
  void checkPeriodItem(Menu menu) {
    int item;
    switch (period) {
      case "group_by_custom":
        item = R.id.group_by_custom;
        break;
      case "group_by_last_month":
        item = R.id.group_by_last_month;
        break;
      case "group_by_last_year":
        item = R.id.group_by_last_year;
        break;
      case "group_by_last_3_years":
        item = R.id.group_by_last_3_years;
        break;
      case "group_by_last_6_years":
        item = R.id.group_by_last_6_years;
        break;
      case "inseminated_current_month":
        item = R.id.inseminated_current_month;
        break;
      case "last_12_months":
        item = R.id.last_12_months;
        break;
      case "last_6_months":
        item = R.id.last_6_months;
        break;
      case "last_3_months":
        item = R.id.last_3_months;
        break;
      case "last_7_days":
        item = R.id.last_7_days;
        break;
      case "last_2_days":
        item = R.id.last_2_days;
        break;
      case "last_14_days":
        item = R.id.last_14_days;
        break;
      case "due_2_days":
        item = R.id.due_2_days;
        break;
      case "due_7_days":
        item = R.id.due_7_days;
        break;
      case "due_14_days":
        item = R.id.due_14_days;
        break;
      case "due_21_days":
        item = R.id.due_21_days;
        break;
      case "due_today":
        item = R.id.due_today;
        break;
      default:
        item = R.id.group_by_all;
    }
    MenuItem menuItem = menu.findItem(item);
    menuItem.setChecked(true);
  }

  /**
   * Called after every period or sheep change; updates the title first, then the table.
   */
  void refreshReport() {
    reportTitle.setText(buildReportTitle(customStart, customEnd));
    refreshRecords();
  }
}
