/*
 * Seeds the commodities table from the currencies that the Java runtime reports, one row per
 * currency code, with that code used as both uid and mnemonic.
 */
package com.zallevex.sheep_manager.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zallevex.sheep_manager.db.DatabaseSchema.CommodityEntry;

import java.io.IOException;
import java.util.Currency;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Database migrations. DatabaseHelper.onUpgrade looks up upgradeDbToVersionN by reflection; at
 * version 1 there is none yet.
 */
public final class MigrationHelper {

    private MigrationHelper() {
    }

    /**
     * Fills the commodities table with the ISO 4217 currencies that the platform knows.
     */
    static void importCommodities(SQLiteDatabase db) throws SAXException, ParserConfigurationException, IOException {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            ContentValues values = new ContentValues();
            values.put(CommodityEntry.UID, currency.getCurrencyCode());
            values.put(CommodityEntry.COLUMN_FULLNAME, currency.getDisplayName());
            values.put(CommodityEntry.COLUMN_MNEMONIC, currency.getCurrencyCode());
            values.put(CommodityEntry.COLUMN_LOCAL_SYMBOL, currency.getSymbol());
            // The smallest fraction is ten to the power of the currency's fraction digits, so USD
            // with 2 gives 100 and JPY with 0 gives 1. Currencies with no defined digits report
            // -1, which the max clamps to 0, also giving 1.
            values.put(CommodityEntry.COLUMN_SMALLEST_FRACTION, (int) Math.pow(10, Math.max(0, currency.getDefaultFractionDigits())));
            values.put(CommodityEntry.COLUMN_QUOTE_FLAG, 0);
            // insert returns -1 on failure instead of throwing, so a rejected row is skipped and
            // the loop goes on.
            db.insert(CommodityEntry.TABLE_NAME, null, values);
        }
    }
}
