package com.zallevex.sheep_manager.report;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The reports go to MediaStore Downloads (SDK 35); under Robolectric the row the next report
 * inserts there is pointed at a stream the test reads back with OpenPDF's text extractor.
 */
final class Pdfs {

    private Pdfs() {
    }

    /** The resolver numbers the rows it inserts 1, 2, ...: the next report gets the next one. */
    static ByteArrayOutputStream captureNextDownload(Context context) {
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int next = resolver.getInsertStatements().size() + 1;
        resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + next), out);
        return out;
    }

    /** The file name the last report was saved under, e.g. "Weight_Report_A1_....pdf". */
    static String lastFileName(Context context) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        return values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
    }

    /** The text of every page, pages separated by a line break. */
    static String text(ByteArrayOutputStream pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.toByteArray());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }
}
