/*
 * PDF page-event handler that stamps a page number on each page as that page is finished.
 */
package app.util;

import com.lowagie.text.Document;
import com.lowagie.text.Phrase;

import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

public class DocumentSettings extends PdfPageEventHelper {

    /**
     * The label sits at x 550, y 30 in PDF points measured from the lower-left corner, with no
     * rotation.
     */
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // draws the "page N" label
        ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("page " + document.getPageNumber()),
                550.0F, 30, 0);
    }

}
