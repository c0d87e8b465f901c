/*
 * Builds a PDF weight report on A4 pages and writes it to a "My_Sheep_Manager" folder under the
 * public Downloads directory, then hands the finished file to a PDF viewer. Callers set the label,
 * call generate to pick the output target and open the Document, append content with the add
 * methods, call closeDocument, and finally openReport. On Android Q and later the output is a
 * MediaStore Downloads entry held in outputUri and outputStream; on older versions it is the plain
 * file in reportFile, and openReport uses whichever of the two is set. The paragraph field is
 * shared: each title or table method replaces it, fills it, then adds it to the document.
 */
package app.lansatix;

import app.model.Animal;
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
import android.view.ViewGroup;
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

public class LansaTixGenerator {
    /**
     * Assigned in generate; addWebsiteLink draws on its direct content, so it needs generate to
     * have run.
     */
    PdfWriter writer;
    protected Document document;
    /**
     * Opened only on Android Q and later; it is the sink PdfWriter writes to, and openReport
     * closes it.
     */
    OutputStream outputStream;
    /**
     * Non-null only on Q and later, and only if the MediaStore insert succeeded; openReport falls
     * back to this when reportFile is null.
     */
    Uri outputUri;
    SheepAdapter sheepAdapter;
    EventAdapter eventAdapter;
    /**
     * Used for the content resolver, drawable resources and the FileProvider authority, so it must
     * outlive the report.
     */
    private Context context;

    /**
     * Goes into the output file name; if setReportLabel was never called, string concatenation
     * inserts the text "null".
     */
    private String reportLabel;
    /**
     * Protected so subclasses can name other report kinds; it prefixes every generated file name.
     */
    protected String filePrefix = "Weight_Report_";
    /**
     * Set only below Android Q; openReport checks it first to decide which output path was used.
     */
    private File reportFile;
    /**
     * Current container for grouped content; addTitle, addParagraph and the table methods each
     * assign a new one, and addElement appends to whatever is current.
     */
    protected Paragraph paragraph;
    private Font titleFont;
    private Font dateFont;
    protected Font headerFont;
    protected Font bodyFont;
    private Font smallFont;
    private Font highlightFont;

    public LansaTixGenerator(Context context) {
        // All fonts are bold Times Roman, sized 14 to 20 points; only dateFont and highlightFont
        // are red.
        titleFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD);
        bodyFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD);
        headerFont = new Font(Font.TIMES_ROMAN, 17, Font.BOLD);
        smallFont = new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
        dateFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD, Color.RED);
        highlightFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD, Color.RED);
        sheepAdapter = SheepAdapter.getInstance();
        eventAdapter = EventAdapter.getInstance();
        this.context = context;
    }

    /**
     * Returns "-" for the first weighing (no previous date); otherwise weight change divided by
     * days elapsed. Example: 40 kg then 45 kg ten days later gives 5 / 10 = 0.5, formatted by
     * formatNumber.
     */
    private String averageDailyGain(String previousDateOut, String dateOut, float previousWeight, float weight) {
        String averageDailyGain = "-";
        if (!SheepUtils.isBlank(previousDateOut)) {
            long days = SheepUtils.getDaysBetween(previousDateOut, dateOut);
            // If days between first and second weighing is 0, then set it to 1
            if (days <= 0) days = 1;
            // Because days is at least 1 here, two weighings on the same day yield the whole
            // difference instead of a float division by zero producing Infinity or NaN.
            float adg = (weight - previousWeight) / days;
            averageDailyGain = SheepUtils.formatNumber(adg);
        }
        return averageDailyGain;
    }

    private void prepareOutputFile() {
        // Q and later use scoped storage through MediaStore; older versions write a File directly,
        // which relies on external storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The unique id keeps repeated reports with the same label from colliding on the
            // display name.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePrefix + reportLabel + "_" +
                    SheepUtils.generateUniqueId() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Sheep_Manager");

            // Inserting the row creates the Downloads entry; the PDF bytes arrive later through
            // the stream opened below.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null insert result throws NullPointerException, which the
                // FileNotFoundException catch below does not handle, so it propagates out of
                // generate.
                Objects.requireNonNull(outputUri);
                outputStream = resolver.openOutputStream(outputUri);
            } catch (FileNotFoundException e) {
                // If opening fails, outputStream stays null and generate's PdfWriter setup fails
                // and is logged there.
                e.printStackTrace();
            }
        } else {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString(), "My_Sheep_Manager");
            // mkdir creates only the last directory level, so the public Downloads directory
            // itself has to exist already.
            if (!folder.exists()) folder.mkdir();

            // Only the path is built here; the file is created when generate opens a
            // FileOutputStream on it.
            reportFile = new File(folder, filePrefix + reportLabel + "_" + SheepUtils.generateUniqueId() + ".pdf");
        }
    }

    /**
     * Ignores which; every button press just cancels the dialog.
     */
    private static void dismissDialog(final DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Called from the show listener because the positive button is available once the dialog is
     * shown; margins are 20 pixels on each side.
     */
    private static void styleDialogButtons(Activity activity, final DialogInterface dialogInterface) {
        Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        b.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        b.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        b.setLayoutParams(layoutParams);
    }

    /**
     * Fallback when no installed app can open a PDF; the dialog is cancelable and its message is
     * rendered from an HTML string resource.
     */
    private void showReportGeneratedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(SheepUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.okay, (dialog, which) -> dismissDialog(dialog, which));

        AlertDialog alert11 = builder.create();
        alert11.setOnShowListener(dialogInterface -> styleDialogButtons(activity, dialogInterface));
        alert11.show();
    }

    public void addElement(Paragraph element) {
        // Alignment 1 centres the line; this appends to the current paragraph, so the paragraph
        // field must already have been assigned, as addTitle does.
        element.setAlignment(1);
        paragraph.add(element);
    }

    /**
     * Requires the drawable to be a BitmapDrawable, otherwise the cast fails and is only logged.
     */
    public void addLogo() {
        try {
            // The cast below needs a bitmap resource; a vector or other drawable type makes it
            // throw, which is only logged.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_logo_report);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the bytes are re-read by
            // the PDF library as an image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image img = Image.getInstance(stream.toByteArray());
            img.setAlignment(1);
            // Added directly to the document flow, so the logo appears wherever this call falls
            // among the other add calls.
            document.add(img);
        } catch (Exception ex) {
            Log.e("addParagraph", ex.toString());
        }
    }

    /**
     * Writes the PDF metadata fields shown in a viewer's document properties, not page content.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    public void addParagraph(String txt) {
        try {
            // Uses headerFont, left alignment (0) and 5 points of spacing above and below; an
            // empty string just adds vertical space.
            paragraph = new Paragraph(txt, headerFont);
            paragraph.setSpacingBefore(5f);
            paragraph.setSpacingAfter(5f);
            paragraph.setAlignment(0);
            document.add(paragraph);
        } catch (Exception ex) {
            Log.e("addParagraph", ex.toString());
        }
    }

    public void addWebsiteLink() {
        try {
            // Drawn at fixed page coordinates (x 110, y 30 points from the bottom-left), centred
            // on x and unrotated, outside the normal flow, so it appears only on the page current
            // at the time of the call.
            ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("www.sheepfarm.example"), 110f, 30f, 0f);
        } catch (Exception ex) {
            Log.e("addParagraph", ex.toString());
        }
    }

    public void addTitle(String name, String species, String datetime) {
        try {
            // A fresh container collects the three centred lines so that the 30-point spacing
            // applies to the whole title block.
            paragraph = new Paragraph();
            addElement(new Paragraph(name, titleFont));
            addElement(new Paragraph(species, bodyFont));
            addElement(new Paragraph("Date: " + datetime, dateFont));
            paragraph.setSpacingBefore(30f);
            document.add(paragraph);
        } catch (Exception ex) {
            Log.e("addTitle", ex.toString());
        }
    }

    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // The authority is the package name plus ".provider", which has to match the
                // provider declared in the app manifest.
                Uri reportUri = FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", reportFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the external viewer open a URI this app owns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(reportUri, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportGeneratedDialog(activity);
                }
            } else {
                // The file is missing when generate failed to create it, most often because
                // storage permission was denied.
                Toast.makeText(activity.getApplicationContext(), "No file found! Check if the app is granted storage permission under device settings!", Toast.LENGTH_LONG).show();
            }
        } else if (outputUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // The stream is closed whether or not a viewer was found, so openReport should
                    // be the last call on this generator.
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showReportGeneratedDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void closeDocument() {
        // Closing finishes and flushes the PDF; it has to happen before openReport so the viewer
        // receives a complete file.
        document.close();
    }

    /**
     * Adds a four-column list with a grey header row, then one row per cursor record from its
     * tag_no, name, gender and stage columns; the cursor is closed on success and on failure.
     */
    public void addSimpleTable(String[] headerCells, Cursor cursor) {
        try {
            // headerCells must have exactly four entries: setWidths rejects an array of another
            // length, and the row loop indexes a four-element values array.
            float[] columnWidths = new float[]{15f, 25f, 10f, 10f};

            paragraph = new Paragraph();
            paragraph.setFont(headerFont);
            PdfPTable table = new PdfPTable(headerCells.length);
            table.setWidthPercentage(100f);
            table.setWidths(columnWidths);
            table.setSpacingBefore(20);

            int index = 0;

            while (index < headerCells.length) {
                PdfPCell pdfCell = new PdfPCell(new Phrase(headerCells[index], bodyFont));
                pdfCell.setPadding(4f);
                pdfCell.setBackgroundColor(Color.LIGHT_GRAY);
                pdfCell.setVerticalAlignment(0);
                table.addCell(pdfCell);
                index++;
            }

            // Iterates from the cursor's current position, so a fresh cursor (positioned before
            // the first row) yields every record.
            while (cursor.moveToNext()) {
                String gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
                // Any gender other than exactly "MALE", including null, is shown as Female.
                String[] values = new String[]{
                        cursor.getString(cursor.getColumnIndexOrThrow("tag_no")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        "MALE".equals(gender) ? "Male" : "Female",
                        cursor.getString(cursor.getColumnIndexOrThrow("stage"))
                };

                // Insert row values into table cells
                int cellIndex = 0;
                while (cellIndex < headerCells.length) {
                    PdfPCell pdfCell = new PdfPCell(new Phrase(values[cellIndex]));
                    pdfCell.setVerticalAlignment(0);
                    pdfCell.setPadding(4f);
                    table.addCell(pdfCell);
                    cellIndex++;
                }
            }

            paragraph.add(table);
            document.add(paragraph);
            SheepUtils.closeCursor(cursor);
        } catch (Exception ex) {
            Log.e("createTable", ex.toString());
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Builds a six-column growth table for one animal from a cursor of weighings, each row
     * comparing a weighing with the one before it, so the cursor's row order decides what each
     * gain means.
     */
    public void addGrowthTable(String[] columnHeaders, Cursor cursor, Animal animal) {
        try {
            // Relative widths for six columns; columnHeaders must have six entries to match these
            // widths and the values array below.
            float[] columnWidths = new float[]{12f, 23f, 8f, 8f, 10f, 10f};

            paragraph = new Paragraph();
            paragraph.setFont(headerFont);
            PdfPTable table = new PdfPTable(columnHeaders.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            table.setWidths(columnWidths);

            int index = 0;

            while (index < columnHeaders.length) {
                PdfPCell pdfCell = new PdfPCell(new Phrase(columnHeaders[index], bodyFont));
                pdfCell.setPadding(4f);
                pdfCell.setBackgroundColor(Color.LIGHT_GRAY);
                pdfCell.setVerticalAlignment(0);
                table.addCell(pdfCell);
                index++;
            }

            // Empty until the first row is processed, which makes the first row's days-passed and
            // daily-gain cells "-".
            String previousDateOut = "";

            // Sentinel meaning no previous weighing; the first row shows "-" for gain. Example:
            // rows 40 kg then 45 kg ten days later give gain 5, days 10 and daily gain 0.5 on the
            // second row.
            float previousWeight = -10000000f;

            while (cursor.moveToNext()) {
                String dateOut = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                float weightOut = cursor.getFloat(cursor.getColumnIndexOrThrow("weighed_result"));
                // Age is measured from animal.getCoat() to the weighing date.
                String age = SheepUtils.getDurationBetween(animal.getCoat(), dateOut);
                String averageDailyGain = averageDailyGain(previousDateOut, dateOut, previousWeight, weightOut);

                String[] values = new String[]{
                        SheepUtils.formatShortDate(cursor.getString(cursor.getColumnIndexOrThrow("date"))),
                        age,
                        SheepUtils.formatNumber(weightOut) + "",
                        previousWeight == -10000000f ? "-" : SheepUtils.formatNumber(weightOut - previousWeight),
                        SheepUtils.isBlank(previousDateOut) ? "-" : (SheepUtils.getDaysBetween(previousDateOut, dateOut)) + "",
                        averageDailyGain
                };

                // Insert row values into table cells
                int cellIndex = 0;

                while (cellIndex < columnHeaders.length) {
                    PdfPCell pdfCell;

                    // Column 5 is average daily gain. A negative value means a loss and uses
                    // highlightFont.
                    if (cellIndex == 5) {
                        // If cell is for average daily gain and is negative, let's highlighting the entry by changing the color of the text
                        if (!"-".equals(averageDailyGain) && averageDailyGain.contains("-")) {
                            pdfCell = new PdfPCell(new Phrase(values[cellIndex], highlightFont));
                        } else {
                            pdfCell = new PdfPCell(new Phrase(values[cellIndex]));
                        }
                    } else {
                        pdfCell = new PdfPCell(new Phrase(values[cellIndex]));
                    }

                    pdfCell.setVerticalAlignment(0);
                    pdfCell.setPadding(4f);
                    table.addCell(pdfCell);
                    cellIndex++;
                }

                // Save date out and scale out for calculating average daily gain
                previousDateOut = dateOut;
                previousWeight = weightOut;
            }

            paragraph.add(table);

            document.add(paragraph);
            SheepUtils.closeCursor(cursor);
        } catch (Exception ex) {
            Log.e("createTable", ex.toString());
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Loads the sheep and its weighings between startDate and endDate itself, then renders the
     * same six columns as addGrowthTable under a "Sheep:" banner row, with age measured from the
     * sheep's dob column.
     */
    public void addSheepWeightTable(String sheepUid, String startDate, String endDate) {
        Cursor animalCursor = null;
        Cursor weightCursor = null;
        try {
            float[] columnWidths = new float[]{12f, 23f, 8f, 8f, 10f, 10f};
            String[] headerCells = new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"};

            // Adding a space at the top
            addParagraph("");

            paragraph = new Paragraph();
            paragraph.setFont(headerFont);
            PdfPTable table = new PdfPTable(headerCells.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            table.setWidths(columnWidths);

            // Feeding cursor
            animalCursor = sheepAdapter.getSheep(sheepUid);

            PdfPCell pdfCell = new PdfPCell(new Phrase("Sheep:", bodyFont));
            pdfCell.setColspan(1);
            pdfCell.setBackgroundColor(Color.LIGHT_GRAY);
            pdfCell.setMinimumHeight(30f);
            pdfCell.setVerticalAlignment(0);
            pdfCell.setPadding(4f);
            table.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(SheepUtils.formatTagAndName(animalCursor.getString(animalCursor.getColumnIndexOrThrow("tag_no")),
                    animalCursor.getString(animalCursor.getColumnIndexOrThrow("name"))), bodyFont));
            // Spans the remaining five columns so the banner row fills exactly one six-cell row.
            pdfCell.setColspan(headerCells.length - 1);
            pdfCell.setMinimumHeight(30f);
            pdfCell.setVerticalAlignment(0);
            pdfCell.setPadding(4f);
            table.addCell(pdfCell);

            int index = 0;

            // Unlike the other tables, these header cells get no grey background.
            while (index < headerCells.length) {
                pdfCell = new PdfPCell(new Phrase(headerCells[index], bodyFont));
                pdfCell.setPadding(4f);
                pdfCell.setVerticalAlignment(0);
                table.addCell(pdfCell);
                index++;
            }

            // The report's date range is applied here; weighings outside it never reach the gain
            // calculations.
            weightCursor = eventAdapter.getAllWeighedBySheep(sheepUid, startDate, endDate);

            String previousDateOut = "";

            float previousWeight = -10000000f;

            while (weightCursor.moveToNext()) {
                String dateOut = weightCursor.getString(weightCursor.getColumnIndexOrThrow("date"));
                float weightOut = weightCursor.getFloat(weightCursor.getColumnIndexOrThrow("weighed_result"));
                String age = SheepUtils.getDurationBetween(animalCursor.getString(animalCursor.getColumnIndexOrThrow("dob")), dateOut);
                String averageDailyGain = averageDailyGain(previousDateOut, dateOut, previousWeight, weightOut);

                String[] values = new String[]{
                        SheepUtils.formatShortDate(weightCursor.getString(weightCursor.getColumnIndexOrThrow("date"))),
                        age,
                        SheepUtils.formatNumber(weightOut) + "",
                        previousWeight == -10000000f ? "-" : SheepUtils.formatNumber(weightOut - previousWeight),
                        SheepUtils.isBlank(previousDateOut) ? "-" : (SheepUtils.getDaysBetween(previousDateOut, dateOut)) + "",
                        averageDailyGain
                };

                // Insert row values into table cells
                int cellIndex = 0;

                while (cellIndex < headerCells.length) {
                    PdfPCell cell;

                    // The last column holds the average daily gain, the only cell that can be
                    // highlighted.
                    if (cellIndex == headerCells.length - 1) {
                        // If cell is for average daily gain and is negative, let's highlighting the entry by changing the color of the text
                        if (!"-".equals(averageDailyGain) && averageDailyGain.contains("-")) {
                            cell = new PdfPCell(new Phrase(values[cellIndex], highlightFont));
                        } else {
                            cell = new PdfPCell(new Phrase(values[cellIndex]));
                        }
                    } else {
                        cell = new PdfPCell(new Phrase(values[cellIndex]));
                    }

                    cell.setVerticalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                    cellIndex++;
                }

                // Save date out and scale out for calculating average daily gain
                previousDateOut = dateOut;
                previousWeight = weightOut;
            }

            paragraph.add(table);

            document.add(paragraph);
        } catch (Exception ex) {
            Log.e("createTable", ex.toString());
        } finally {
            // The finally block closes both cursors however the table build ended.
            SheepUtils.closeCursor(animalCursor);
            SheepUtils.closeCursor(weightCursor);
        }
    }

    /**
     * Must run after setReportLabel and before any add method, because it builds the file name and
     * opens the document they write into.
     */
    public void generate() {
        // Prepare output file
        prepareOutputFile();

        //Create Document instance.
        try {
            document = new Document(PageSize.A4);

            DocumentSettings settings = new DocumentSettings();

            // The same SDK check as prepareOutputFile guarantees that the matching target
            // (outputStream or reportFile) is the one used.
            writer = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? PdfWriter.getInstance(document, outputStream) :
                    PdfWriter.getInstance(document, new FileOutputStream(reportFile));
            // Page events are registered before open so that DocumentSettings also handles the
            // first page.
            writer.setPageEvent(settings);
            // If anything above failed, the document may exist but stay unopened; later add calls
            // then fail and are logged by their own catch blocks.
            document.open();
        } catch (Exception ex) {
            Log.e("createFile", ex.toString());
        }
    }

    /**
     * Has to be called before generate; changing it afterwards does not rename the file.
     */
    public void setReportLabel(String reportLabel) {
        this.reportLabel = reportLabel;
    }
}
