/*
 * Shows counts of individual sheep events, mass events and archived sheep for a chosen period, and
 * can export the same data as a PDF report. The chosen grouping is held in groupBy, and startDate
 * and endDate are used only for a custom range. Every query turns these three fields into a start
 * and end bound through getPeriodRange before calling the adapters. Menu choices and the range
 * picker change those fields and then call refreshReport, which rebuilds the title and the
 * on-screen counts. Export runs through generateReport, the storage permission checks and the
 * permission result callback before exportPdf writes the document section by section.
 */
package com.zallevex.sheep_manager.ui.reports;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import app.util.SheepUtils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;

import app.report.ReportBuilder;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Receives date callbacks from two pickers: onDateSet from a DatePickerDialog, and
 * onDateRangeSelected from DateRangePickerDialogFragment, which the custom range menu item opens
 * with this activity as its listener.
 */
public class EventsReportActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener,
		DateRangePickerDialogFragment.DateRangeListener {

	/**
	 * ButterKnife.bind in onCreate injects these views, so none of them may be used before that
	 * call. updateCounts writes the per-type counts and refreshReport writes the title.
	 */
	@BindView(R.id.report_title)
	TextView reportTitle;
	@BindView(R.id.treated_count)
	TextView treated_count;
	@BindView(R.id.weaned_count)
	TextView weaned_count;
	@BindView(R.id.gave_birth_count)
	TextView gave_birth_count;
	@BindView(R.id.dry_off_count)
	TextView dry_off_count;
	@BindView(R.id.inseminated_count)
	TextView inseminated_count;
	@BindView(R.id.pregnant_count)
	TextView pregnant_count;
	@BindView(R.id.abortions_count)
	TextView abortions_count;
	@BindView(R.id.castrated_count)
	TextView castrated_count;
	@BindView(R.id.vaccinated_count)
	TextView vaccinated_count;
	@BindView(R.id.weighed_count)
	TextView weighed_count;
	@BindView(R.id.others_count)
	TextView others_count;
	@BindView(R.id.mass_events_others_count)
	TextView mass_events_others_count;
	@BindView(R.id.vaccination_count)
	TextView vaccination_count;
	@BindView(R.id.herd_spraying_count)
	TextView herd_spraying_count;
	@BindView(R.id.deworming_count)
	TextView deworming_count;
	@BindView(R.id.treatment_count)
	TextView treatment_count;
	@BindView(R.id.hoof_trimming_count)
	TextView hoof_trimming_count;
	@BindView(R.id.tagging_count)
	TextView tagging_count;
	@BindView(R.id.sold_cattle_count)
	TextView sold_cattle_count;
	@BindView(R.id.lost_cattle_count)
	TextView lost_cattle_count;
	@BindView(R.id.dead_cattle_count)
	TextView dead_cattle_count;
	@BindView(R.id.archive_others_count)
	TextView archive_others_count;
	//Report
	private ReportBuilder pdfReport;

	/**
	 * Current grouping key, one of the group_by_* strings matched in getPeriodRange,
	 * checkGroupMenuItem and buildReportTitle. An unmatched key gives no date bounds and an empty
	 * title, and a null value would make each string switch throw NullPointerException.
	 */
	String groupBy = WalletApplication.getDefaultEventsReportPeriod();
	/**
	 * Custom range bounds, set as ISO date strings by onDateRangeSelected. Every grouping menu
	 * choice clears both to null, and getPeriodRange reads them only for group_by_custom.
	 */
	String startDate = null;
	String endDate = null;
	//Variables
	SheepAdapter sheepAdapter;
	/**
	 * Adapter singletons fetched in onCreate; every query and count method here expects onCreate
	 * to have assigned them first.
	 */
	EventAdapter eventAdapter;
	MassEventAdapter massEventAdapter;


	/**
	 * checkSelfPermission returns 0 (PackageManager.PERMISSION_GRANTED) for a granted permission,
	 * so this returns true only when both storage permissions give a non-zero result.
	 */
	private boolean hasStoragePermissions() {return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != 0 && ContextCompat.checkSelfPermission(this,
			READ_EXTERNAL_STORAGE) != 0;
	}

	/**
	 * Builds the PDF in a fixed order: open the document, add the logo, metadata and title, add
	 * one subtitle and table per individual event type, then the mass events and archive tables,
	 * and close it before openReport shows it. Each table gets a fresh cursor from a query method,
	 * and every query method resolves the same period from the current fields.
	 */
	private void exportPdf() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Farm name and location fall back to prompt text when the settings have never been saved.
		String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
		String farmAddress = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

		// Prepare entries
		String period = buildReportTitle(startDate, endDate);

		// Document
		pdfReport = new ReportBuilder(getApplicationContext());
		pdfReport.openDocument();
		pdfReport.addLogo();
		pdfReport.setDocumentInfo("Events Report", "Events Report", "My Sheep Manager");
		// The period line comes from buildReportTitle, so the PDF heading matches the on-screen
		// title for the same grouping.
		String reportTitle = "Events Report\n" + period;
		pdfReport.addTitle(farmName + "\n" + farmAddress, reportTitle, SheepUtils.getCurrentDateTime());
		pdfReport.addText("Individual Events");
		pdfReport.addSubtitle("Treated");
		// Each quoted key is the event type passed to getEventsByTypeAndPeriod, and the header
		// array gives the column labels for the table method it is paired with.
		pdfReport.addDiagnosisTable(new String[]{"Date", "Tag No", "Diagnosis", "Treated By", "Notes"}, queryIndividualEvents("TREATED"));
		pdfReport.addSubtitle("Weaned");
		pdfReport.addGeneralNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryIndividualEvents("WEANED"));
		pdfReport.addSubtitle("Gave Birth");
		pdfReport.addBirthTable(new String[]{"Date", "Tag No", "#. Lambs", "Kid Tag(s)", "Semen/Ram tag", "Notes"}, queryIndividualEvents("GIVES_BIRTH"));
		pdfReport.addSubtitle("Dry Offs");
		pdfReport.addSheepNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryIndividualEvents("DRY_OFF"));
		pdfReport.addSubtitle("Inseminated");
		pdfReport.addBreedingTable(new String[]{"Date", "Tag No", "Semen Used", "Technician", "Return Date", "Notes"}, queryIndividualEvents("INSEMINATED"));
		pdfReport.addSubtitle("Pregnant");
		pdfReport.addMatingTable(new String[]{"Date", "Tag No", "Service Date", "Delivery Date", "Semen/Ram tag", "Notes"}, queryIndividualEvents("PREGNANT"));
		pdfReport.addSubtitle("Abortions");
		pdfReport.addNotesTable(new String[]{"Date", "Tag No", "Notes"}, queryIndividualEvents("ABORTED_PREGNANCY"));
		pdfReport.addSubtitle("Castrated");
		pdfReport.addEventTable(new String[]{"Date", "Tag No", "Notes"}, queryIndividualEvents("CASTRATED"));
		pdfReport.addSubtitle("Vaccinated");
		pdfReport.addVaccinationTable(new String[]{"Date", "Tag No", "Vaccine", "Notes"}, queryIndividualEvents("VACCINATED"));
		pdfReport.addSubtitle("Weighed");
		pdfReport.addWeighingTable(new String[]{"Date", "Tag No", "Result", "Notes"}, queryIndividualEvents("WEIGHED"));
		pdfReport.addSubtitle("Other individual events");
		pdfReport.addNameTable(new String[]{"Date", "Tag No", "Event name", "Notes"}, queryIndividualEvents("OTHER"));
		pdfReport.finishDocument();

		pdfReport.addText("Mass Events");
		pdfReport.addTreatmentTable(new String[]{"Date", "Type", "Notes"}, queryMassEvents());
		pdfReport.finishDocument();

		pdfReport.addText("Archives");
		pdfReport.addDeletionTable(new String[]{"Date", "Tag No", "Type", "Notes"}, queryArchives());
		pdfReport.addWebsiteFooter();

		// The document is closed before openReport is called, so it is complete when handed over
		// for viewing.
		pdfReport.close();

		pdfReport.openReport(EventsReportActivity.this);
	}

	/**
	 * Passes the current period bounds to getArchivedByPeriod, the same bounds updateCounts uses
	 * for the archive counts.
	 */
	private Cursor queryArchives() {
		String[] periodRange = getPeriodRange(groupBy, startDate, endDate);
		String p1 = periodRange[0];
		String p2 = periodRange[1];
		return sheepAdapter.getArchivedByPeriod(p1, p2);
	}

	/**
	 * Maps a grouping key to a two-element start and end array. Only group_by_custom echoes the
	 * given dates. The preset keys call SheepUtils.getDateRangeForPeriod with a period code; for
	 * example, group_by_3_months passes 3 and group_by_7_days passes -1. It is static, so it reads
	 * only its arguments and none of the activity's fields.
	 */
	static String[] getPeriodRange(String groupBy, String startDate, String endDate) {
		// Resolve the grouping to a start and end date; unknown groupings have no bounds
		switch (groupBy) {
			// Right after the custom menu item clears both dates, and before a range is picked,
			// this returns two nulls.
			case "group_by_custom":
				return new String[]{startDate, endDate};
			case "group_by_last_year":
				return SheepUtils.getDateRangeForPeriod(15);
			case "group_by_month":
				return SheepUtils.getDateRangeForPeriod(1);
			case "group_by_last_6_years":
				return SheepUtils.getDateRangeForPeriod(17);
			case "group_by_3_months":
				return SheepUtils.getDateRangeForPeriod(3);
			case "group_by_6_months":
				return SheepUtils.getDateRangeForPeriod(6);
			case "group_by_last_month":
				return SheepUtils.getDateRangeForPeriod(0);
			case "group_by_last_3_years":
				return SheepUtils.getDateRangeForPeriod(16);
			case "group_by_12_months":
				return SheepUtils.getDateRangeForPeriod(12);
			case "group_by_7_days":
				return SheepUtils.getDateRangeForPeriod(-1);
			// group_by_all has no case of its own and lands here, as does any unknown key, giving
			// no bounds at all.
			default:
				return new String[]{null, null};
		}
	}

	/**
	 * eventName is the event type key; the period bounds are the same ones updateCounts uses for
	 * the matching on-screen count.
	 */
	private Cursor queryIndividualEvents(String eventName) {
		String[] periodRange = getPeriodRange(groupBy, startDate, endDate);
		String p1 = periodRange[0];
		String p2 = periodRange[1];
		return eventAdapter.getEventsByTypeAndPeriod(p1, p2, eventName);
	}

	private Cursor queryMassEvents() {
		String[] periodRange = getPeriodRange(groupBy, startDate, endDate);
		String p1 = periodRange[0];
		String p2 = periodRange[1];
		return massEventAdapter.getEventsByPeriod(p1, p2);
	}

	/**
	 * Called from the rationale dialog's positive button; it requests both storage permissions
	 * again with request code 200, which onRequestPermissionsResult handles.
	 */
	private void onStoragePermissionDenied(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(EventsReportActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
	}

	/**
	 * Exports straight away unless both storage permissions give a non-zero checkSelfPermission
	 * result. In that case it shows a rationale dialog when the platform says a rationale is due
	 * for both permissions, and otherwise requests them at once. A request made from either path
	 * is answered in onRequestPermissionsResult, which exports only if every permission is
	 * granted.
	 */
	private void checkPermissionsAndExport() {
		if(ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != 0 && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) !=
				0) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(EventsReportActivity.this, WRITE_EXTERNAL_STORAGE) &&
					ActivityCompat.shouldShowRequestPermissionRationale(EventsReportActivity.this, READ_EXTERNAL_STORAGE)) {
				// The dialog is cancelable, so dismissing it without pressing the positive button
				// requests nothing and exports nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(EventsReportActivity.this);
				builder.setCancelable(true);
				builder.setTitle(getString(R.string.permission_necessary));
				builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
				builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onStoragePermissionDenied(dialog, which));
				AlertDialog dialog = builder.create();
				dialog.show();

				Log.e("", "permission denied, show dialog");
			} else {
				// No rationale is needed here, so the request goes out directly under code 200.
				ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
			}
		} else {
			exportPdf();
		}
	}

	/**
	 * Moves the picked end date back one day before storing it. With the custom picker's upper
	 * bound at the start of tomorrow, a picked end on the 11th is stored as the 10th. Both bounds
	 * are stored as ISO dates and the report refreshes at once.
	 */
	@Override
	public void onDateRangeSelected(Date from, Date to) {
		// Move the end date back by one day
		Calendar cal = Calendar.getInstance();
		cal.setTime(to);
		cal.add(Calendar.DAY_OF_MONTH, -1);

		startDate = SheepUtils.formatIsoDate(from);
		endDate = SheepUtils.formatIsoDate(cal.getTime());
		refreshReport();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_report);
		// Binding must follow setContentView so the views exist, and both must come before
		// refreshReport, which writes to those views.
		ButterKnife.bind(this);

		//Initialize the toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_events_report));

		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

		//Initialize adapters
		sheepAdapter = SheepAdapter.getInstance();
		// All three adapters are assigned before the refreshReport call below, since updateCounts
		// queries each of them.
		eventAdapter = EventAdapter.getInstance();
		massEventAdapter = MassEventAdapter.getInstance();

		//Refresh report
		refreshReport();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.report_actions_detailed, menu);
		// The check mark in the grouping list is restored from groupBy each time the menu is
		// built, so it always shows the current grouping.
		checkGroupMenuItem(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Maps groupBy to its menu item id and checks that item. Unknown keys check group_by_all,
	 * which matches the unbounded default in getPeriodRange. The id must exist in the inflated
	 * menu, or setChecked would be called on null.
	 */
	void checkGroupMenuItem(Menu menu) {
		int id;
		switch (groupBy) {
			case "group_by_all":
				id = R.id.group_by_all;
				break;
			case "group_by_custom":
				id = R.id.group_by_custom;
				break;
			case "group_by_last_month":
				id = R.id.group_by_last_month;
				break;
			case "group_by_month":
				id = R.id.group_by_month;
				break;
			case "group_by_3_months":
				id = R.id.group_by_3_months;
				break;
			case "group_by_6_months":
				id = R.id.group_by_6_months;
				break;
			case "group_by_12_months":
				id = R.id.group_by_12_months;
				break;
			case "group_by_last_year":
				id = R.id.group_by_last_year;
				break;
			case "group_by_last_3_years":
				id = R.id.group_by_last_3_years;
				break;
			case "group_by_last_6_years":
				id = R.id.group_by_last_6_years;
				break;
			case "group_by_7_days":
				id = R.id.group_by_7_days;
				break;
			default:
				id = R.id.group_by_all;
		}
		menu.findItem(id).setChecked(true);
	}


	/**
	 * Stores the picked day in startDate as Date.toString() output; the month is zero-based as
	 * Calendar expects, and the time of day is kept from Calendar.getInstance. endDate is left as
	 * it is and the report is not refreshed.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);

		startDate = calendar.getTime().toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each grouping item checks itself, stores its key, clears the custom dates and refreshes, so
	 * the title and counts follow the new period at once. The home button finishes with
	 * RESULT_CANCELED and then reaches the super call after the switch, while unknown items return
	 * false without it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;
			// This parent item only opens the grouping list, so the click is consumed with no
			// other work.
			case R.id.menu_group_reports_by:
				return true;
			case R.id.print_pdf:
				// Export starts from the app-level permission check in generateReport.
				generateReport();
				return true;
			case R.id.group_by_all:
				item.setChecked(true);
				groupBy = "group_by_all";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_custom:
				item.setChecked(true);
				groupBy = "group_by_custom";
				startDate = null;
				endDate = null;

				//User wants custom range
				DateRangePickerDialogFragment.newInstance(
						1577826000000l, new LocalDate().plusDays(1).toDate().getTime(), this
				).show(getSupportFragmentManager(), "range_dialog");
				// The report refreshes only later, from onDateRangeSelected, once a range is
				// picked. The picker's upper bound is the start of tomorrow in local time, and
				// onDateRangeSelected pulls it back one day.
				return true;
			case R.id.group_by_last_month:
				item.setChecked(true);
				groupBy = "group_by_last_month";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_month:
				item.setChecked(true);
				groupBy = "group_by_month";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_3_months:
				item.setChecked(true);
				groupBy = "group_by_3_months";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_6_months:
				item.setChecked(true);
				groupBy = "group_by_6_months";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_12_months:
				item.setChecked(true);
				groupBy = "group_by_12_months";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_last_year:
				item.setChecked(true);
				groupBy = "group_by_last_year";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_last_3_years:
				item.setChecked(true);
				groupBy = "group_by_last_3_years";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_last_6_years:
				item.setChecked(true);
				groupBy = "group_by_last_6_years";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			case R.id.group_by_7_days:
				item.setChecked(true);
				groupBy = "group_by_7_days";
				startDate = null;
				endDate = null;
				refreshReport();
				return true;
			default:
				return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 200 is the request code used by both permission requests in this class; other codes go
		// to the superclass.
		if (requestCode == 200) {
			boolean granted = true;

			// Export runs only when at least one result arrived and every result is
			// PERMISSION_GRANTED. An empty result, which Android delivers when a request is
			// interrupted, or any denial finishes the activity.
			if (permissions.length > 0 && grantResults.length > 0) {

				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
						granted = false;
				}

				if (granted) {
					exportPdf();
					return;
				}
			}
			finish();
		} else {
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
	 * Builds the title as a localized label formatted into R.string.title_data. For every preset
	 * and the custom grouping, it adds the start and end bounds in short date form on a new line.
	 * Bounds come from getPeriodRange using this method's parameters, not the fields, though
	 * refreshReport and exportPdf pass the fields. A null bound becomes an empty string, so a
	 * custom grouping with no range yet shows "( - )" after the label. group_by_all shows only its
	 * label, and an unknown key returns an empty string.
	 */
	public String buildReportTitle(String startDate, String endDate) {
		// Print the group by
		String startSubtitle = null;
		String endSubtitle = null;
		String reportDateRangeTitle;

		String[] periodRange = getPeriodRange(groupBy, startDate, endDate);
		String p1 = periodRange[0];
		String p2 = periodRange[1];

		System.out.println("p1: " + p1 + ", p2: " + p2);

		// Every listed key except group_by_all copies both bounds; group_by_all and unknown keys
		// leave both subtitles null.
		switch (groupBy) {
			case "group_by_all":
				startSubtitle = null;
				endSubtitle = null;
				break;

			case "group_by_last_month":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_month":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_3_months":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_6_months":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_12_months":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_last_year":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_last_3_years":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_last_6_years":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_7_days":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

			case "group_by_custom":
				startSubtitle = p1;
				endSubtitle = p2;
				break;

		}

		// Set the title of the report
		if (startSubtitle == null) {
			startSubtitle = "";
		} else {
			startSubtitle = SheepUtils.formatShortDate(startSubtitle);
		}
		if (endSubtitle == null) {
			endSubtitle = "";
		} else {
			endSubtitle = SheepUtils.formatShortDate(endSubtitle);
		}

		// Only the period label differs between keys; every key except group_by_all gets the same
		// parenthesised range suffix.
		switch (groupBy) {
			case "group_by_all":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_all));
				break;
			case "group_by_last_month":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + startSubtitle + " " +
						"- " + endSubtitle + ")";
				break;
			case "group_by_7_days":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + startSubtitle + " - " +
						endSubtitle + ")";
				break;
			case "group_by_month":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + startSubtitle + " " +
						"- " + endSubtitle + ")";
				break;
			case "group_by_3_months":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + startSubtitle + " - " +
						endSubtitle + ")";
				break;
			case "group_by_6_months":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + startSubtitle + " - " +
						endSubtitle + ")";
				break;
			case "group_by_12_months":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + startSubtitle + " - " +
						endSubtitle + ")";
				break;
			case "group_by_last_year":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + startSubtitle + " - "
						+ endSubtitle + ")";
				break;
			case "group_by_last_3_years":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + startSubtitle + " " +
						"- " + endSubtitle + ")";
				break;
			case "group_by_last_6_years":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + startSubtitle + " " +
						"- " + endSubtitle + ")";
				break;
			case "group_by_custom":
				reportDateRangeTitle = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + startSubtitle +
						" - " + endSubtitle + ")";
				break;
			default:
				reportDateRangeTitle = "";
		}
		return reportDateRangeTitle;
	}

	/**
	 * Export needs the app-level export reports permission, and without it a toast names the
	 * missing permission. With it, exportPdf runs straight away unless hasStoragePermissions
	 * returns true, in which case checkPermissionsAndExport takes over.
	 */
	public void generateReport() {
		if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
			SheepUtils.showToast("Generating report ....");
			if (!hasStoragePermissions() || !hasStoragePermissions()) {
				exportPdf();
			} else {
				checkPermissionsAndExport();
			}
		} else {
			SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
		}
	}

	/**
	 * Fills the three count groups from three count cursors over the same period bounds. Each
	 * cursor is expected to hold one row with one column per type, and only that first row is
	 * read. A cursor with no rows leaves the views showing their previous text, and a missing
	 * column makes getColumnIndexOrThrow throw IllegalArgumentException. Each cursor is closed
	 * before the next query runs.
	 */
	void updateCounts() {
		String[] periodRange = getPeriodRange(groupBy, startDate, endDate);
		String p1 = periodRange[0];
		String p2 = periodRange[1];

		Cursor eventCountCursor = eventAdapter.getCountByPeriod(p1, p2);
		if (eventCountCursor.moveToFirst()) {
			treated_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("TREATED"))));
			weaned_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("WEANED"))));
			gave_birth_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("GIVES_BIRTH"))));
			dry_off_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("DRY_OFF"))));
			inseminated_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("INSEMINATED"))));
			pregnant_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("PREGNANT"))));
			abortions_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("ABORTED_PREGNANCY"))));
			castrated_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("CASTRATED"))));
			vaccinated_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("VACCINATED"))));
			weighed_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("WEIGHED"))));
			// The column names must match what each adapter returns exactly: this cursor uses
			// OTHERS, while the archive cursor below uses lowercase others.
			others_count.setText(String.valueOf(eventCountCursor.getInt(eventCountCursor.getColumnIndexOrThrow("OTHERS"))));
		}
		SheepUtils.closeCursor(eventCountCursor);

		Cursor massEventCountCursor = massEventAdapter.getCountByPeriod(p1, p2);
		if (massEventCountCursor.moveToFirst()) {
			vaccination_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("VACCINATION"))));
			herd_spraying_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("HERD_SPRAYING"))));
			deworming_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("DEWORMING"))));
			treatment_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("TREATMENT"))));
			hoof_trimming_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("HOOF_TRIMMING"))));
			tagging_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("TAGGING"))));
			mass_events_others_count.setText(String.valueOf(massEventCountCursor.getInt(massEventCountCursor.getColumnIndexOrThrow("OTHERS"))));
		}
		SheepUtils.closeCursor(massEventCountCursor);

		Cursor cursor = sheepAdapter.getCountByArchive(p1, p2);
		if (cursor.moveToFirst()) {
			sold_cattle_count.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sold"))));
			lost_cattle_count.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("lost"))));
			dead_cattle_count.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("dead"))));
			archive_others_count.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("others"))));
		}
		SheepUtils.closeCursor(cursor);
	}

	/**
	 * Called after every change to groupBy or the custom dates, and from onCreate; the title is
	 * built before the counts, and both read the current fields.
	 */
	void refreshReport() {
		reportTitle.setText(buildReportTitle(startDate, endDate));
		updateCounts();
	}
}
