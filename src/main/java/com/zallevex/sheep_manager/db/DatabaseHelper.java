/*
 * Builds and maintains the app's SQLite database. String constants hold CREATE TABLE statements
 * for commodities, groups, sheep, breeds, events, mass events, expenses, incomes, tips and the two
 * category tables, each followed by trigger text from createUpdatedAtTrigger. SQLiteOpenHelper
 * calls onCreate on a fresh file, which runs createDatabaseTables. That method executes those
 * statements, adds unique uid indexes, inserts default breed, group and sheep rows, and imports
 * commodities through MigrationHelper. onOpen sets connection options on each open, and onUpgrade
 * steps the version one at a time through static MigrationHelper methods found by name. Table and
 * column names come from the DatabaseSchema entry classes, so the SQL and those constants must
 * change together.
 */
package com.zallevex.sheep_manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import app.model.Currency2;
import app.sheep.model.SyncStatus;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseSchema.BreedEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.CommodityEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.EventEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.ExpenseCategoryEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.ExpenseEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.GroupEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.IncomeCategoryEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.IncomeEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.MassEventEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.SheepEntry;
import com.zallevex.sheep_manager.db.DatabaseSchema.TipEntry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses the fully qualified class name as the Logcat tag for every log call here.
     */
    public static final String LOG_TAG = DatabaseHelper.class.getName();

    /**
     * The name is the database file name, passed to SQLiteOpenHelper with no cursor factory.
     * Passing DATABASE_VERSION means a new file triggers onCreate and a file stored at a lower
     * version triggers onUpgrade.
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DatabaseSchema.DATABASE_VERSION);
    }

    /**
     * Unlike the other tables, commodities has no sync_status column, matching CommodityEntry not
     * implementing SyncColumns. The string joins the CREATE TABLE and the trigger text, so it
     * holds two statements separated by a semicolon.
     */
    public static final String COMMODITIES_TABLE_CREATE = "CREATE TABLE " + DatabaseSchema.CommodityEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            CommodityEntry.UID + " varchar(255) not null UNIQUE, " +
            CommodityEntry.COLUMN_NAMESPACE + " varchar(255) not null default " + Currency2.Standard.ISO4217.name() + ", " +
            CommodityEntry.COLUMN_FULLNAME + " varchar(255) not null, " +
            CommodityEntry.COLUMN_MNEMONIC + " varchar(255) not null, " +
            CommodityEntry.COLUMN_LOCAL_SYMBOL + " varchar(255) not null default '', " +
            CommodityEntry.COLUMN_CUSIP + " varchar(255), " +
            CommodityEntry.COLUMN_SMALLEST_FRACTION + " integer not null, " +
            CommodityEntry.COLUMN_QUOTE_FLAG + " integer not null, " +
            CommodityEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            CommodityEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + " );"
            + createUpdatedAtTrigger(CommodityEntry.TABLE_NAME);

    /**
     * uid and tag_no are each UNIQUE, so inserting a second animal with the same tag number fails
     * the constraint. group_id defaults to an empty string, and weight and sale_amount default to
     * 0. sync_status defaults to the NOT_SYNCED enum name, so new rows start unsynced without the
     * caller setting it.
     */
    private static final String CREATE_SHEEP_TABLE = "CREATE TABLE " + SheepEntry.TABLE_NAME + " (" +

            BaseColumns._ID + " integer primary key autoincrement, " +
            SheepEntry.UID + " varchar(255) not null UNIQUE, " +
            SheepEntry.NAME + " varchar(255) not null, " +
            SheepEntry.TAG_NO + " varchar(255) not null UNIQUE, " +
            SheepEntry.DOB + " DATE, " +
            SheepEntry.GENDER + " varchar(255) not null, " +
            SheepEntry.GROUP_ID + " varchar(255) default '', " +
            SheepEntry.WEIGHT + " integer default 0, " +
            SheepEntry.ADD_CASE + " varchar(255), " +
            SheepEntry.DELETE_CASE + " varchar(255), " +
            SheepEntry.DELETE_DATE + " DATE, " +
            SheepEntry.DELETE_REASON + " varchar(500), " +
            SheepEntry.SALE_AMOUNT + " integer default 0, " +
            SheepEntry.STATUS + " varchar(255) not null, " +
            SheepEntry.MOTHER_TAG + " varchar(255), " +
            SheepEntry.FATHER_TAG + " varchar(255), " +
            SheepEntry.FARM_ENTRY_DATE + " DATE, " +
            SheepEntry.BREED_ID + " varchar(255), " +
            SheepEntry.STAGE + " varchar(255) not null," +
            SheepEntry.SECOND_STAGE + " varchar(255)," +
            SheepEntry.IMAGE + " varchar(255)," +
            SheepEntry.NOTES + " varchar(500)," +
            SheepEntry.IS_FAVORITE + " integer DEFAULT 0," +
            SheepEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            SheepEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            SheepEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(SheepEntry.TABLE_NAME);

    /**
     * The uids 'default' and 'other' are inserted into this table by
     * initializeBreedsAndDefaultCattle, so both are taken from the start.
     */
    private static final String CREATE_BREED_TABLE = "CREATE TABLE " + BreedEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            BreedEntry.UID + " varchar(255) not null UNIQUE, " +
            BreedEntry.NAME + " varchar(255) not null, " +
            BreedEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            BreedEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            BreedEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(BreedEntry.TABLE_NAME);

    /**
     * One table holds every per-sheep event type. Only uid, sheep_id, date and type are required;
     * the service, illness, vaccination, kidding and weighing columns are all nullable, so a row
     * may leave those unrelated to its type empty. sheep_id is plain text with no foreign key
     * declared.
     */
    private static final String CREATE_EVENTS_TABLE = "CREATE TABLE " + EventEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            EventEntry.UID + " varchar(255) not null UNIQUE, " +
            EventEntry.SHEEP_ID + " varchar(255) not null, " +
            EventEntry.DATE + " DATE not null, " +
            EventEntry.TYPE + " varchar(255) not null, " +
            EventEntry.NOTES + " varchar(1000), " +
            EventEntry.SEMEN + " varchar(255), " +
            EventEntry.NAME_OF_TECHNICIAN + " varchar(255), " +
            EventEntry.SERVICE_DATE + " DATE, " +
            EventEntry.DELIVERY_DATE + " DATE, " +
            EventEntry.RETURN_DATE + " DATE, " +
            EventEntry.SYMPTOMS + " varchar(255), " +
            EventEntry.DIAGNOSIS + " varchar(255), " +
            EventEntry.TREATED_BY + " varchar(255), " +
            EventEntry.VACCINATION + " varchar(255), " +
            EventEntry.KID_TAG_NO + " varchar(255), " +
            EventEntry.KIDS_TOTAL + " integer default 0, " +
            EventEntry.FATHER_TAG + " varchar(255), " +
            EventEntry.NAME + " varchar(255), " +
            EventEntry.WEIGHED_RESULT + " integer, " +
            EventEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            EventEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            EventEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(EventEntry.TABLE_NAME);

    /**
     * Mass events carry no sheep_id column and keep only date, type, notes, vaccination and name
     * beside the common columns.
     */
    private static final String CREATE_MASS_EVENTS_TABLE = "CREATE TABLE " + MassEventEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            MassEventEntry.UID + " varchar(255) not null UNIQUE, " +
            MassEventEntry.DATE + " DATE not null, " +
            MassEventEntry.TYPE + " varchar(255) not null, " +
            MassEventEntry.NOTES + " varchar(1000), " +
            MassEventEntry.VACCINATION + " varchar(255), " +
            MassEventEntry.NAME + " varchar(255), " +
            MassEventEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            MassEventEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            MassEventEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(MassEventEntry.TABLE_NAME);

    /**
     * type and name are required, amount and quantity default to 0, and expense_category_id is
     * free text rather than a declared foreign key.
     */
    private static final String CREATE_EXPENSE_TABLE = "CREATE TABLE " + ExpenseEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            ExpenseEntry.UID + " varchar(255) not null UNIQUE, " +
            ExpenseEntry.TYPE + " varchar(255) not null, " +
            ExpenseEntry.QUANTITY + " integer default 0, " +
            ExpenseEntry.NAME + " varchar(255) not null, " +
            ExpenseEntry.AMOUNT + " integer default 0, " +
            ExpenseEntry.NOTES + " varchar(2000), " +
            ExpenseEntry.DATE + " DATE, " +
            ExpenseEntry.RECEIPT_NO + " varchar(255), " +
            ExpenseEntry.CATEGORY_ID + " varchar(255), " +
            ExpenseEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            ExpenseEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            ExpenseEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(ExpenseEntry.TABLE_NAME);

    /**
     * Differs from expenses in that amount and date are NOT NULL while name may be null; sheep_id
     * defaults to an empty string.
     */
    private static final String CREATE_INCOME_TABLE = "CREATE TABLE " + IncomeEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            IncomeEntry.UID + " varchar(255) not null UNIQUE, " +
            IncomeEntry.TYPE + " varchar(255) not null, " +
            IncomeEntry.NAME + " varchar(255), " +
            IncomeEntry.AMOUNT + " integer not null, " +
            IncomeEntry.QUANTITY + " integer default 0, " +
            IncomeEntry.NOTES + " varchar(2000), " +
            IncomeEntry.DATE + " DATE not null, " +
            IncomeEntry.RECEIPT_NO + " varchar(255), " +
            IncomeEntry.CATEGORY_ID + " varchar(255), " +
            IncomeEntry.SHEEP_ID + " varchar(255) default '', " +
            IncomeEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            IncomeEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            IncomeEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(IncomeEntry.TABLE_NAME);

    /**
     * Besides uid, only title is required. message is declared up to 10000 characters, though
     * SQLite does not enforce varchar lengths.
     */
    private static final String CREATE_TIP_TABLE = "CREATE TABLE " + TipEntry.TABLE_NAME + " (" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            TipEntry.UID + " varchar(255) not null UNIQUE, " +
            TipEntry.TITLE + " varchar(255) not null, " +
            TipEntry.MESSAGE + " varchar(10000), " +
            TipEntry.DATE + " DATE, " +
            TipEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            TipEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            TipEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
            + createUpdatedAtTrigger(TipEntry.TABLE_NAME);

    /**
     * This is an instance field, not static like the constants above, but it is still built only
     * from static parts and executed by createDatabaseTables.
     */
    String CREATE_EXPENSE_CATEGORY_TABLE =
            "CREATE TABLE " + ExpenseCategoryEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " integer primary key autoincrement, " +
                    ExpenseCategoryEntry.UID + " varchar(255) not null UNIQUE, " +
                    ExpenseCategoryEntry.NAME + " varchar(255) not null, " +
                    ExpenseCategoryEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
                    ExpenseCategoryEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    ExpenseCategoryEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
                    + createUpdatedAtTrigger(ExpenseCategoryEntry.TABLE_NAME);

    /**
     * Same shape as the expense categories table; neither category table receives seed rows in
     * this class.
     */
    String CREATE_INCOME_CATEGORY_TABLE =
            "CREATE TABLE " + IncomeCategoryEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " integer primary key autoincrement, " +
                    IncomeCategoryEntry.UID + " varchar(255) not null UNIQUE, " +
                    IncomeCategoryEntry.NAME + " varchar(255) not null, " +
                    IncomeCategoryEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
                    IncomeCategoryEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    IncomeCategoryEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
                    + createUpdatedAtTrigger(IncomeCategoryEntry.TABLE_NAME);

    /**
     * createDatabaseTables executes this before the sheep table, and the seed step inserts uids
     * 'default' and 'other' into it.
     */
    String CREATE_GROUP_TABLE =
            "CREATE TABLE " + GroupEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " integer primary key autoincrement, " +
                    GroupEntry.UID + " varchar(255) not null UNIQUE, " +
                    GroupEntry.NAME + " varchar(255) not null, " +
                    GroupEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
                    GroupEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    GroupEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" + "); "
                    + createUpdatedAtTrigger(GroupEntry.TABLE_NAME);

    /**
     * Runs all creation SQL on the database that SQLiteOpenHelper passes to onCreate, in this
     * order: tables, then indexes, then seed rows, then commodities. Each later step needs the
     * tables from the earlier ones.
     */
    private void createDatabaseTables(SQLiteDatabase db) {
        Log.i(LOG_TAG, "Creating database tables");
        db.execSQL(COMMODITIES_TABLE_CREATE);
        db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_SHEEP_TABLE);
        db.execSQL(CREATE_BREED_TABLE);
        db.execSQL(CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_MASS_EVENTS_TABLE);
        db.execSQL(CREATE_EXPENSE_TABLE);
        db.execSQL(CREATE_INCOME_TABLE);
        db.execSQL(CREATE_TIP_TABLE);
        db.execSQL(CREATE_EXPENSE_CATEGORY_TABLE);
        db.execSQL(CREATE_INCOME_CATEGORY_TABLE);


        //Finally, Create db indexes for each table
        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.CommodityEntry.INDEX_UID + "' ON " +
                DatabaseSchema.CommodityEntry.TABLE_NAME + "(" +
                DatabaseSchema.CommodityEntry.UID + ")");

        // Each uid column already carries a UNIQUE constraint. These indexes take their names from
        // the INDEX_UID constants, so two entries sharing a name would make the second CREATE
        // INDEX fail.
        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.SheepEntry.INDEX_UID + "' ON " +
                DatabaseSchema.SheepEntry.TABLE_NAME + "(" +
                DatabaseSchema.SheepEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.BreedEntry.INDEX_UID + "' ON " +
                DatabaseSchema.BreedEntry.TABLE_NAME + "(" +
                DatabaseSchema.BreedEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.EventEntry.INDEX_UID + "' ON " +
                DatabaseSchema.EventEntry.TABLE_NAME + "(" +
                DatabaseSchema.EventEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.MassEventEntry.INDEX_UID + "' ON " +
                DatabaseSchema.MassEventEntry.TABLE_NAME + "(" +
                DatabaseSchema.MassEventEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.ExpenseEntry.INDEX_UID + "' ON " +
                DatabaseSchema.ExpenseEntry.TABLE_NAME + "(" +
                DatabaseSchema.ExpenseEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.IncomeEntry.INDEX_UID + "' ON " +
                DatabaseSchema.IncomeEntry.TABLE_NAME + "(" +
                DatabaseSchema.IncomeEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.TipEntry.INDEX_UID + "' ON " +
                DatabaseSchema.TipEntry.TABLE_NAME + "(" +
                DatabaseSchema.TipEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.ExpenseCategoryEntry.INDEX_UID + "' ON " +
                DatabaseSchema.ExpenseCategoryEntry.TABLE_NAME + "(" +
                DatabaseSchema.ExpenseCategoryEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.IncomeCategoryEntry.INDEX_UID + "' ON " +
                DatabaseSchema.IncomeCategoryEntry.TABLE_NAME + "(" +
                DatabaseSchema.IncomeCategoryEntry.UID + ")");

        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.GroupEntry.INDEX_UID + "' ON " +
                DatabaseSchema.GroupEntry.TABLE_NAME + "(" +
                DatabaseSchema.GroupEntry.UID + ")");


        // Seed rows are inserted only after every table and index exists, and before the commodity
        // import.
        initializeBreedsAndDefaultCattle(db);
        try {
            // XML parsing, parser setup or I/O failures in the import are rethrown unchecked.
            // Because SQLiteOpenHelper runs onCreate inside a transaction, the exception aborts
            // creation instead of committing a database without commodities.
            MigrationHelper.importCommodities(db);
        } catch (SAXException | ParserConfigurationException | IOException e) {
            Log.e(LOG_TAG, "Error loading currencies into the database");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns SQL text for an AFTER UPDATE, FOR EACH ROW trigger on tableName. Its body sets
     * modified_at to CURRENT_TIMESTAMP with the condition OLD.uid = NEW.uid. For tableName "tips"
     * the text reads AFTER UPDATE ON tips ... UPDATE tips SET modified_at = CURRENT_TIMESTAMP. The
     * result is appended to each CREATE TABLE string above.
     */
    static String createUpdatedAtTrigger(String tableName) {
        return "CREATE TRIGGER update_time_trigger " +
                "  AFTER UPDATE ON " +
                tableName +
                " FOR EACH ROW " +
                " BEGIN " +
                "UPDATE " + tableName + "  SET modified_at = CURRENT_TIMESTAMP " +
                " WHERE OLD.uid = NEW.uid; " +
                " END;";
    }

    /**
     * Inserts the fixed starting rows: breeds and groups with uids 'default' and 'other', and one
     * sheep with uid 'default'. Display names come from string resources, with each single quote
     * doubled so the SQL literal stays valid; for example, resource text Ram's pen is written as
     * 'Ram''s pen'.
     */
    static void initializeBreedsAndDefaultCattle(SQLiteDatabase db) {
        // Takes the application-wide context because this static method receives only the
        // database. createDatabaseTables calls it without any Context.
        Context context = WalletApplication.getAppContext();
        db.execSQL("INSERT INTO breeds ( uid , name) " +
                " VALUES ('default','" + context.getString(R.string.no_breed_selected).replace("'", "''") + "'), " +
                "('other','" + context.getString(R.string.other_breed).replace("'", "''") + "')");

        // The default sheep uses literal values. Because tag_no and uid are UNIQUE, no later sheep
        // can use tag DEFAULT or uid default.
        db.execSQL("INSERT INTO sheep ( uid , tag_no , name , dob , gender , status , stage) " +
                " VALUES ('default','DEFAULT','Default','2020-06-30','default','active','defualt') ");//Create default sheep

        db.execSQL("INSERT INTO groups ( uid , name) " +
                " VALUES ('default','" + context.getString(R.string.cattle_group).replace("'", "''") + "'), " +
                "('other','" + context.getString(R.string.other_group).replace("'", "''") + "')");
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no stored version yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabaseTables(db);
    }

    /**
     * Runs on every open, after any creation or upgrade has finished.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        //By default, SQLite does not enforce FK CONSTRAINTS. Enable it below
        db.execSQL("PRAGMA foreign_keys=ON");
        // On API level 28 (P) and above, write-ahead logging is turned off for this database, so
        // it uses a rollback journal instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * SQLiteOpenHelper calls this when the stored version differs from DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // First, check if a method definition for upgrading to the specific requested version exists.
        // If no such method exists, throw an exception
        Log.i(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        Toast.makeText(WalletApplication.getAppContext(), "Upgrading database", Toast.LENGTH_SHORT).show();

        // A stored version newer than the code's version is rejected rather than migrated.
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException("Database downgrades are not supported at the moment");
        }
        //upgrade incrementally; we want users with older versions to be able to upgrade
        while (oldVersion < newVersion) {
            try {
                // Pre-increments oldVersion and looks up a MigrationHelper method named
                // upgradeDbToVersion plus that number; with oldVersion 1 and newVersion 3, the
                // first lookup is upgradeDbToVersion2. It is invoked with a null receiver, so it
                // must be static. Its return value is converted with toString and parsed as an int
                // to become the new oldVersion, so returning 2 makes the next pass look up
                // upgradeDbToVersion3. A return that is not an integer string throws
                // NumberFormatException.
                Method upgradeMethod = MigrationHelper.class.getDeclaredMethod("upgradeDbToVersion" + ++oldVersion , SQLiteDatabase.class);
                oldVersion = Integer.parseInt(upgradeMethod.invoke(null , database).toString()); // execute the upgrade method

            } catch (NoSuchMethodException ex) {
                String upgradeMethodName = "upgradeToVersion" + newVersion;
                String message = String.format("Database upgrade method %s(SQLiteDatabase) definition not found ", upgradeMethodName);
                Log.e(LOG_TAG, message, ex);
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                String message = String.format("Database upgrade to version %d failed. The upgrade method is inaccessible ", newVersion);
                Log.e(LOG_TAG, message, ex);
                throw new RuntimeException(ex);
            } catch (InvocationTargetException ex) {
                //This exception wraps any exception thrown by the upgrade method during runtime and thus we throw its wrapped exception cause
                throw new RuntimeException(ex.getTargetException());
            }
        }
    }
}
