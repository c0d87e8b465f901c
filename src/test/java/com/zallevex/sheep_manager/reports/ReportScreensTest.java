/*
 * Exercises each report screen under Robolectric, on records the test creates through the Records
 * helpers. Most tests open the reports hub, tap a button and check that the started intent names
 * the expected screen. They then build that screen from the intent and read its counts, table
 * rows, chart data or printed PDF text. The WalletApplication settings are shared static state:
 * subscription status and the stored token. The subscription is switched on before each test, and
 * a test that stores a token or cancels the subscription changes what the hub allows from then on.
 */
package com.zallevex.sheep_manager.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.navigation.NavigationView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.insights.InsightActivity;
import com.zallevex.sheep_manager.ui.reports.BalanceSheetActivity;
import com.zallevex.sheep_manager.ui.reports.EventsReportActivity;
import com.zallevex.sheep_manager.ui.reports.InseminationInsightsActivity;
import com.zallevex.sheep_manager.ui.reports.InseminationReportActivity;
import com.zallevex.sheep_manager.ui.reports.LansaTixActivity;
import com.zallevex.sheep_manager.ui.reports.LineChartActivity;
import com.zallevex.sheep_manager.ui.reports.PregnancyReportActivity;
import com.zallevex.sheep_manager.ui.reports.ReportActivity;
import com.zallevex.sheep_manager.ui.reports.SheepReportActivity;
import com.zallevex.sheep_manager.ui.reports.TransactionsReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import app.model.Animal;

/** Each report screen opened as the app opens it, on records the test makes. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    /**
     * Casts the view to TextView, so an id that is missing from the screen fails with an exception
     * instead of comparing text.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the reports hub as the app does, taps a report's button and starts what it asks for. */
    private static <T extends android.app.Activity> T fromHub(int button, Class<T> screen) {
        // setup() runs the hub through create, start and resume, so its buttons have their
        // listeners before the click.
        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        hub.findViewById(button).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // Checking the class name here means a button wired to the wrong screen fails at this
        // line, not later with an unrelated view lookup.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the recorded intent passes on whatever extras the hub put in
        // it, just as a real start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Runs before every test, so each report opens as for a paying user unless a test switches the
     * subscription off itself.
     */
    @Before
    public void paidSubscription() {
        WalletApplication.setSubscriptionActive(true);
    }

    /** The cells' texts of one table row, joined by "|". */
    private static String row(android.app.Activity a, int table, int index) {
        // Table children include a first row that is not a record, which is why tests read record
        // rows from index 1. A row with cells "E1", "name E1", "2", "0" gives "E1|name E1|2|0".
        TableRow row = (TableRow) ((TableLayout) a.findViewById(table)).getChildAt(index);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        }
        return cells.toString();
    }

    /**
     * Counts every child of the table, that first row included, so two records give 3.
     */
    private static int rows(android.app.Activity a, int table) {
        return ((TableLayout) a.findViewById(table)).getChildCount();
    }

    /**
     * The stream is taken before the menu click so that it captures the PDF the click writes;
     * taking it afterwards would miss that output.
     */
    private static String print(android.app.Activity screen) throws Exception {
        ByteArrayOutputStream pdf = Records.nextPdf();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        return Records.text(pdf);
    }

    @Test
    public void sheepReportCountsTheFlockByStageAndPrintsIt() throws Exception {
        // One ram, two ewes in different stages and a lamb dated 30 days back, so the expected
        // counts are 1, 2 and 1, with a total of 4.
        Records.sheep("R1", "MALE", "ram", "", "2021-01-01");
        Records.sheep("E1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        Records.sheep("E2", "FEMALE", "ewe", "pregnant", "2021-01-01");
        Records.sheep("L1", "MALE", "lamb", "", Records.day(-30));

        SheepReportActivity screen = fromHub(R.id.btn_cattle, SheepReportActivity.class);
        assertEquals("1", text(screen, R.id.ram_count));
        // Both ewes count, whatever their stage.
        assertEquals("2", text(screen, R.id.ewe_count));
        assertEquals("1", text(screen, R.id.lamb_count));
        assertEquals("4", text(screen, R.id.cattleTotal));
        // The pie slices add up to the same 4 sheep as the total.
        assertEquals(4f, ((PieChart) screen.findViewById(R.id.pie_chart)).getData().getYValueSum(), 0f);

        String pdf = print(screen);
        assertTrue(pdf, pdf.contains("Sheep Report") && pdf.contains("R1") && pdf.contains("L1"));

        // The purchased menu filter counts none of the four sheep, so the total drops from 4 to 0.
        shadowOf(screen).clickMenuItem(R.id.purchased);
        assertEquals("0", text(screen, R.id.cattleTotal));
    }

    @Test
    public void eventsReportCountsTheChosenPeriodsEventsAndPrintsThem() throws Exception {
        Animal ewe = Records.sheep("E1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        // Two events today fall in the default period. The weighing dated 2020-05-01 falls outside
        // it and is used later by the custom range.
        Records.event(ewe, Records.day(0), "INSEMINATED");
        Records.event(ewe, Records.day(0), "WEIGHED");
        Records.event(ewe, "2020-05-01", "WEIGHED");

        EventsReportActivity screen = fromHub(R.id.btn_events, EventsReportActivity.class);
        assertEquals("1", text(screen, R.id.inseminated_count));
        assertEquals("1", text(screen, R.id.weighed_count));
        assertEquals("0", text(screen, R.id.treated_count));
        String pdf = print(screen);
        assertTrue(pdf, pdf.contains("Events Report") && pdf.contains("E1"));

        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        // The looper is idled so that the range dialog posted by the menu click is actually shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) range.findViewById(R.id.range_start_picker)).updateDate(2020, 4, 1);
        ((DatePicker) range.findViewById(R.id.range_end_picker)).updateDate(2020, 4, 31);
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the screen recount before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(screen, R.id.inseminated_count));
        assertEquals("1", text(screen, R.id.weighed_count));
    }

    @Test
    public void eventsReportCountsArchivesWithATypedReasonAndZeroForAnEmptyPeriod() {
        Animal ewe = Records.sheep("E1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        // An archive whose reason is typed in, here "Stolen", is counted under the other-archives
        // total and not under sold.
        ContentValues archived = new ContentValues();
        archived.put("status", "archived");
        archived.put("delete_case", "Stolen"); // as both archive dialogs store "Other"
        archived.put("delete_date", Records.day(0));
        SheepAdapter.getInstance().updateRecord(ewe.getUid(), archived);

        EventsReportActivity screen = fromHub(R.id.btn_events, EventsReportActivity.class);
        assertEquals("1", text(screen, R.id.archive_others_count));
        assertEquals("0", text(screen, R.id.sold_cattle_count));

        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) range.findViewById(R.id.range_start_picker)).updateDate(2019, 0, 1);
        ((DatePicker) range.findViewById(R.id.range_end_picker)).updateDate(2019, 0, 31);
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int count : new int[]{R.id.treated_count, R.id.vaccination_count, R.id.archive_others_count}) {
            assertEquals("0", text(screen, count));
        }
    }

    @Test
    public void transactionsReportTotalsThePeriodAndOpensBalanceSheetAndChart() throws Exception {
        // Today's income of 120 and expense of 45 are inside the period, while the 1000 expense
        // from May 2020 is not. Net worth is 120 - 45 = 75 and the pie sum is 120 + 45 = 165.
        Records.income(Records.day(0), 120);
        Records.expense(Records.day(0), 45);
        Records.expense("2020-05-01", 1000);

        TransactionsReportActivity screen = fromHub(R.id.btn_transactions, TransactionsReportActivity.class);
        // contains() is used so the check holds even if the amount is shown with extra formatting
        // around it.
        assertTrue(text(screen, R.id.total_assets), text(screen, R.id.total_assets).contains("120"));
        assertTrue(text(screen, R.id.net_worth), text(screen, R.id.net_worth).contains("75"));
        assertEquals(165f, ((PieChart) screen.findViewById(R.id.pie_chart)).getData().getYValueSum(), 0.01f);
        String pdf = print(screen);
        assertTrue(pdf, pdf.contains("Transactions Report") && pdf.contains("wool") && pdf.contains("feed"));

        // The balance sheet is built from the intent the transactions screen starts, so it sees
        // the same period. Its first asset row begins with "wool" and the liabilities-plus-equity
        // total shows 75.
        screen.findViewById(R.id.btn_balance_sheet).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        BalanceSheetActivity sheet = Robolectric.buildActivity(BalanceSheetActivity.class, next).setup().get();
        assertTrue(row(sheet, R.id.table_assets, 1), row(sheet, R.id.table_assets, 1).startsWith("wool|"));
        assertTrue(text(sheet, R.id.total_liability_and_equity).contains("75"));

        screen.findViewById(R.id.btn_line_chart).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        LineChartActivity chart = Robolectric.buildActivity(LineChartActivity.class, next).setup().get();
        LineData data = ((LineChart) chart.findViewById(R.id.line_chart)).getData();
        // The line chart has two data sets whose values sum to 165, which matches 120 + 45.
        assertEquals(2, data.getDataSets().size());
        assertEquals(165f, data.getYValueSum(), 0.01f);
    }

    @Test
    public void inseminationReportListsThePeriodsInseminationsOfTheChosenSheep() throws Exception {
        Animal first = Records.sheep("E1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        Animal second = Records.sheep("E2", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        // The insemination 200 days back lies outside both the current month and the last 7 days.
        // Each view therefore keeps 3 rows: the first row plus E1 and E2 from today.
        Records.event(first, Records.day(-200), "INSEMINATED");
        Records.event(first, Records.day(0), "INSEMINATED");
        Records.event(second, Records.day(0), "INSEMINATED");

        // The default period is the current month.
        InseminationReportActivity screen = fromHub(R.id.btn_inseminations, InseminationReportActivity.class);
        assertEquals(3, rows(screen, R.id.table_records));
        shadowOf(screen).clickMenuItem(R.id.last_7_days);
        assertEquals(3, rows(screen, R.id.table_records));
        assertTrue(row(screen, R.id.table_records, 1).startsWith("E1|"));
        ((Spinner) screen.findViewById(R.id.toolbar_spinner)).setSelection(2);
        // The spinner change is applied on the main looper, so it is idled before the table is
        // read. Position 2 leaves only E2, giving 2 rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(screen, R.id.table_records));
        assertTrue(row(screen, R.id.table_records, 1).startsWith("E2|"));
        String pdf = print(screen);
        // The printed report follows the spinner filter, so E1 must not appear in it.
        assertTrue(pdf, pdf.contains("E2") && !pdf.contains("E1"));
    }

    @Test
    public void breedingInsightsCountTwelveMonthsOnScreenAndInThePdf() throws Exception {
        Animal ewe = Records.sheep("E1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        Records.event(ewe, Records.day(-200), "INSEMINATED");
        Records.event(ewe, Records.day(-3), "INSEMINATED");

        InseminationReportActivity report = fromHub(R.id.btn_inseminations, InseminationReportActivity.class);
        // On the insemination screen the button with this id opens the breeding insights screen.
        report.findViewById(R.id.btn_balance_sheet).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        InseminationInsightsActivity screen = Robolectric.buildActivity(InseminationInsightsActivity.class, next).setup().get();
        // Both inseminations, 200 and 3 days back, fall within twelve months, so the count cell
        // reads 2.
        assertTrue(row(screen, R.id.table_records, 1), row(screen, R.id.table_records, 1).startsWith("E1|name E1|2|0|"));
        String pdf = print(screen);
        // The extracted PDF text runs the cells together, so "name E1", "2" and "0" appear as
        // "name E120".
        assertTrue(pdf, pdf.contains("name E120"));
    }

    @Test
    public void pregnancyReportShowsDueDatesAndPrintsThem() throws Exception {
        Animal ewe = Records.sheep("P1", "FEMALE", "ewe", "pregnant", "2021-01-01");
        // A pregnancy started 100 days ago and due in 20 days gives one record row after the first
        // row, 2 rows in all.
        Records.pregnancy(ewe, Records.day(-100), Records.day(20));

        PregnancyReportActivity screen = fromHub(R.id.btn_pregnancies, PregnancyReportActivity.class);
        assertEquals(2, rows(screen, R.id.table_records));
        assertTrue(row(screen, R.id.table_records, 1), row(screen, R.id.table_records, 1).startsWith("P1|"));
        String pdf = print(screen);
        assertTrue(pdf, pdf.contains("Pregnancy Report") && pdf.contains("P1"));
        // The file name of the last PDF, not only its content, is checked against the report's
        // prefix.
        assertTrue(Records.lastPdfName(), Records.lastPdfName().startsWith("Pregnancy_Report_"));
    }

    @Test
    public void weightReportCountsWeighedSheepAndNamesItsPdfAfterTheSheep() throws Exception {
        Animal weighed = Records.sheep("W1", "FEMALE", "ewe", "non_lactating", "2022-01-01");
        Records.sheep("W2", "MALE", "ram", "", "2022-01-01");
        // Only W1 has a weighing, so the counts are 2 active sheep, 1 with weights and 1 without.
        Records.event(weighed, Records.day(0), "WEIGHED");

        LansaTixActivity screen = fromHub(R.id.btn_weight, LansaTixActivity.class);
        assertEquals("2", text(screen, R.id.number_of_active_cattle));
        assertEquals("1", text(screen, R.id.number_of_active_cattle_with_weight_records));
        assertEquals("1", text(screen, R.id.number_of_active_cattle_with_no_weight_records));

        // Taken before the export click for the same reason as in print(): the stream must exist
        // when the PDF is written.
        ByteArrayOutputStream pdf = Records.nextPdf();
        screen.findViewById(R.id.btn_export_weight_report).performClick();
        assertTrue(Records.lastPdfName(), Records.lastPdfName().startsWith("Weight_Report_All_"));
        String text = Records.text(pdf);
        assertTrue(text, text.contains("W1") && text.contains("W2"));

        // A farm member without the report permission is refused, as at the other buttons.
        WalletApplication.putStringSetting(R.string.key_token, "token");
        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Clearing earlier intents ensures the null check below concerns only this click.
        shadowOf(hub).clearNextStartedActivities();
        hub.findViewById(R.id.btn_weight).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The refusal toast is the three strings joined in this order.
        assertEquals(hub.getString(R.string.not_allowed) + WalletApplication.reportPermission
                + hub.getString(R.string.ask_farm_owner), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeTierStopsEventsWeightAndInseminationAtThePremiumPrompt() {
        // With the subscription off, each of the three buttons must show the premium dialog and
        // start nothing.
        WalletApplication.setSubscriptionActive(false);
        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        for (int button : new int[]{R.id.btn_events, R.id.btn_weight, R.id.btn_inseminations}) {
            hub.findViewById(button).performClick();
            assertNull(shadowOf(hub).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Dismissing each dialog makes the next isShowing check fail if a click shows no new
            // dialog, because the latest dialog would then be this dismissed one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The pregnancy report stays open to the free tier.
        hub.findViewById(R.id.btn_pregnancies).performClick();
        assertEquals(PregnancyReportActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void farmInsightsListDeliveriesHeatsWeaningAndBreedingForAnAccount() {
        WalletApplication.putStringSetting(R.string.key_token, "token");
        Animal pregnant = Records.sheep("P1", "FEMALE", "ewe", "pregnant", "2021-01-01");
        // The deliveries table is expected to list P1, the heat table H1 (inseminated 10 days
        // back), the weaning table the 30-day-old lamb L1, and the breeding table H1 with counts 1
        // and 0.
        Records.pregnancy(pregnant, Records.day(-120), Records.day(20));
        Animal ewe = Records.sheep("H1", "FEMALE", "ewe", "non_lactating", "2021-01-01");
        Records.event(ewe, Records.day(-10), "INSEMINATED");
        Records.sheep("L1", "MALE", "lamb", "", Records.day(-30));

        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The navigation handler is called directly with the menu item, as a drawer tap would do.
        hub.onNavigationItemSelected(((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_insights));
        Intent next = shadowOf(hub).getNextStartedActivity();
        InsightActivity screen = Robolectric.buildActivity(InsightActivity.class, next).setup().get();
        assertTrue(row(screen, R.id.table_records, 1), row(screen, R.id.table_records, 1).startsWith("P1|"));
        assertTrue(row(screen, R.id.table_records_heat, 1), row(screen, R.id.table_records_heat, 1).startsWith("H1|"));
        assertTrue(row(screen, R.id.table_records_weaning, 1), row(screen, R.id.table_records_weaning, 1).startsWith("L1|"));
        assertTrue(row(screen, R.id.table_records_breeding, 1), row(screen, R.id.table_records_breeding, 1).startsWith("H1|1|0|"));
    }
}
