/*
 * Builds a landscape A4 PDF of income and expense transactions with OpenPDF, ending with a net
 * figure, and opens it in a PDF viewer. generatePdf must run first: it creates the output target
 * (a MediaStore Downloads entry on Android 10 and later, a public Downloads file before) and opens
 * the document. The add methods then append a logo, a title, paragraphs and the two tables, and
 * closeDocument finishes the file before openReport shows it. addIncomeTable and
 * addTransactionsTable each store their column sum in a field, and addTransactionsTable prints
 * income minus expenses unless hideNet is set. The income table therefore has to be added first
 * for the net to include income.
 */
package app.report;

import app.model.Asset;
import app.model.Holding;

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
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;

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

public class TransactionsReport {

    private Context context;
    /**
     * Set only when running below Android 10; openReport checks it first to choose the file-based
     * path.
     */
    private File reportFile;
    private Document document;
    PdfWriter writer;
    /**
     * Working paragraph reused by the add methods; addTransactionsTable replaces it with the net
     * line after the table is in the document.
     */
    private Paragraph content;
    /**
     * MediaStore output stream used on Android 10 and later; PdfWriter writes to it, and
     * openReport closes it.
     */
    OutputStream outputStream;
    /**
     * Content URI of the Downloads entry; it is non-null only on Android 10 and later, where
     * openReport passes it to the viewer.
     */
    Uri outputUri;
    /**
     * Style 1 is bold in iText, so every font here is bold Times Roman; only the date font is red.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 20, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font labelFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);

    ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();

    /**
     * incomeAdapter and expenseAdapter map each cursor row to a model object inside the table
     * methods.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

    /**
     * Sum of the income column, written by addIncomeTable and read when addTransactionsTable
     * prints the net. It stays 0.0 if the income table was never added or failed while reading
     * rows.
     */
    double totalIncome = 0.0;

    /**
     * Sum of the expense column, set by addTransactionsTable just before the net is computed.
     */
    double totalExpenses = 0.0;

    /**
     * When true, addTransactionsTable leaves out the net line; it has to be set before that method
     * runs.
     */
    public boolean hideNet = false;

    /**
     * Only keeps the context; output target and document are created later by generatePdf.
     */
    public TransactionsReport(Context context) {
        this.context = context;
    }

    /**
     * On Android 10 and later the PDF becomes a MediaStore Downloads entry under My_Sheep_Manager,
     * opened as a stream. Older versions get a File path in the public Downloads folder, which
     * generatePdf opens for writing.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // A fresh id from SheepUtils.generateUniqueId() is requested on every call and becomes
            // part of the display name.
            String reportName = "Transactions_Report_" + SheepUtils.generateUniqueId() + ".pdf";
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, reportName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Sheep_Manager");
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File parentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                    "My_Sheep_Manager");
            if (!parentDirectory.exists()) {
                // Only the single My_Sheep_Manager level is created under the public Downloads
                // folder.
                parentDirectory.mkdir();
            }
            String reportName = "Transactions_Report_" + SheepUtils.generateUniqueId() + ".pdf";
            // Just a path at this point; the file is created when generatePdf opens a
            // FileOutputStream on it.
            reportFile = new File(parentDirectory, reportName);
        }
    }

    /**
     * Positive-button handler; cancelling dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Called from the show listener because getButton gives the button only once the dialog is
     * showing. It colours the OK button with the theme's primary colour and sets 20-pixel left and
     * right margins.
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
     * Fallback used by openReport when no app can open a PDF; it tells the user the report was
     * generated and formats the message through SheepUtils.fromHtml.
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
        // Alignment 1 centres each element before it joins content, which addTitle must have
        // created first.
        pr.setAlignment(1);
        content.add(pr);
    }

    /**
     * Adds the centred logo.
     */
    public void addLogo() {
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_logo_report);
            // The cast only succeeds for bitmap drawables; any exception is logged, and the report
            // simply has no logo.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // OpenPDF's Image.getInstance takes encoded bytes, so the bitmap is written as PNG, a
            // lossless format where the quality argument has no effect.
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
     * Writes PDF metadata. There is no try/catch, so calling it before generatePdf throws instead
     * of being logged.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    public void addParagraph(String text) {
        try {
            // The text goes in as a single left-aligned (alignment 0) bold body paragraph with 5
            // points of spacing on each side.
            content = new Paragraph(text, bodyFont);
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
            // Places the phrase directly on the page canvas, centred on x=110, y=30 points from
            // the bottom-left corner with rotation 0, independent of the text flow; writer must
            // already exist.
            ColumnText.showTextAligned(writer.getDirectContent(), 1,
                    linkTextChunk, (110), (30), 0);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Collects three centred lines (title, subtitle, and the date in red with a "Date: " prefix)
     * in one paragraph, which is added with 30 points of space before it.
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
     * Uses reportFile when createOutputFile took the pre-Android-10 path, otherwise outputUri;
     * with neither set it does nothing.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // FileProvider converts the file into a shareable content URI under packageName +
                // ".provider"; that authority must be declared by the app, or the call fails.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", reportFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the receiving viewer read the content URI without holding storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No activity handles PDFs, so the dialog reports that the file is ready
                    // instead.
                    showReadyDialog(activity);
                }
            } else {
                // The file is missing when writing it failed earlier, for example because the
                // FileOutputStream could not be opened without storage permission.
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
                    // The stream is closed after the intent attempt in both the success and the
                    // failure branch.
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
        // Finishes the PDF structure; nothing more can be added to the document afterwards.
        document.close();
    }

    /**
     * Turns each cursor row into one expense row, then adds a footer row with the total and,
     * unless hideNet is true, a right-aligned net line below the table. The cursor is closed here
     * on both success and failure. headers must have four entries: setWidths takes four widths,
     * each row supplies four values and the footer adds four cells.
     */
    public void addTransactionsTable(String[] headers, Cursor cursor) {
        try {
            // The relative widths 10:20:10:15 (55 units) give the columns about 18%, 36%, 18% and
            // 27% of the page width.
            float[] columnWidths = new float[]{10f, 20f, 10f, 15f};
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
            double totalAmount = 0.0;
            while (cursor.moveToNext()) {
                Asset asset = expenseAdapter.buildModelInstance(cursor);
                // getSerial() holds the row kind: "CATEGORY" rows show their category name, and
                // any other kind shows getModel().
                final String type = asset.getSerial();
                // The raw price is summed; only the cell text is formatted.
                totalAmount += asset.getPrice();

                final String category;
                if ("CATEGORY".equals(type)) {
                    // A positive depreciation is appended in brackets, so a category Feed with
                    // depreciation 3 shows Feed followed by the formatted 3 in parentheses; zero
                    // or less adds nothing.
                    category = asset.getCategory().getCategoryName() + (asset.getDepreciation() > 0 ? " (" + SheepUtils.formatNumber(asset.getDepreciation()) + ")" : "");
                } else {
                    category = asset.getModel();
                }

                final String comments = asset.getLocation();

                final String vendor = asset.getVendor();

                final String amount = SheepUtils.formatAmount(asset.getPrice());

                // Column order: the getLocation() value, the category, the formatted amount, then
                // the vendor.
                String[] data = new String[]{comments, category, amount, vendor};
                for (int i = 0; i < headers.length; i++) {

                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setVerticalAlignment(0);
                    cell.setPadding(4);
                    //add these data cells to the columns
                    dataTable.addCell(cell);

                }
            }
            // Kept in the field so the net line below uses this table's sum.
            totalExpenses = totalAmount;
            PdfPCell total = new PdfPCell(new Phrase("Total", subtitleFont));
            // Alignment 2 right-aligns the label so it sits against the centred (alignment 1)
            // amount cell beside it.
            total.setHorizontalAlignment(2);
            total.setVerticalAlignment(0);
            total.setPadding(4);
            dataTable.addCell(total);

            PdfPCell totalCell = new PdfPCell(new Phrase("" + SheepUtils.formatCurrency(totalAmount), subtitleFont));
            totalCell.setHorizontalAlignment(1);
            totalCell.setVerticalAlignment(0);
            totalCell.setPadding(4);
            dataTable.addCell(totalCell);

            // The two empty cells complete the four-cell footer row; PdfPTable renders only
            // complete rows.
            PdfPCell blankCell = new PdfPCell(new Phrase("", subtitleFont));
            blankCell.setHorizontalAlignment(1);
            blankCell.setVerticalAlignment(0);
            blankCell.setPadding(4);
            dataTable.addCell(blankCell);

            blankCell = new PdfPCell(new Phrase("", subtitleFont));
            blankCell.setHorizontalAlignment(1);
            blankCell.setVerticalAlignment(0);
            blankCell.setPadding(4);
            dataTable.addCell(blankCell);
            //Adding the tables to the document
            content.add(dataTable);
            document.add(content);
            // Closed once the table is in the document, before the optional net line.
            SheepUtils.closeCursor(cursor);
            if(!hideNet) {
                // Net is income minus expenses: totalIncome 1500.0 and totalExpenses 400.0 give
                // formatCurrency(1100.0). If no income table was added first, the result is just
                // the negated expense total.
                String net = SheepUtils.formatCurrency((totalIncome - totalExpenses));
                content = new Paragraph("Net:   " + net, bodyFont);
                content.setSpacingBefore(20);
                content.setSpacingAfter(10);
                // Alignment 2 puts the net line at the right edge under the table.
                content.setAlignment(2);
                document.add(content);
            }
        } catch (Exception e) {
            // A failure while reading rows leaves totalExpenses unchanged and skips both the table
            // and the net line.
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Mirrors the expense table for income rows: one row per cursor entry and a Total footer, with
     * the sum saved in totalIncome for the later net line. It must run before addTransactionsTable
     * for the net to include income, and it closes the cursor itself. headers needs four entries,
     * matching the widths, the data array and the footer cells.
     */
    public void addIncomeTable(String[] headers, Cursor cursor) {
        try {
            float[] columnWidths = new float[]{10f, 20f, 10f, 15f};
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
            double totalAmount = 0.0;
            while (cursor.moveToNext()) {

                // Maps the current cursor row to a Holding; getSummary() gives the row kind, and
                // getQuantity() gives the amount summed below.
                Holding holding = incomeAdapter.buildModelInstance(cursor);
                final String type = holding.getSummary();
                totalAmount += holding.getQuantity();

                final String category;
                // Three kinds are told apart: "CATEGORY" uses the label text, "SHEEP" describes
                // the animal, and anything else reads the cursor directly.
                if ("CATEGORY".equals(type)) {
                    // A positive ratio is appended in brackets after the label text, formatted by
                    // SheepUtils.formatNumber; zero or less adds nothing.
                    category = holding.getLabel().getText() + (holding.getRatio() > 0 ? " (" + SheepUtils.formatNumber(holding.getRatio()) + ")" : "");
                } else if ("SHEEP".equals(type)) {
                    String tagNo = holding.getAnimal().getTagNo();
                    // A sheep without a breed shows "-" in its place, so tag T12 with no breed
                    // yields the sheep_income string followed by (T12, -).
                    String breed = holding.getAnimal().getBreed() != null ? holding.getAnimal().getBreed().getBreedName() : "-";
                    category = context.getResources().getString(R.string.sheep_income) + " (" +
                            tagNo + ", " + breed + ")";
                } else {
                    // For other kinds the text comes straight from the cursor's name column, not
                    // from the model.
                    category = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                }

                final String comments = holding.getNote();

                final String buyer = holding.getExchange();

                final String amount = SheepUtils.formatAmount(holding.getQuantity());

                // Column order: the getNote() value, the category text, the formatted amount, then
                // the getExchange() value.
                String[] data = new String[]{comments, category, amount, buyer};

                for (int i = 0; i < headers.length; i++) {

                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setVerticalAlignment(0);
                    cell.setPadding(4);
                    //add these data cells to the columns
                    dataTable.addCell(cell);

                }
            }
            // Saved only after every row is read, so a failure mid-loop leaves totalIncome at its
            // previous value.
            totalIncome = totalAmount;
            PdfPCell total = new PdfPCell(new Phrase("Total", subtitleFont));
            total.setHorizontalAlignment(2);
            total.setVerticalAlignment(0);
            total.setPadding(4);
            dataTable.addCell(total);

            PdfPCell totalCell = new PdfPCell(new Phrase("" + SheepUtils.formatCurrency(totalAmount), subtitleFont));
            totalCell.setHorizontalAlignment(1);
            totalCell.setVerticalAlignment(0);
            totalCell.setPadding(4);
            dataTable.addCell(totalCell);

            // Two blanks after the total and amount fill the four-column row.
            PdfPCell blankCell = new PdfPCell(new Phrase("", subtitleFont));
            blankCell.setHorizontalAlignment(1);
            blankCell.setVerticalAlignment(0);
            blankCell.setPadding(4);
            dataTable.addCell(blankCell);
            dataTable.addCell(blankCell);
            //Adding the tables to the document
            content.add(dataTable);
            document.add(content);
            // The cursor is closed here on success and in the catch below on failure.
            SheepUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Must be called before anything is added. It creates the output target, then a landscape A4
     * document whose writer targets either the MediaStore stream or a FileOutputStream on
     * reportFile, registers DocumentSettings for page events, and opens the document. Exceptions
     * from createOutputFile reach the caller, while later ones are only logged.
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
            // Registered before open so the page event handler also applies to the first page.
            writer.setPageEvent(documentSettings);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Only starts a new page in the open document; nothing is flushed or closed, so closeDocument
     * is still needed to finish the PDF.
     */
    public void save() {
        document.newPage();
    }
}
