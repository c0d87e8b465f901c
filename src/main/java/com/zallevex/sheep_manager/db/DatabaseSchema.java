/*
 * Holds the table, column and index names that DatabaseHelper builds its SQL from, plus the schema
 * version number. Each nested entry class names one table. CommonColumns gives every entry _id
 * (through BaseColumns), uid, created_at and modified_at. SyncColumns adds sync_status to every
 * entry except CommodityEntry. Changing a constant here changes the SQL DatabaseHelper produces,
 * so existing databases need a matching migration step.
 */
package com.zallevex.sheep_manager.db;

import android.provider.BaseColumns;

public class DatabaseSchema {

    /**
     * Passed to SQLiteOpenHelper. Raising it makes existing installs run onUpgrade, which needs a
     * MigrationHelper.upgradeDbToVersionN method for each number above the old one.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * The private constructor stops instances of this holder, so it is used only through its
     * static members.
     */
    private DatabaseSchema() {
    }

    /**
     * Extends BaseColumns, so every entry implementing it also exposes _ID alongside uid and the
     * two timestamp columns.
     */
    public interface CommonColumns extends BaseColumns {


        String UID = "uid";

        String CREATED_AT = "created_at";

        String MODIFIED_AT = "modified_at";
    }
    /**
     * Kept apart from CommonColumns so each table chooses whether to have sync_status;
     * CommodityEntry does not implement it.
     */
    public interface SyncColumns {

        String SYNC_STATUS = "sync_status";

    }

    /**
     * Entry classes are abstract and have only constants, so they are referenced, never
     * instantiated.
     */
    public static abstract class CommodityEntry implements CommonColumns {

        public static final String TABLE_NAME = "commodities";

        public static final String COLUMN_NAMESPACE = "namespace";

        public static final String COLUMN_MNEMONIC = "mnemonic";

        public static final String COLUMN_FULLNAME = "fullname";

        public static final String COLUMN_CUSIP = "cusip";

        public static final String COLUMN_SMALLEST_FRACTION = "fraction";

        public static final String COLUMN_LOCAL_SYMBOL = "local_symbol";

        public static final String COLUMN_QUOTE_FLAG = "quote_flag";

        /**
         * Resolves to "commodities_uid_index". The same TABLE_NAME plus "_uid_index" pattern is
         * used by most entries below.
         */
        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";

    }

    public static abstract class SheepEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "sheep";

        public static final String NAME = "name";
        /**
         * DatabaseHelper declares this column UNIQUE, alongside uid.
         */
        public static final String TAG_NO = "tag_no";
        public static final String DOB = "dob";
        public static final String GENDER = "gender";
        public static final String GROUP_ID = "group_id";
        public static final String BREED_ID = "breed_id";
        public static final String WEIGHT = "weight";
        public static final String STATUS = "status";
        public static final String IMAGE = "image";
        public static final String NOTES = "notes";
        public static final String FARM_ENTRY_DATE = "farm_entry_date";
        public static final String ADD_CASE = "add_case";
        public static final String MOTHER_TAG = "mother_tag";

        /**
         * Same column name as EventEntry.FATHER_TAG, though the two are in different tables.
         */
        public static final String FATHER_TAG = "father_tag";

        public static final String SALE_AMOUNT = "sale_amount";
        public static final String DELETE_DATE = "delete_date";
        public static final String DELETE_CASE = "delete_case";
        public static final String DELETE_REASON = "delete_reason";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String STAGE = "stage";
        public static final String SECOND_STAGE = "second_stage";

        /**
         * A fixed string, unlike the derived names elsewhere, and it does not begin with this
         * table's name.
         */
        public static final String INDEX_UID = "cattle_uid_index";


    }

    public static abstract class GroupEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "groups";
        public static final String NAME = "name";


        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";


    }

    public static abstract class BreedEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "breeds";
        public static final String NAME = "name";


        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";

    }

    /**
     * All event kinds share this one table; the inline groupings mark which columns belong to
     * illness, vaccination and weighing records.
     */
    public static abstract class EventEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "events";
        public static final String SHEEP_ID = "sheep_id";
        public static final String TYPE = "type";
        public static final String DATE = "date";
        public static final String NOTES = "notes";

        public static final String SEMEN = "semen";
        public static final String NAME_OF_TECHNICIAN = "name_of_technician";
        public static final String SERVICE_DATE = "service_date";
        public static final String DELIVERY_DATE = "delivery_date";
        public static final String RETURN_DATE = "return_date";
        //Illness
        public static final String SYMPTOMS = "symptoms";
        public static final String DIAGNOSIS = "diagnosis";
        public static final String TREATED_BY = "treated_by";
        //Vaccination
        public static final String VACCINATION = "vaccination";
        public static final String KID_TAG_NO = "kid_tag_no";
        public static final String KIDS_TOTAL = "kids_total";
        public static final String FATHER_TAG = "father_tag";
        //weighing
        public static final String WEIGHED_RESULT = "weighed_result";
        public static final String NAME = "name";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";


    }

    /**
     * Has the same type, date, notes, vaccination and name columns as EventEntry, but no sheep_id.
     */
    public static abstract class MassEventEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "mass_events";
        public static final String TYPE = "type";
        public static final String DATE = "date";
        public static final String NOTES = "notes";

        //Vaccination
        public static final String VACCINATION = "vaccination";
        public static final String NAME = "name";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";


    }

    public static abstract class ExpenseEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "expenses";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String QUANTITY = "quantity";
        public static final String AMOUNT = "amount";
        public static final String NOTES = "notes";
        public static final String DATE = "date";
        public static final String RECEIPT_NO = "receipt_no";
        /**
         * The category column is expense_category_id here but income_category_id in IncomeEntry,
         * so code that handles both tables cannot use one name for it.
         */
        public static final String CATEGORY_ID = "expense_category_id";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";


    }

    public static abstract class IncomeEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "incomes";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String QUANTITY = "quantity";
        public static final String AMOUNT = "amount";
        public static final String NOTES = "notes";
        public static final String DATE = "date";
        public static final String RECEIPT_NO = "receipt_no";
        public static final String CATEGORY_ID = "income_category_id";
        /**
         * Links an income to a sheep as text; DatabaseHelper gives it an empty-string default.
         */
        public static final String SHEEP_ID = "sheep_id";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";

    }

    public static abstract class TipEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "tips";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String DATE = "date";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";

    }

    public static abstract class ExpenseCategoryEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "expense_categories";
        public static final String NAME = "name";

        public static final String INDEX_UID = TABLE_NAME + "_" + CommonColumns.UID +"_index";

    }

    public static abstract class IncomeCategoryEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "income_categories";
        public static final String NAME = "name";

        /**
         * A fixed name that does not follow the TABLE_NAME plus "_uid_index" pattern used by the
         * other entries.
         */
        public static final String INDEX_UID = "income_categories_categories_uid_index";

    }



}
