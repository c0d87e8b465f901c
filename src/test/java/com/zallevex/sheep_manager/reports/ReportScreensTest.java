package com.zallevex.sheep_manager.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.reports.LansaTixActivity;
import com.zallevex.sheep_manager.ui.reports.LineChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import app.model.Animal;

/** Each report screen opened as the app opens it, on records the test makes. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void weightReportCountsWeighedSheepAndNamesItsPdfAfterTheSheep() throws Exception {
        Animal weighed = Records.sheep("W1", "FEMALE", "ewe", "non_lactating", "2022-01-01");
        Records.sheep("W2", "MALE", "ram", "", "2022-01-01");
        Records.event(weighed, Records.day(0), "WEIGHED");

        LansaTixActivity screen = open(LansaTixActivity.class);
        assertEquals("2", text(screen, R.id.number_of_active_cattle));
        assertEquals("1", text(screen, R.id.number_of_active_cattle_with_weight_records));
        assertEquals("1", text(screen, R.id.number_of_active_cattle_with_no_weight_records));

        ByteArrayOutputStream pdf = Records.nextPdf();
        screen.findViewById(R.id.btn_export_weight_report).performClick();
        assertTrue(Records.lastPdfName(), Records.lastPdfName().startsWith("Weight_Report_All_"));
        String text = Records.text(pdf);
        assertTrue(text, text.contains("W1") && text.contains("W2"));
    }

    @Test
    public void lineChartPlotsThisMonthsIncomeAndExpenses() {
        Records.income(Records.day(0), 120);
        Records.expense(Records.day(0), 45);

        LineChartActivity screen = open(LineChartActivity.class);
        LineData data = ((LineChart) screen.findViewById(R.id.line_chart)).getData();
        assertEquals(2, data.getDataSets().size());
        assertEquals(165f, data.getYValueSum(), 0.01f);
    }
}
