package app.report;

import app.lansatix.LansaTixGenerator;
import app.util.SheepUtils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * One sheep's details report. The file, logo, title, paragraphs, link, closing and opening are
 * LansaTixGenerator's; this adds the details, events and offspring tables. Call setReportLabel,
 * then generate, then the add methods, then closeDocument and openReport.
 */
public class DetailsReportPdf extends LansaTixGenerator {

    public DetailsReportPdf(Context context) {
        super(context);
        filePrefix = "Sheep_Details_";
    }

    /**
     * The header row, then one label/value row per entry in the map's order.
     */
    public void addDetailsTable(String[] headers, Map<String, String> details) {
        PdfPTable table = newTable(headers.length);
        for (String header : headers) {
            table.addCell(shadedCell(header, 1));
        }
        for (Map.Entry<String, String> entry : details.entrySet()) {
            table.addCell(cell(entry.getKey()));
            table.addCell(cell(entry.getValue()));
        }
        addTable(table);
    }

    public void addSeparator() {
        try {
            document.add(new Chunk(new LineSeparator()));
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Each event starts with a shaded row holding its first entry (the type); its other entries
     * follow as label/value rows.
     */
    public void addEventsTable(List<Map<String, String>> events) {
        PdfPTable table = newTable(2);
        for (Map<String, String> event : events) {
            boolean first = true;
            for (Map.Entry<String, String> entry : event.entrySet()) {
                if (first) {
                    table.addCell(shadedCell(entry.getValue(), 2));
                    first = false;
                } else {
                    table.addCell(cell(entry.getKey()));
                    table.addCell(cell(entry.getValue()));
                }
            }
        }
        addTable(table);
    }

    /**
     * One row per child: tag, name, gender, stage and date of birth. The cursor is closed here.
     */
    public void addOffspringTable(String[] headers, Cursor c) {
        PdfPTable table = newTable(headers.length);
        for (String header : headers) {
            table.addCell(shadedCell(header, 1));
        }
        try {
            while (c.moveToNext()) {
                String[] values = new String[]{
                        c.getString(c.getColumnIndexOrThrow("tag_no")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        SheepUtils.capitalize(c.getString(c.getColumnIndexOrThrow("gender"))),
                        SheepUtils.capitalize(c.getString(c.getColumnIndexOrThrow("stage"))),
                        SheepUtils.formatShortDate(c.getString(c.getColumnIndexOrThrow("dob")))};
                for (int i = 0; i < headers.length; i++) {
                    table.addCell(cell(values[i]));
                }
            }
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
        SheepUtils.closeCursor(c);
        addTable(table);
    }

    private PdfPTable newTable(int columns) {
        PdfPTable table = new PdfPTable(columns);
        table.setWidthPercentage(100f);
        table.setSpacingBefore(20);
        return table;
    }

    private PdfPCell shadedCell(String text, int colspan) {
        PdfPCell cell = new PdfPCell(new Phrase(text, bodyFont));
        cell.setColspan(colspan);
        cell.setBackgroundColor(Color.LIGHT_GRAY);
        cell.setPadding(4f);
        return cell;
    }

    private PdfPCell cell(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setVerticalAlignment(0);
        cell.setPadding(4f);
        return cell;
    }

    private void addTable(PdfPTable table) {
        try {
            paragraph = new Paragraph();
            paragraph.setFont(headerFont);
            paragraph.add(table);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }
}
