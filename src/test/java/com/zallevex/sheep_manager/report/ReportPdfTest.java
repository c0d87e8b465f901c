/*
 * Before each test, storeFlock creates a plain activity to open reports from, a Merino breed, ewe
 * E1 and ram R1; each test then adds its own events, incomes and expenses through the private
 * helpers, which fill the models the way the app's forms do. A capture stream is registered for
 * the next Downloads row before each generator writes. Pdfs.text then extracts every page, and
 * assertHasAll matches the expected fragments with all white space removed. Calls that finish or
 * save the document between sections keep the same place as on the screen.
 */
package com.zallevex.sheep_manager.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.lansatix.LansaTixGenerator;
import app.model.Animal;
import app.model.Asset;
import app.model.Breed;
import app.model.ExpenseCategory;
import app.model.Holding;
import app.model.Label;
import app.model.Transaction;
import app.report.DetailsReportPdf;
import app.report.InseminationReport;
import app.report.PdfReportBuilder;
import app.report.ReportBuilder;
import app.report.TransactionsReport;
import app.util.SheepUtils;

/**
 * Each generator runs the steps its screen runs, on records stored through the adapters; the PDF
 * is read back and must hold the titles, the rows, the totals and the page labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPdfTest {

    /**
     * Every stored record goes in with the insert method.
     */
    private static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;
    /**
     * Nine headers for the flock table handed to addCursorTable.
     */
    private static final String[] SHEEP_COLUMNS = {"Tag.", "Name", "Gender", "Stage", "D.O.B", "Breed", "Group", "Source", "Weight"};

    /**
     * Reports write through this context's content resolver, which is also where Pdfs registers
     * the capture stream.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SheepAdapter sheep = SheepAdapter.getInstance();
    private final EventAdapter events = EventAdapter.getInstance();
    private Activity activity;
    private Animal ewe;
    private Animal ram;

    @Before
    public void storeFlock() {
        // A bare activity used only to call openReport or showReport on, so the view intent it
        // starts can be read from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Breed merino = new Breed("Merino");
        // The breed is inserted before the ewe that refers to it.
        BreedAdapter.getInstance().addRecord(merino, INSERT);
        // The ewe has second stage "lactating" and no mother tag; the ram gets a null breed.
        ewe = sheep("E1", "Daisy", "FEMALE", "ewe", "lactating", "", merino);
        ram = sheep("R1", "Rocky", "MALE", "ram", "", "", null);
    }

    @Test
    public void eventsReportListsEachTypeAndLabelsEveryPage() throws Exception {
        // Each lambda sets the fields its event type needs: a weight for WEIGHED, a vaccine code
        // for VACCINATED.
        event(ewe, "2025-03-01", "WEIGHED", "spring weighing", t -> t.setWeight(41.5f));
        event(ram, "2025-03-02", "VACCINATED", "booster", t -> t.setCode("Enterotoxaemia"));

        // Must be registered before the report inserts its Downloads row, or the PDF bytes are not
        // captured.
        ByteArrayOutputStream pdf = Pdfs.captureNextDownload(context);
        ReportBuilder report = new ReportBuilder(context);
        report.openDocument();
        report.addLogo();
        report.setDocumentInfo("Events Report", "Events Report", "My Sheep Manager");
        report.addTitle("Hill Farm\nDale", "Events Report\nAll time", SheepUtils.getCurrentDateTime());
        report.addText("Individual Events");
        report.addSubtitle("Vaccinated");
        // Null start and end dates; the assertions expect both stored events back, so null bounds
        // cover all time here.
        report.addVaccinationTable(new String[]{"Date", "Tag No", "Vaccine", "Notes"}, events.getEventsByTypeAndPeriod(null, null, "VACCINATED"));
        report.addSubtitle("Weighed");
        report.addWeighingTable(new String[]{"Date", "Tag No", "Result", "Notes"}, events.getEventsByTypeAndPeriod(null, null, "WEIGHED"));
        // finishDocument comes before the mass events section, and the expectations include both
        // "page 1" and "page 2".
        report.finishDocument();
        report.addText("Mass Events");
        report.addTreatmentTable(new String[]{"Date", "Type", "Notes"}, MassEventAdapter.getInstance().getEventsByPeriod(null, null));
        report.addWebsiteFooter();
        report.close();
        // Opening the report starts a view intent on activity, checked later by
        // assertOpenedInViewer.
        report.openReport(activity);

        // The vaccination row reads tag, code, notes; the weighing row reads tag, weight, notes.
        assertHasAll(Pdfs.text(pdf), "Hill Farm", "Events Report", "Vaccinated", "R1 Enterotoxaemia booster",
                "Weighed", "E1 41.5 spring weighing", "page 1", "Mass Events", "page 2");
        // The saved name is the title with underscores, followed by more text.
        assertTrue(Pdfs.lastFileName(context).startsWith("Events_Report_"));
        assertOpenedInViewer();
    }

    @Test
    public void transactionsReportTotalsIncomesAndExpensesAndNets() throws Exception {
        Label wool = new Label();
        wool.setText("Wool");
        IncomeCategoryAdapter.getInstance().addRecord(wool, INSERT);
        // Incomes are 150 under the Wool category and 300 of type SHEEP tied to the ram; the one
        // expense is 80 under Feed.
        income("2025-04-01", "CATEGORY", 150.0, wool, null);
        income("2025-04-02", "SHEEP", 300.0, null, ram);
        ExpenseCategory feed = new ExpenseCategory("Feed");
        ExpenseCategoryAdapter.getInstance().addRecord(feed, INSERT);
        expense("2025-04-03", "CATEGORY", 80.0, feed);

        ByteArrayOutputStream pdf = Pdfs.captureNextDownload(context);
        TransactionsReport report = new TransactionsReport(context);
        report.generatePdf();
        report.addLogo();
        report.setDocumentInfo("Transactions Report", "Transactions Report", "My Sheep Manager");
        report.addTitle("Hill Farm\nDale", "Transactions Report\nAll time", SheepUtils.getCurrentDateTime());
        report.addParagraph("Income");
        report.addIncomeTable(new String[]{"Date", "Source", "Amount", "Notes"}, IncomeAdapter.getInstance().fetchIncomeByPeriod(null, null));
        // save() sits between the income and the expense sections, as the screen calls it.
        report.save();
        report.addParagraph("Expenses");
        report.addTransactionsTable(new String[]{"Date", "Name", "Amount", "Notes"}, ExpenseAdapter.getInstance().fetchExpensesByPeriod(null, null));
        report.addWebsiteLink();
        report.closeDocument();
        report.openReport(activity);

        String text = Pdfs.text(pdf);
        // Worked totals: income 150 + 300 = 450, expenses 80, net 450 - 80 = 370, each built with
        // SheepUtils.formatCurrency so the expectation follows that format; a SHEEP income tied to
        // the ram shows as "Sheep income (R1, -)".
        assertHasAll(text, "Income", "Wool (1)", "Sheep income (R1, -)", "Total " + SheepUtils.formatCurrency(450.0), "page 1",
                "Expenses", "Feed (1)", "Total " + SheepUtils.formatCurrency(80.0), "Net: " + SheepUtils.formatCurrency(370.0), "page 2");
        // The sync status stored in the name fields must not reach the PDF.
        assertFalse(text.contains("NOT_SYNCED"));
    }

    @Test
    public void inseminationTrackerAndBreedingInsightsListTheEwe() throws Exception {
        // Dates are relative to today, so the birth 100 days ago and the service 30 days ago fall
        // inside the period queried below.
        event(ewe, LocalDate.now().minusDays(100).toString(), "GIVES_BIRTH", "twins", t -> { });
        event(ewe, LocalDate.now().minusDays(30).toString(), "INSEMINATED", "first service", t -> {
            t.setReference("Texel straw");
            t.setAddress("Dr. Vet");
        });

        ByteArrayOutputStream tracker = Pdfs.captureNextDownload(context);
        InseminationReport report = new InseminationReport(context);
        report.generatePdf();
        report.setDocumentInfo("Insemination Tracker", "Insemination Tracker", "My Sheep Manager");
        report.addTitle("Hill Farm\nDale", "Insemination Tracker\n Sheep: All", SheepUtils.getCurrentDateTime());
        // The period from 2020-01-01 up to today includes the service 30 days ago.
        report.addInseminationRecords(new String[]{"Tag No", "Inseminated On", "Semen Used", "Technician", "Return Date", "Notes"},
                sheep.getByInseminatedInPeriod("2020-01-01", LocalDate.now().toString(), "default", false));
        report.addWebsiteLink();
        report.closeDocument();
        // Semen and technician appear together in the ewe's row, along with the notes.
        assertHasAll(Pdfs.text(tracker), "Insemination Tracker", "E1", "Texel straw Dr. Vet", "first service", "page 1");

        // A new capture and a new report: the first document is closed, and each capture only
        // targets the next insert.
        ByteArrayOutputStream insights = Pdfs.captureNextDownload(context);
        report = new InseminationReport(context);
        report.generatePdf();
        report.addTitle("Hill Farm", "Breeding summary", SheepUtils.getCurrentDateTime());
        report.addInseminationTable(new String[]{"Tag", "Name", "#. Insemination", "#. Abortions", "Remark"});
        report.closeDocument();
        // E1 has one insemination and no abortions; the remark comes from
        // SheepUtils.getBreedingAdvice(1, 0), so the expectation follows that rule.
        assertHasAll(Pdfs.text(insights), "E1 Daisy 1 0 " + SheepUtils.getBreedingAdvice(1, 0));
    }

    @Test
    public void weightReportsShowTheGainAsTheOtherColumns() throws Exception {
        // Two weighings ten days apart: 40 on Mar 1, then 42.4 on Mar 11.
        event(ewe, "2025-03-01", "WEIGHED", "", t -> t.setWeight(40f));
        event(ewe, "2025-03-11", "WEIGHED", "", t -> t.setWeight(42.4f));

        ByteArrayOutputStream flock = Pdfs.captureNextDownload(context);
        LansaTixGenerator report = new LansaTixGenerator(context);
        report.setReportLabel("All");
        report.generate();
        report.setDocumentInfo("Weight Report", "Weight Report", "My Sheep Manager");
        report.addTitle("Hill Farm\nDale", "Weight Report\n Sheep: All", SheepUtils.getCurrentDateTime());
        report.addParagraph(context.getString(R.string.performance_by_cattle));
        // The range 2025-01-01 to 2025-12-31 takes in both weighings.
        report.addSheepWeightTable(ewe.getUid(), "2025-01-01", "2025-12-31");
        report.addParagraph(context.getString(R.string.cattle_with_no_weighed_events_in_this_period));
        // The ram has no weighing, so it goes in the table for animals without weighed events,
        // selected by its uid.
        report.addSimpleTable(new String[]{"Tag.", "Name", "Gender", "Stage"}, sheep.fetchAllRecords("uid = '" + ram.getUid() + "'"));
        report.addWebsiteLink();
        report.closeDocument();
        report.openReport(activity);
        String text = Pdfs.text(flock);
        // Worked row: 42.4 - 40 = 2.40 gain, 10 days from Mar 1 to Mar 11, and 2.40 / 10 = 0.24
        // per day.
        assertHasAll(text, "Weight Report", "E1 (Daisy)", "Mar 11, 2025", "42.4 2.40 10 0.24", "R1 Rocky Male ram", "page 1");
        // In float, 42.4f - 40f is about 2.3999996, so the gain must be printed rounded to two
        // places.
        assertFalse(text.contains("2.3999"));
        // The label given to setReportLabel appears in the file name.
        assertTrue(Pdfs.lastFileName(context).startsWith("Weight_Report_All_"));

        ByteArrayOutputStream one = Pdfs.captureNextDownload(context);
        report = new LansaTixGenerator(context);
        report.setReportLabel("E1 (Daisy)");
        report.generate();
        report.addParagraph("Growth Table");
        report.addGrowthTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"},
                events.getAllWeighedBySheep(ewe.getUid()), ewe);
        report.closeDocument();
        // The first weighing has no earlier one, so its row shows the result followed by dashes.
        assertHasAll(Pdfs.text(one), "Growth Table", "40 - -", "42.4 2.40 10 0.24");
    }

    @Test
    public void flockAndPregnancyReportsHoldTheirTables() throws Exception {
        // A third sheep, which makes the flock two ewes and one ram, as the summary map says.
        Animal pregnant = sheep("P1", "Bella", "FEMALE", "ewe", "pregnant", "", null);
        // The delivery date is 40 days ahead, stored on the PREGNANT event through setState.
        String delivery = LocalDate.now().plusDays(40).toString();
        event(pregnant, "2025-05-01", "PREGNANT", "", t -> t.setState(delivery));

        ByteArrayOutputStream flock = Pdfs.captureNextDownload(context);
        PdfReportBuilder report = new PdfReportBuilder(context);
        report.createFile("Sheep_Report");
        report.openDocument();
        report.addMetaData("Sheep Report", "Sheep Report", "My Sheep Manager");
        report.addHeader("Hill Farm\nDale", "Sheep Report\nBreed: All", SheepUtils.getCurrentDateTime());
        // LinkedHashMap keeps insertion order, so the summary prints Ewes before Rams, as the
        // expected text has them.
        Map<String, String> summary = new LinkedHashMap<>();
        summary.put("Ewes", "2");
        summary.put("Rams", "1");
        report.addSummaryTable(new String[]{"Sheep Summary", ""}, summary);
        report.addSpacing();
        // With "default", "default" and "" as arguments, the expected rows show that both E1 and
        // R1 are returned.
        report.addCursorTable(SHEEP_COLUMNS, sheep.fetchForPdf("default", "default", ""));
        report.addFooter();
        report.closeDocument();
        report.showReport(activity);
        // "Born 52.5" matches the BORN and 52.5 values the sheep helper passes to setColor and
        // setHeight.
        assertHasAll(Pdfs.text(flock), "Sheep Report", "Sheep Summary", "Ewes 2", "Rams 1",
                "E1 Daisy Female Ewe Jan 01, 2024 Merino", "Born 52.5", "R1 Rocky Male Ram", "page 1");
        assertTrue(Pdfs.lastFileName(context).startsWith("Sheep_Report_"));
        assertOpenedInViewer();

        ByteArrayOutputStream pregnancies = Pdfs.captureNextDownload(context);
        report = new PdfReportBuilder(context);
        report.createFile("Pregnancy_Report");
        report.openDocument();
        report.addMetaData("Pregnancy Report", "Pregnancy Report", "My Sheep Manager");
        report.addHeader("Hill Farm\nDale", "Pregnancy Report\n Sheep: ", SheepUtils.getCurrentDateTime());
        report.setSectionTitle(context.getString(R.string.pregnancies));
        // The row is keyed by the app's string labels, not by the header texts; the expected text
        // shows where each value lands.
        Map<String, String> row = new HashMap<>();
        row.put(context.getString(R.string.label_tag_no), "P1");
        row.put(context.getString(R.string.label_name), "Bella");
        row.put(context.getString(R.string.label_father), "R1");
        row.put(context.getString(R.string.label_delivery_date), delivery);
        // The 40 under the return-date label prints as formatAgeFromDays(40) in the Time Remaining
        // column, and the father tag R1 comes last, under Semen Used.
        row.put(context.getString(R.string.label_return_date), "40");
        report.addTable(new String[]{"Tag No", "Name", "Delivery Date", "Time Remaining", "Semen Used"}, Collections.singletonList(row));
        report.addFooter();
        report.closeDocument();
        report.showReport(activity);
        assertHasAll(Pdfs.text(pregnancies), "Pregnancy Report", "Pregnancies",
                "P1 Bella " + SheepUtils.formatShortDate(delivery) + " " + SheepUtils.formatAgeFromDays(40) + " R1");
    }

    @Test
    public void detailsReportHoldsDetailsEventsAndOffspring() throws Exception {
        // The lamb's mother tag E1, passed through setNotes, is what getSheepChildren("E1", ...)
        // finds it by.
        sheep("L1", "Lulu", "FEMALE", "lamb", "", "E1", null);

        ByteArrayOutputStream pdf = Pdfs.captureNextDownload(context);
        DetailsReportPdf report = new DetailsReportPdf(context);
        report.setReportLabel("E1");
        report.generate();
        report.addLogo();
        report.setDocumentInfo("Sheep Details", "Sheep Details", "My Sheep Manager");
        report.addTitle("Hill Farm\nDale", "Sheep Details  \nTag:  E1 (Daisy)", SheepUtils.getCurrentDateTime());
        Map<String, String> details = new LinkedHashMap<>();
        details.put("Tag No", "E1");
        details.put("Breed", "Merino");
        report.addDetailsTable(new String[]{"General Details", ""}, details);
        report.addSeparator();
        report.addParagraph("Events");
        Map<String, String> weighing = new LinkedHashMap<>();
        weighing.put("Type", "Weighed");
        weighing.put("Result", "41.5");
        // Each map is one event, and its keys print next to their values, as in "Result 41.5".
        report.addEventsTable(Arrays.asList(weighing));
        report.addSeparator();
        report.addParagraph("Sheep's Offspring");
        report.addOffspringTable(new String[]{"Tag", "Name", "Gender", "Stage", "D.O.B"}, sheep.getSheepChildren("E1", "FEMALE"));
        report.addWebsiteLink();
        report.closeDocument();
        report.openReport(activity);

        assertHasAll(Pdfs.text(pdf), "Sheep Details", "General Details", "Tag No E1", "Breed Merino", "Events",
                "Weighed", "Result 41.5", "Sheep's Offspring", "L1 Lulu Female Lamb Jan 01, 2024", "page 1");
        assertTrue(Pdfs.lastFileName(context).startsWith("Sheep_Details_E1_"));
        assertOpenedInViewer();
    }

    /**
     * The tag goes to setNickname, the name to setMicrochip, and stage, second stage and mother
     * tag to setFood, setMedication and setNotes; each sheep is born 2024-01-01, has owner
     * "active" and 52.5, and carries NOT_SYNCED.
     */
    private Animal sheep(String tag, String name, String gender, String stage, String secondStage, String motherTag, Breed breed) {
        Animal a = new Animal();
        a.setNickname(tag);
        a.setMicrochip(name);
        a.setCoat("2024-01-01");
        a.setSex(gender);
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood(stage);
        a.setMedication(secondStage);
        a.setNotes(motherTag);
        a.setBreed(breed);
        a.setHeight(52.5f);
        a.setName("NOT_SYNCED");
        sheep.addRecord(a, INSERT);
        return a;
    }

    /** Stores an event as the event form does; fields gives the type's own fields. */
    private void event(Animal animal, String date, String type, String notes, Consumer<Transaction> fields) {
        // The date is stored through setTitle and the type through setDescription.
        Transaction t = new Transaction();
        t.setAnimal(animal);
        t.setTitle(date);
        t.setDescription(type);
        t.setNotes(notes);
        t.setSyncStatus("NOT_SYNCED");
        // The lambda runs after the common fields are set, so it can override any of them before
        // the insert.
        fields.accept(t);
        events.addRecord(t, INSERT);
    }

    /**
     * type is CATEGORY with a label or SHEEP with an animal, and the other argument is null; the
     * date goes through setNote.
     */
    private void income(String date, String type, double amount, Label category, Animal animal) {
        Holding h = new Holding();
        h.setQuantity(amount);
        h.setNote(date);
        h.setExchange("");
        h.setSummary(type);
        h.setUnit("");
        h.setLabel(category);
        h.setAnimal(animal);
        h.setName("NOT_SYNCED");
        h.setRatio(1);
        IncomeAdapter.getInstance().addRecord(h, INSERT);
    }

    /**
     * Same pattern for expenses: the date goes through setLocation and the type through setSerial.
     */
    private void expense(String date, String type, double amount, ExpenseCategory category) {
        Asset e = new Asset();
        e.setPrice(amount);
        e.setLocation(date);
        e.setVendor("");
        e.setSerial(type);
        e.setBarcode("");
        e.setCategory(category);
        e.setName("NOT_SYNCED");
        e.setDepreciation(1);
        ExpenseAdapter.getInstance().addRecord(e, INSERT);
    }

    /** The extractor joins table cells with or without spaces, so white space is left out. */
    private static void assertHasAll(String text, String... parts) {
        // Fails on the first missing part, and the message prints the whole extracted text.
        for (String part : parts) {
            // Example: "E1 41.5 spring weighing" is compared as "E141.5springweighing".
            assertTrue("PDF lacks \"" + part + "\" in:\n" + text,
                    text.replaceAll("\\s", "").contains(part.replaceAll("\\s", "")));
        }
    }

    private void assertOpenedInViewer() {
        // Takes the next intent started from activity off the queue, so each report's viewer
        // intent is checked once.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The intent must be a view of type application/pdf.
        assertEquals("application/pdf", viewer.getType());
    }
}
