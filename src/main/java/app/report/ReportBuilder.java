/*
 * Builds a landscape A4 PDF report and then hands it to a PDF viewer. A caller first runs
 * openDocument, which picks the output target by Android version (a MediaStore Downloads entry
 * from Android 10 on, a file in the public Downloads folder below it) and opens the document with
 * a page event attached. It then adds titles, text, the logo, the footer and record tables, and
 * ends with finishDocument, close and openReport. The document, writer, stream, URI and file
 * fields carry state between these calls, and the content field holds the paragraph most recently
 * built. Each table method turns a database cursor into a grid whose first row holds the given
 * header titles.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import java.awt.Color;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * On a given device createOutputFile sets only one of outputUri and outputFile, and openReport
 * picks its branch from whichever of them is non-null.
 */
public class ReportBuilder {

    /**
     * Supplies resources, the content resolver and the package name for the FileProvider
     * authority.
     */
    private Context context;

    /**
     * Set only below Android 10; while it stays null, openReport takes the MediaStore branch
     * instead.
     */
    private File outputFile;

    /**
     * Created in openDocument; addWebsiteFooter draws on its direct content, so the footer needs a
     * successful openDocument first.
     */
    PdfWriter writer;
    /**
     * Opened on the MediaStore entry from Android 10 on; openReport closes it after trying to
     * launch the viewer.
     */
    OutputStream outputStream;
    /**
     * Null below Android 10, and also null when the MediaStore insert returns no row.
     */
    Uri outputUri;

    /**
     * Created in openDocument. Add methods that wrap their work in try log a NullPointerException
     * if it is still null, but setDocumentInfo, finishDocument and close call it outside any try,
     * so they throw to the caller.
     */
    private Document document;
    /**
     * Replaced by every addText, addSubtitle, addTitle and table call; addContent appends to it,
     * so addContent throws NullPointerException until one of those has set it.
     */
    private Paragraph content;

    /**
     * Style 1 is bold in these Font constructors, so every font here is bold Times Roman; they
     * differ only by size (20, 15, 15, 14, 20) and the red colour of dateFont.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 20, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font captionFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);

    /**
     * Shared adapter the table methods use to turn a sheep_id into that sheep's tag number.
     */
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    /**
     * Only stores the context; no file, stream or document exists until openDocument runs.
     */
    public ReportBuilder(Context context){
        this.context = context;
    }

    /**
     * AlertDialog creates its buttons when it is shown, so this runs from the show listener;
     * before that getButton has no button to return. The new layout params replace the button's
     * own and give it 20 px side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button dialogButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        dialogButton.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));

        // Set margins
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(20, 0, 20, 0);
        dialogButton.setLayoutParams(buttonParams);
    }

    /**
     * Fallback used by openReport when no installed app can view a PDF; it tells the user the
     * report was generated and can be closed by back, outside touch or the OK button.
     */
    private void showReportDialog(Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(SheepUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        // OK cancels the dialog through the static dismissDialog.
        builder.setPositiveButton(R.string.okay, (dialog, which) -> dismissDialog(dialog, which));

        AlertDialog dialog = builder.create();

        // Styling is deferred to the show listener because the positive button only exists once
        // the dialog is on screen.
        dialog.setOnShowListener(dialogInterface -> {
            styleDialogButton(activity, dialogInterface);
        });

        dialog.show();
    }

    /**
     * Both branches name the file "Events_Report_" plus the id from SheepUtils.generateUniqueId
     * plus ".pdf", in a My_Sheep_Manager folder under Downloads. The Android 10+ branch creates
     * the entry and opens its stream here; the older branch only builds a File path, and
     * openDocument opens the stream later.
     */
    private void createOutputFile(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Define the output file name and path
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH together tell MediaStore what to call the
            // entry, how to type it and which Downloads subfolder to place it in.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Events_Report_" + SheepUtils.generateUniqueId() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Sheep_Manager");

            // Insert the new file in to the MediaStore resolver
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            // Open the output stream to write PDF data to the file
            try {
                // If insert returned null, requireNonNull throws NullPointerException, which this
                // catch does not handle; because openDocument calls createOutputFile before its
                // own try, that exception reaches openDocument's caller. On FileNotFoundException
                // only the stack trace is printed and outputStream stays null.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // Used only below Android 10, where writing to the shared Downloads folder goes
            // through a plain path rather than MediaStore.
            String documentLocation = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString();

            File directory = new File(documentLocation, "My_Sheep_Manager");

            // mkdir creates only the last folder level and its result is not checked. If the
            // folder cannot be made, FileOutputStream in openDocument fails and is logged, and
            // openReport later finds no file and shows its toast.
            if (!directory.exists()) {
                directory.mkdir();
            }

            // Only a path at this point; the file itself appears when openDocument opens a
            // FileOutputStream on it.
            outputFile = new File(directory, "Events_Report_" + SheepUtils.generateUniqueId() + ".pdf");
        }
    }

    /**
     * cancel runs any cancel listener before dismissing; none is set on the report dialog, so it
     * just closes.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Must be the first call on a builder: every other document method relies on the file target,
     * writer and document it creates.
     */
    public void openDocument(){

        createOutputFile();

        try {

            // Rotating A4 swaps width and height, giving a landscape page.
            document = new Document(PageSize.A4.rotate());

            DocumentSettings documentSettings = new DocumentSettings();

            // Picks the stream from the same version check as createOutputFile, so from Android 10
            // on it writes to the MediaStore stream and below that to a new FileOutputStream,
            // which creates the file on disk.
            writer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    PdfWriter.getInstance(document, outputStream) :
                    PdfWriter.getInstance(document, new FileOutputStream(outputFile));

            // Registered before open so the page event also applies to the first page the document
            // starts.
            writer.setPageEvent(documentSettings);

            // Open to write
            document.open();
        } catch (Exception e) {
            // Any failure is only logged; document may then exist but be unopened, and writer may
            // be null, so later calls log or throw their own errors.
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Only starts a new page; it does not close anything, so close must still be called to finish
     * the PDF.
     */
    public void finishDocument(){
        document.newPage();
    }

    /**
     * Alignment 1 centres the paragraph; it is appended to the current content paragraph and not
     * added to the document, so the caller must add content afterwards, as addTitle does.
     */
    public void addContent(Paragraph paragraph){
        paragraph.setAlignment(1);
        content.add(paragraph);
    }

    /**
     * Adds the centred logo.
     */
    public void addLogo(){
        // The drawable must be a BitmapDrawable; any other drawable type throws
        // ClassCastException, which is caught and logged, and the report then has no logo.
        try {
            Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_logo_report)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded to PNG bytes because Image.getInstance builds the PDF image
            // from a byte array; PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();

            // add image into document
            Image image = Image.getInstance(bitmapData);
            // Alignment 1 centres the image across the page width.
            image.setAlignment(1);
            document.add(image);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Writes title, subject and author into the PDF metadata; with no try around it, calling it
     * before openDocument throws NullPointerException to the caller.
     */
    public void setDocumentInfo(String title, String subject, String creator){
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(creator);
    }

    /**
     * Replaces content with a body-font paragraph, left-aligned (0) with 5 points of space above
     * and below, and adds it straight to the document.
     */
    public void addText(String text){
        try {
            content = new Paragraph(text, bodyFont);
            content.setSpacingBefore(5);
            content.setSpacingAfter(5);
            content.setAlignment(0);
            document.add(content);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Draws the phrase centred (1) on the point 110, 30 measured from the page's bottom-left
     * corner, with rotation 0. It writes to the direct canvas of the current page only, outside
     * the text flow, so it does not push other content down and shows only on the page that is
     * current when it is called.
     */
    public void addWebsiteFooter(){
        try {

            ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("www.vendor.example"), 110, 30, 0);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Same shape as addText but in the 14-point caption font, with only 2 points above and 5
     * below, so it sits closer to what precedes it.
     */
    public void addSubtitle(String subtitle){
        try {
            content = new Paragraph(subtitle, captionFont);
            content.setSpacingBefore(2);
            content.setSpacingAfter(5);
            content.setAlignment(0);
            document.add(content);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds an empty container paragraph, fills it with three centred children through addContent
     * and adds the container once, so the 30 points of spacing apply to the block as a whole. The
     * date line is shown as "Date: " followed by the given text in red.
     */
    public void addTitle(String title, String subtitle, String date){

        try {
            // Must be set before the addContent calls below, since they append to this field.
            content = new Paragraph();
            Paragraph paragraphTitle = new Paragraph(title, titleFont);
            Paragraph paragraphSubtitle = new Paragraph(subtitle, subtitleFont);
            Paragraph paragraphDate = new Paragraph("Date: " + date, dateFont);

            addContent(paragraphTitle);
            addContent(paragraphSubtitle);
            addContent(paragraphDate);

            content.setSpacingBefore(30);
            document.add(content);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Only one branch can run on a given device, because createOutputFile sets only one target. If
     * outputFile and outputUri are both null, for example after a failed MediaStore insert, the
     * method does nothing.
     */
    public void openReport(Activity activity){

        if(outputFile != null){
            if(outputFile.exists()){
                // The authority is the package name plus ".provider" and has to match a
                // FileProvider declared by the app; this local outputUri shadows the field of the
                // same name.
                Uri outputUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the viewer open a URI it has no permission of its own for.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(outputUri, "application/pdf");

                try {
                    activity.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    showReportDialog(activity);
                }

            }else{
                // Reached when the path was set but never written, such as when the folder or
                // FileOutputStream could not be created in openDocument.
                Toast.makeText(activity.getApplicationContext(), "No file found! Check if the app is granted storage permission under device settings!", Toast.LENGTH_LONG).show();
            }
        } else if (outputUri != null) {

            // The MediaStore URI is a content URI, so it goes straight into the intent with no
            // FileProvider step.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri,  "application/pdf");

            try {
                activity.startActivity(intent);
                try {
                    // The stream is closed in both outcomes of this branch, right after
                    // startActivity returns or after the dialog is shown.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (ActivityNotFoundException e){
                showReportDialog(activity);

                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes the PDF; until it runs the output is incomplete, so it belongs before openReport.
     */
    public void close(){
        document.close();
    }

    /**
     * Each table has values.length columns. Its first row holds the header titles from values, and
     * then comes one row per cursor record. itemValues must have at least values.length entries:
     * here 3, so passing 4 titles throws ArrayIndexOutOfBoundsException. The catch then logs it
     * and the table is not added. The cursor is closed whether or not the table is built.
     */
    public void addNotesTable(String[] values, Cursor c){

        // The table is built into a fresh content paragraph and added once at the end, so an
        // exception on any row drops the whole table, which the catch only logs.
        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            // The column count comes from the header array; a zero-length array makes the
            // constructor throw, which the catch logs.
            PdfPTable table = new PdfPTable(values.length);
            // 100 makes the table span the full width between the page margins.
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                // Header cells use the bold subtitle font on a light grey background, while row
                // cells below use the default font of their Phrase.
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // Looks up the sheep for this row and reads its tag_no without moving the returned
                // cursor, so this relies on getSheep giving back a cursor already on its row; a
                // null cursor shows an empty tag.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, note};

                // The bound is the header count, so with 2 headers only date and tag are written
                // and the note is dropped.
                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        } finally {
            // The finally closes the input cursor whether the table was added or the catch ran.
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Lists deleted sheep; unlike the other tables it reads tag_no from the input cursor itself,
     * so no sheep lookup happens per row.
     */
    public void addDeletionTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {

                String deleteCase = c.getString(c.getColumnIndexOrThrow("delete_case"));
                String deleteCaseString = "";
                // Maps the stored delete_case code to display text: "sold" gives Sold, "dead"
                // gives Death, "lost" gives Lost, and any other value gives Other. A null code
                // makes the switch throw NullPointerException, and the catch then skips the table.
                switch (deleteCase){
                    case "sold":
                        deleteCaseString = "Sold";
                        break;
                    case "dead":
                        deleteCaseString = "Death";
                        break;
                    case "lost":
                        deleteCaseString = "Lost";
                        break;
                    default:
                        deleteCaseString = "Other";
                }

                String date = c.getString(c.getColumnIndexOrThrow("delete_date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("tag_no"));
                String note = c.getString(c.getColumnIndexOrThrow("delete_reason"));


                // Four values in order date, tag, case, reason, so up to four headers can be
                // filled.
                String[] itemValues = {date, sheepId, deleteCaseString, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            // The cursor is closed here on success and again in the catch on failure, so both
            // paths close it.
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Same row layout as addNotesTable: date, tag found through the sheep_id lookup, and notes,
     * with the cursor closed in both the try and the catch.
     */
    public void addEventTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // One extra query per row; a null result leaves the tag cell empty.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                // Three values, so at most three headers get row data.
                String[] itemValues = {date, sheep, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Same three-column layout of date, tag and notes as the event table; only the header titles
     * passed in set it apart.
     */
    public void addSheepNotesTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // Tag lookup per row, as in the other tables; the lookup cursor is closed right
                // after use.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Lists births with six values per row: date, mother tag, kid count, kid tag, father tag and
     * note.
     */
    public void addBirthTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));

                // kids_total is read as an int and turned into text, so a stored 3 shows as "3".
                String kidsCount = c.getInt(c.getColumnIndexOrThrow("kids_total")) + "";
                String kidTagNo = c.getString(c.getColumnIndexOrThrow("kid_tag_no"));
                String fatherTagNo = c.getString(c.getColumnIndexOrThrow("father_tag"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                // Headers beyond six have no matching value, and the loop below then throws and
                // the table is dropped.
                String[] itemValues = {date, sheep, kidsCount, kidTagNo, fatherTagNo, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Lists breeding records; the expected birth date falls back to a date worked out from the
     * service date when return_date is blank.
     */
    public void addBreedingTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));

                String semenUsed = c.getString(c.getColumnIndexOrThrow("semen"));
                String technician = c.getString(c.getColumnIndexOrThrow("name_of_technician"));

                String expectedBirthDate = c.getString(c.getColumnIndexOrThrow("return_date"));
                // When return_date is blank, SheepUtils.getExpectedDueDate derives the date from
                // this row's date; otherwise the stored value is kept.
                expectedBirthDate = SheepUtils.isBlank(expectedBirthDate) ? SheepUtils.getExpectedDueDate(date) : expectedBirthDate;

                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                // Only the expected birth date goes through formatShortDate; the first column
                // keeps the raw stored date.
                String[] itemValues = {date, sheep, semenUsed, technician, SheepUtils.formatShortDate(expectedBirthDate), note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Lists treatments; it does no sheep lookup, so each row has only date, a type label and
     * notes.
     */
    public void addTreatmentTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {

                String type = c.getString(c.getColumnIndexOrThrow("type"));
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String typeString;

                // TREATMENT, VACCINATION and DEWORMING add the vaccination column in brackets, so
                // type DEWORMING with vaccination "X" shows "Deworming (X)". The three fixed types
                // get a plain label, and any other type shows the name column instead.
                switch (type){
                    case "TREATMENT":
                        typeString = "Treatment (" + c.getString(c.getColumnIndexOrThrow("vaccination")) +")";
                        break;
                    case "VACCINATION":
                        typeString = "Vaccination (" + c.getString(c.getColumnIndexOrThrow("vaccination")) +")";
                        break;
                    case "DEWORMING":
                        typeString = "Deworming (" + c.getString(c.getColumnIndexOrThrow("vaccination")) +")";
                        break;
                    case "HERD_SPRAYING":
                        typeString = "Herd spraying";
                        break;
                    case "HOOF_TRIMMING":
                        typeString = "Hoof Trimming";
                        break;
                    case "TAGGING":
                        typeString = "Tagging";
                        break;
                    default:
                        typeString = c.getString(c.getColumnIndexOrThrow("name"));
                }

                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // Three values, so headers past three have nothing to fill them.
                String[] itemValues = {date, typeString, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Four values per row: date, tag from the lookup, the name column and notes.
     */
    public void addNameTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // Same per-row lookup from sheep_id to tag_no as the other sheep tables.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, name, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Lists matings with six values: date, tag, formatted service and delivery dates, father tag
     * and note.
     */
    public void addMatingTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));

                String serviceDate = c.getString(c.getColumnIndexOrThrow("service_date"));
                // Service and delivery dates are passed through formatShortDate before display;
                // the first date column is shown as stored.
                serviceDate = SheepUtils.formatShortDate(serviceDate);

                String deliveryDate = c.getString(c.getColumnIndexOrThrow("delivery_date"));
                deliveryDate = SheepUtils.formatShortDate(deliveryDate);

                String fatherTagNo = c.getString(c.getColumnIndexOrThrow("father_tag"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, serviceDate, deliveryDate, fatherTagNo, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Five values per row: date, tag, diagnosis, treated_by and notes.
     */
    public void addDiagnosisTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);
            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                // Padding is set before the colour here, but the order of these cell setters does
                // not change the result.
                cell.setPadding(4);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String diagnosis = c.getString(c.getColumnIndexOrThrow("diagnosis"));
                String treatedBy = c.getString(c.getColumnIndexOrThrow("treated_by"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                // Five headers fill every column; more than five make the loop throw and drop the
                // table.
                String[] itemValues = {date, sheep, diagnosis, treatedBy, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Four values per row: date, tag, vaccination and notes.
     */
    public void addVaccinationTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);
            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                String vaccination = c.getString(c.getColumnIndexOrThrow("vaccination"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                // Tag lookup per row; the lookup cursor is closed before the cells are built.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, vaccination, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Three values per row: date, tag and the notes column, which is held in the variable named
     * vaccination.
     */
    public void addGeneralNotesTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);

            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                // The third column's text comes from the notes column.
                String vaccination = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                String[] itemValues = {date, sheep, vaccination};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }

    /**
     * Four values per row: date, tag, the weighed_result column read as text, and notes.
     */
    public void addWeighingTable(String[] values, Cursor c){

        try {
            content = new Paragraph();
            // Set Font in this way to affect all the table and cell content
            content.setFont(bodyFont);
            PdfPTable table = new PdfPTable(values.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Fixing Row 1, setting the header cells with titles
            int i = 0;
            while (i < values.length) {
                PdfPCell cell = new PdfPCell(new Phrase(values[i], subtitleFont));
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setVerticalAlignment(0);
                cell.setPadding(4);
                table.addCell(cell);
                i++;
            }

            // Now it is time to fill all the other rows. Note that I am using the column number set
            // during table creation, not the matrix length
            while (c.moveToNext()) {
                String sheep;
                String date = c.getString(c.getColumnIndexOrThrow("date"));
                String sheepId = c.getString(c.getColumnIndexOrThrow("sheep_id"));
                // Read with getString, so the weight is shown as the stored text and is not
                // reformatted.
                String weight = c.getString(c.getColumnIndexOrThrow("weighed_result"));
                String note = c.getString(c.getColumnIndexOrThrow("notes"));

                Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
                sheep = sheepCursor != null ? sheepCursor.getString(
                        sheepCursor.getColumnIndexOrThrow("tag_no")
                ) : "";
                SheepUtils.closeCursor(sheepCursor);

                // Four values, so at most four headers get row data; fewer headers drop the
                // trailing values.
                String[] itemValues = {date, sheep, weight, note};

                for (int j = 0; j < values.length; j++) {
                    PdfPCell headCell = new PdfPCell(new Phrase(itemValues[j]));
                    headCell.setVerticalAlignment(0);
                    headCell.setPadding(4);
                    table.addCell(headCell);
                }
            }
            content.add(table);
            document.add(content);
            SheepUtils.closeCursor(c);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(c);
        }
    }
}
