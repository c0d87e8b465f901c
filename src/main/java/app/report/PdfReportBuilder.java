/*
 * Writes a PDF report to the public Downloads folder and hands it to a viewer. createFile picks
 * the target, which is a MediaStore Uri and stream from Android Q on and a plain File below Q.
 * openDocument binds a landscape A4 Document and PdfWriter to that target, and the add methods
 * append the header, section titles, spacing, tables and footer through the shared document and
 * content fields. closeDocument finishes the PDF and showReport opens it. The calls must come in
 * that order, because every add method dereferences document and addFooter uses writer, and both
 * are set only in openDocument. Most steps catch and log their exceptions, so a failed step leaves
 * the report short instead of stopping the caller.
 */
package app.report;

import app.util.DocumentSettings;
import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Builds the flock and pregnancy reports, in the manner of ReportBuilder: create the file, open
 * the document, metadata, header, tables, footer, close, then show.
 */
public class PdfReportBuilder {

    /**
     * Used for the content resolver, the string resources and the FileProvider authority.
     */
    private final Context context;

    /**
     * Set only on the pre-Q path. showReport takes a non-null value as the sign that a plain file
     * was written.
     */
    private File outputFile;
    /**
     * Kept so that addFooter can draw on the current page's direct content after openDocument.
     */
    PdfWriter writer;
    /**
     * Set only on the Q-and-later path, and closed at the end of showReport.
     */
    OutputStream outputStream;
    /**
     * The MediaStore entry on the Q-and-later path. showReport uses it when outputFile is null.
     */
    Uri outputUri;

    /**
     * Created in openDocument. Every add method and closeDocument dereference it.
     */
    private Document document;
    /**
     * Holds only the paragraph most recently added. Each add method replaces it, so it carries no
     * state from one call to the next.
     */
    private Paragraph content;

    private final Font titleFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD);
    private final Font subtitleFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD);
    /**
     * Used for table rows and for the blank spacing line.
     */
    private final Font bodyFont = new Font(Font.TIMES_ROMAN, 13, Font.NORMAL);
    /**
     * Used only for the date line in addHeader.
     */
    private final Font dateFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD, Color.RED);

    public PdfReportBuilder(Context context) {
        this.context = context;
    }

    /**
     * From Android Q on, the file is registered in MediaStore Downloads under My_Sheep_Manager;
     * below Q a plain file in the public Downloads folder is used.
     */
    public void createFile(String reportName) {
        // The generated id keeps two reports with the same reportName from sharing a file name.
        String fileName = reportName + "_" + SheepUtils.generateUniqueId() + ".pdf";
        // From Q on, writing into public storage goes through MediaStore. The entry is inserted
        // and its stream is opened here, so openDocument has nothing left to create on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            // RELATIVE_PATH puts the file in Downloads/My_Sheep_Manager, the same folder that the
            // pre-Q branch builds by hand.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Sheep_Manager");
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null Uri from a failed insert throws NullPointerException out of createFile.
                // Only a FileNotFoundException from opening the stream is caught and printed, and
                // that leaves outputStream null.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString(), "My_Sheep_Manager");
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // shows up later, when openDocument's FileOutputStream fails and the error is logged.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // Only the path is fixed here. The file itself comes into being when openDocument
            // opens a FileOutputStream on it.
            outputFile = new File(directory, fileName);
        }
    }

    /**
     * Opens a landscape document on the target createFile prepared; DocumentSettings prints the
     * page labels.
     */
    public void openDocument() {
        try {
            // rotate swaps A4's width and height, which gives a landscape page for the wide
            // tables.
            document = new Document(PageSize.A4.rotate());
            // Repeats createFile's SDK test, so both methods must use the same test. It takes the
            // MediaStore stream from Q on and a new FileOutputStream on outputFile below Q.
            writer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    PdfWriter.getInstance(document, outputStream) :
                    PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            // The page event is registered before document.open so that its callbacks run from the
            // first page on.
            writer.setPageEvent(new DocumentSettings());
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Must be called after openDocument, because document is null until then and nothing here
     * catches the resulting exception.
     */
    public void addMetaData(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Farm, report line and date, centred in one block; the date is prefixed with "Date: ".
     */
    public void addHeader(String title, String subtitle, String date) {
        try {
            content = new Paragraph();
            for (Paragraph line : new Paragraph[]{new Paragraph(title, titleFont),
                    new Paragraph(subtitle, subtitleFont), new Paragraph("Date: " + date, dateFont)}) {
                // Alignment 1 is iText's centre value. Each line is centred on its own before the
                // three lines are added to one block.
                line.setAlignment(1);
                content.add(line);
            }
            // The 30 points of spacing go above the whole block, not above each line.
            content.setSpacingBefore(30);
            document.add(content);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * A section heading in the subtitle font, spaced 20 points below the content before it.
     */
    public void setSectionTitle(String text) {
        try {
            content = new Paragraph(text, subtitleFont);
            content.setSpacingBefore(20);
            document.add(content);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * The paragraph holds a single space, so it takes up one line at the body font's height.
     */
    public void addSpacing() {
        try {
            document.add(new Paragraph(" ", bodyFont));
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Header cells, then one label/value row per map entry in the map's order.
     */
    public void addSummaryTable(String[] headers, Map<String, String> summary) {
        // Each map entry becomes a two-cell row, so headers should have two entries. With any
        // other count, the cells wrap across rows and the columns stop lining up.
        PdfPTable table = newTable(headers);
        for (Map.Entry<String, String> entry : summary.entrySet()) {
            addRow(table, new String[]{entry.getKey(), entry.getValue()});
        }
        addTable(table);
    }

    /**
     * One row per sheep record: tag, name, gender, stage, date of birth, breed and group names,
     * source and weight. The cursor is closed when the table is built.
     */
    public void addCursorTable(String[] headers, Cursor c) {
        // Each record fills nine cells, so headers needs nine entries for the columns to line up.
        PdfPTable table = newTable(headers);
        try {
            // Reading starts from the cursor's current position, so a cursor that sits before its
            // first row is read in full. An empty cursor leaves only the header row.
            while (c.moveToNext()) {
                addRow(table, new String[]{
                        c.getString(c.getColumnIndexOrThrow("tag_no")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        SheepUtils.capitalize(c.getString(c.getColumnIndexOrThrow("gender"))),
                        SheepUtils.capitalize(c.getString(c.getColumnIndexOrThrow("stage"))),
                        SheepUtils.formatShortDate(c.getString(c.getColumnIndexOrThrow("dob"))),
                        lookupName(BreedAdapter.getInstance().getBreed(c.getString(c.getColumnIndexOrThrow("breed_id")))),
                        lookupName(GroupAdapter.getInstance().getGroup(c.getString(c.getColumnIndexOrThrow("group_id")))),
                        SheepUtils.capitalize(c.getString(c.getColumnIndexOrThrow("add_case"))),
                        SheepUtils.formatNumber(c.getFloat(c.getColumnIndexOrThrow("weight")))});
            }
        } catch (Exception e) {
            // A missing column or any other failure stops reading at that row. The rows already
            // added are kept, the cursor is still closed, and the partial table is added.
            Log.e("createTable", e.toString());
        }
        SheepUtils.closeCursor(c);
        addTable(table);
    }

    /**
     * Pregnancy rows keyed by the label strings: tag, name, delivery date, days remaining (shown
     * as a duration, "-" when none) and the father or semen.
     */
    public void addTable(String[] headers, List<Map<String, String>> records) {
        // Values are looked up by the localized label strings, so the records must be keyed with
        // the same string resources.
        PdfPTable table = newTable(headers);
        for (Map<String, String> record : records) {
            String delivery = record.get(context.getString(R.string.label_delivery_date));
            // parseLong sits outside any try block, so a missing or non-numeric value under the
            // return-date label throws out of this method.
            long remaining = Long.parseLong(record.get(context.getString(R.string.label_return_date)));
            // A remaining value of 0 or -3 shows "-", while 40 is passed to formatAgeFromDays. A
            // delivery value of "-" is shown as it is, without date formatting.
            addRow(table, new String[]{
                    record.get(context.getString(R.string.label_tag_no)),
                    record.get(context.getString(R.string.label_name)),
                    "-".equals(delivery) ? delivery : SheepUtils.formatShortDate(delivery),
                    remaining > 0 ? SheepUtils.formatAgeFromDays(remaining) : "-",
                    record.get(context.getString(R.string.label_father))});
        }
        addTable(table);
    }

    public void addFooter() {
        try {
            // Draws the text centred (alignment 1) at x 110, y 30 points, with no rotation. It
            // lands on whichever page is current, so call this before closeDocument.
            ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("www.vendor.example"), 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Must come before showReport, so that the PDF is complete when the viewer reads it.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Opens the report in a PDF viewer; without one, a dialog says the report was saved.
     */
    public void showReport(Activity activity) {
        // Starts with the MediaStore Uri and swaps in a FileProvider Uri when the pre-Q file path
        // was used.
        Uri uri = outputUri;
        if (outputFile != null) {
            // A missing file is reported with a toast, and nothing is opened.
            if (!outputFile.exists()) {
                Toast.makeText(activity.getApplicationContext(), "No file found! Check if the app is granted storage permission under device settings!", Toast.LENGTH_LONG).show();
                return;
            }
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
        }
        // Null only when the Q-and-later insert produced no entry.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving viewer read the content Uri for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.title_report_generated))
                    .setMessage(SheepUtils.fromHtml(activity.getString(R.string.message_report_generated)))
                    .setCancelable(true)
                    .setPositiveButton(R.string.okay, (dialog, which) -> dialog.cancel())
                    .show();
        }
        // The MediaStore stream is closed whether the viewer opened or the dialog was shown. On
        // the pre-Q path outputStream stays null and this step is skipped.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null cursor yields "-". A non-null cursor is read at its current row, so the adapter has
     * to return it already positioned on a row. The cursor is closed in both cases.
     */
    private String lookupName(Cursor cursor) {
        String name = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("name")) : "-";
        SheepUtils.closeCursor(cursor);
        return name;
    }

    /**
     * The column count comes from headers, and the shaded header cells fill the first row.
     */
    private PdfPTable newTable(String[] headers) {
        PdfPTable table = new PdfPTable(headers.length);
        table.setWidthPercentage(100);
        table.setSpacingBefore(20f);
        for (String header : headers) {
            PdfPCell cell = new PdfPCell(new Phrase(header, subtitleFont));
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setVerticalAlignment(0);
            cell.setPadding(4);
            table.addCell(cell);
        }
        return table;
    }

    /**
     * Cells fill the table row by row, so passing more or fewer values than there are columns
     * shifts the rows that follow.
     */
    private void addRow(PdfPTable table, String[] values) {
        for (String value : values) {
            PdfPCell cell = new PdfPCell(new Phrase(value, bodyFont));
            cell.setVerticalAlignment(0);
            cell.setPadding(4);
            table.addCell(cell);
        }
    }

    /**
     * Wrapping the table in a Paragraph lets it be added like the other content. On failure the
     * error is logged and the table is dropped.
     */
    private void addTable(PdfPTable table) {
        try {
            content = new Paragraph();
            content.add(table);
            document.add(content);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }
}
