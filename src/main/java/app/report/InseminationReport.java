/*
 * Builds a landscape A4 PDF of ewe insemination data with OpenPDF and hands it to a PDF viewer.
 * generatePdf has to run first: it picks the output target through createOutputFile, then creates
 * the Document and PdfWriter and opens the document. The add methods then append a logo, a title
 * block, paragraphs and tables to that open document, and they share the content field as their
 * working paragraph. closeDocument finishes the PDF, and openReport starts a viewer for whichever
 * target was created: a MediaStore Downloads entry on Android 10 and later, or a file in the
 * public Downloads folder on older versions. Calls made before generatePdf find document and
 * writer null.
 */
package app.report;

import app.sheep.model.EventType;

import app.util.DocumentSettings;
import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;

import java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

public class InseminationReport {

    private Context context;
    /**
     * Set only on the pre-Android-10 path of createOutputFile; openReport checks it first to
     * choose the file-based branch.
     */
    private File reportFile;
    private Document document;
    PdfWriter writer;
    /**
     * Working paragraph shared by the add methods; every method except addElement replaces it
     * before use, so addElement needs one of them to have set it first.
     */
    private Paragraph content;
    /**
     * Stream into the MediaStore entry on Android 10 and later; PdfWriter writes through it and
     * openReport closes it after handing the URI to a viewer.
     */
    OutputStream outputStream;
    /**
     * Content URI of the Downloads entry; it stays null below Android 10, where reportFile is used
     * instead.
     */
    Uri outputUri;
    /**
     * Style 1 is iText's bold constant, so all five fonts are bold Times Roman, and only the date
     * font is coloured (red).
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 20, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font labelFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);

    /**
     * Adapter singletons used by addInseminationTable to read sheep rows and their events.
     */
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    EventAdapter eventAdapter = EventAdapter.getInstance();

    /**
     * Only stores the context; no file or document exists until generatePdf runs.
     */
    public InseminationReport(Context context) {
        this.context = context;
    }

    /**
     * Chooses the storage route by API level. From Android 10 (Q) the report goes through
     * MediaStore into Downloads/My_Sheep_Manager and is written through a stream. Before that, a
     * File in the public Downloads folder is built here and written later by generatePdf.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String reportName = "Insemination_Report_" + SheepUtils.generateUniqueId() + ".pdf";
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, reportName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Sheep_Manager");
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // requireNonNull throws NullPointerException if insert returned null; only
                // FileNotFoundException is caught here.
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File parentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                    "My_Sheep_Manager");
            if (!parentDirectory.exists()) {
                // mkdir creates just this one directory level under the public Downloads folder.
                parentDirectory.mkdir();
            }
            String reportName = "Insemination_Report_" + SheepUtils.generateUniqueId() + ".pdf";
            // Only the path is built here; the file itself appears when generatePdf opens a
            // FileOutputStream on it.
            reportFile = new File(parentDirectory, reportName);
        }
    }

    /**
     * Click handler for the positive button: cancelling dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the dialog's show listener because getButton returns the button only once the
     * dialog is shown. It paints the positive button in the theme's primary colour and gives it
     * wrap-content size with 20-pixel side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialogInterface) {
        Button okayBtn = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        okayBtn.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        okayBtn.setLayoutParams(params);
    }

    /**
     * Shown by openReport when no installed app can view PDFs, so the user still learns the report
     * was generated; the message resource goes through SheepUtils.fromHtml first.
     */
    private void showReadyDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String title = activity.getString(R.string.title_report_generated);
        builder.setTitle(title);
        builder.setMessage(SheepUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (DialogInterface.OnClickListener) (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleDialogButton(activity, dialogInterface));
        dialog.show();
    }

    //setParagraph alignment
    public void addElement(Paragraph pr) {
        // Alignment 1 is iText's centre constant, so every element added through here is centred
        // inside content.
        pr.setAlignment(1);
        content.add(pr);
    }

    /**
     * Adds the centred logo.
     */
    public void addLogo() {
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_logo_report);
            // The cast assumes a bitmap drawable; any other drawable type throws
            // ClassCastException, which the catch only logs, and the report continues without a
            // logo.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Image.getInstance needs encoded image bytes rather than a Bitmap, so the bitmap is
            // re-encoded as PNG; PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            Image logo = Image.getInstance(imageBytes);
            logo.setAlignment(1);
            document.add(logo);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }

    }

    /**
     * Adds title, subject and author metadata to the PDF. Unlike the other add methods it has no
     * try/catch, so calling it before generatePdf throws.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Replaces content with a left-aligned body paragraph.
     */
    public void addParagraph(String text) {
        try {
            content = new Paragraph(text, bodyFont);
            // Five points of spacing above and below keep consecutive paragraphs apart.
            content.setSpacingBefore(5);
            content.setSpacingAfter(5);
            content.setAlignment(0);
            document.add(content);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addWebsiteLink() {
        try {
            Phrase linkTextChunk = new Phrase("www.farm-records.example");
            // Draws the phrase straight onto the page canvas, centred (alignment 1) on x=110, y=30
            // points from the lower-left corner with no rotation. It therefore sits near the
            // bottom of the current page, outside the normal text flow, and it needs writer from
            // generatePdf.
            ColumnText.showTextAligned(writer.getDirectContent(), 1,
                    linkTextChunk, (110), (30), 0);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds one container paragraph holding three centred lines: the title, the subtitle, and
     * "Date: " plus the date in red. It is then added with 30 points of space above.
     */
    public void addTitle(String title, String subtitle, String date) {
        try {
            content = new Paragraph();
            addElement(new Paragraph(title, titleFont));
            addElement(new Paragraph(subtitle, subtitleFont));
            addElement(new Paragraph("Date: " + date, dateFont));
            content.setSpacingBefore(30);
            document.add(content);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Picks the branch by which target createOutputFile set: reportFile before Android 10,
     * outputUri otherwise. When neither is set, nothing happens.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // Other apps cannot be given a file: URI, so FileProvider turns the file into a
                // content URI under the authority packageName + ".provider". That provider must be
                // declared by the app for this call to succeed.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", reportFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Grants the chosen viewer temporary read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReadyDialog(activity);
                }
            } else {
                // Reached when the file was never written, for example when the FileOutputStream
                // in generatePdf could not be opened for lack of storage permission.
                Toast.makeText(activity.getApplicationContext(),
                        "No file found! Check if the app is granted storage permission under device settings!",
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else if (outputUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // Both branches close the MediaStore stream once the viewer intent has been
                    // attempted, whether or not a viewer started.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showReadyDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    public void closeDocument() {
        // Closing writes out the remaining PDF structure; the document accepts no further elements
        // afterwards.
        document.close();
    }

    /**
     * Lists active lactating or non-lactating female ewes whose last birth was at least 60 days
     * ago, with insemination and abortion counts over the period for
     * SheepUtils.getDateRangeForPeriod(12), the 12 months the screen counts. headers must have
     * exactly five entries to match columnWidths and the five data values; more entries index past
     * the data array.
     */
    public void addInseminationTable(String[] headers) {
        Cursor cursor = null;
        try {
            // The widths are relative. Out of 80 units the five columns get 12.5%, 25%, 12.5%,
            // 12.5% and 37.5% of the page width. setWidths rejects an array whose length differs
            // from headers.length, and the catch then logs the error and adds no table.
            float[] columnWidths = new float[]{10f, 20f, 10f, 10f, 30f};
            content = new Paragraph();
            content.setFont(bodyFont);
            PdfPTable dataTable = new PdfPTable(headers.length);
            dataTable.setWidthPercentage((100));
            dataTable.setSpacingBefore(20);
            dataTable.setWidths(columnWidths);
            //Setting the column header
            for (String header : headers) {
                PdfPCell cellHeader = new PdfPCell(new Phrase(header, subtitleFont));
                cellHeader.setPadding(4);
                cellHeader.setBackgroundColor(Color.LIGHT_GRAY);
                cellHeader.setVerticalAlignment(0);
                dataTable.addCell(cellHeader);
            }

            // period[0] and period[1] bound both event counts below.
            String[] period = SheepUtils.getDateRangeForPeriod(12);

            // Each row matching the filter is checked against the time since its latest birth
            // before it is listed.
            cursor = sheepAdapter.fetchAllRecords("status = 'active' and stage = 'ewe' and second_stage in ('lactating', 'non_lactating') and gender ='FEMALE'");

            while (cursor.moveToNext()) {
                final String sheepUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                final String birthDate = eventAdapter.getLatestBirthDate(sheepUid);
                final long daysSinceBirth = SheepUtils.getDaysSinceDate(birthDate);
                // A ewe whose latest birth was 59 days ago is skipped, while one at exactly 60
                // days is listed.
                if (daysSinceBirth >= 60L) {
                    // A second cursor reads the tag number and name for this uid. When getSheep
                    // returns null, both columns print as empty strings, and the cursor is closed
                    // straight after reading.
                    Cursor cur = sheepAdapter.getSheep(sheepUid);
                    String tagNo = "";
                    String name = "";
                    if (cur != null) {
                        tagNo = cur.getString(cur.getColumnIndexOrThrow("tag_no"));
                        name = cur.getString(cur.getColumnIndexOrThrow("name"));
                    }
                    SheepUtils.closeCursor(cur);

                    // Both counts cover only events of the named type between the two period
                    // bounds.
                    int inseminated = eventAdapter.getAllByCattleCount(sheepUid, EventType.INSEMINATED.name(), period[0], period[1]);
                    int aborted = eventAdapter.getAllByCattleCount(sheepUid, EventType.ABORTED_PREGNANCY.name(), period[0], period[1]);
                    String[] data = new String[]{tagNo, name, "" + inseminated,
                            "" + aborted, SheepUtils.getBreedingAdvice(inseminated, aborted)};


                    //Display data cell
                    for (int i = 0; i < headers.length; i++) {

                        PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                        cell.setVerticalAlignment(0);
                        cell.setPadding(4);
                        //add these data cells to the columns
                        dataTable.addCell(cell);

                    }
                }
            }
            //Adding the tables to the document
            content.add(dataTable);
            // The table is added only after all rows are built, so an exception mid-loop leaves no
            // partial table in the document.
            document.add(content);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        } finally {
            // Closes the outer sheep cursor on success and on failure alike.
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Writes one row per record in the caller's cursor with equal-width columns, because no widths
     * are set. The cursor must have the columns tag_no, name_of_technician, semen, notes, date and
     * return_date; a missing one throws inside the try, and then no table is added. The cursor is
     * closed here in every case, so the caller must not reuse it. headers may have at most six
     * entries, matching the data array.
     */
    public void addInseminationRecords(String[] headers, Cursor cursor) {

        try {
            content = new Paragraph();
            content.setFont(bodyFont);
            PdfPTable dataTable = new PdfPTable(headers.length);
            dataTable.setWidthPercentage((100));
            dataTable.setSpacingBefore(20);
            //Setting the column header
            for (String header : headers) {
                PdfPCell cellHeader = new PdfPCell(new Phrase(header, subtitleFont));
                cellHeader.setPadding(4);
                cellHeader.setBackgroundColor(Color.LIGHT_GRAY);
                cellHeader.setVerticalAlignment(0);
                dataTable.addCell(cellHeader);
            }
            //Display data cell
            while (cursor.moveToNext()) {
                final String tagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));

                final String technician = cursor.getString(cursor.getColumnIndexOrThrow("name_of_technician"));

                final String semen = cursor.getString(cursor.getColumnIndexOrThrow("semen"));

                final String comments = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                final String inseminatedOn = cursor.getString(cursor.getColumnIndexOrThrow("date"));

                String expectedDueOn = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));

                // When return_date is blank, the due date is derived from the insemination date by
                // SheepUtils.getExpectedDueDate instead.
                if (SheepUtils.isBlank(expectedDueOn)) {
                    expectedDueOn = SheepUtils.getExpectedDueDate(inseminatedOn);
                }

                // Column order: tag, insemination date, semen, technician, due date, notes. Both
                // dates pass through formatShortDate.
                String[] data = new String[]{tagNo, SheepUtils.formatShortDate(inseminatedOn), semen, technician, SheepUtils.formatShortDate(expectedDueOn), comments};
                for (int i = 0; i < headers.length; i++) {

                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setVerticalAlignment(0);
                    cell.setPadding(4);
                    //add these data cells to the columns
                    dataTable.addCell(cell);

                }
            }
            //Adding the tables to the document
            content.add(dataTable);
            document.add(content);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        } finally {
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Must run before any add method. It creates the output target, builds a landscape A4
     * document, and attaches the writer to either the MediaStore stream or a new FileOutputStream
     * on reportFile. It then registers DocumentSettings for page events and opens the document.
     * createOutputFile sits outside the try, so its exceptions reach the caller, while failures of
     * the writer or of open are only logged.
     */
    public void generatePdf() {
        createOutputFile();
        try {
            document = new Document(PageSize.A4.rotate());
            DocumentSettings documentSettings = new DocumentSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                writer = PdfWriter.getInstance(document, outputStream);
            } else {
                writer = PdfWriter.getInstance(document, new FileOutputStream(reportFile));
            }
            // Page events are registered before open so that they also apply to the first page.
            writer.setPageEvent(documentSettings);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }
}
