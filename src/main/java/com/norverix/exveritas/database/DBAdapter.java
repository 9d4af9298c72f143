/*
 * Keeps the app's inspection data in one SQLite database on the device: inspectors, inspection
 * areas, equipment items, inspections, answered questions, notes, attachments, lookup lists and
 * custom field titles, with one table for each, created by the nested SQLiteOpenHelper subclass.
 * The constructor opens a writable connection once, and every method reads or writes through that
 * shared handle, building SQL text or ContentValues from the column constants above. Most tables
 * carry an updated column; rows set to 1 are what the export methods and ExportInspection collect
 * for sending, and some methods reset it to 0 afterwards. Rows created on the device take pks from
 * a range that starts at Keys.NEW_PKS, and the fix*FK methods repoint references from one pk to
 * another. importDB and exportDB copy the whole database file to or from an ExVeritas folder on
 * external storage.
 */
package com.norverix.exveritas.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.norverix.exveritas.config.Keys;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;
import com.norverix.exveritas.models.Attachment;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.EquipmentListItem;
import com.norverix.exveritas.models.EquipmentLookup;
import com.norverix.exveritas.models.Inspection;
import com.norverix.exveritas.models.InspectionArea;
import com.norverix.exveritas.models.Note;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class DBAdapter {

    /**
     * Passed to the open helper. Raising it makes SQLiteOpenHelper call onUpgrade on existing
     * installs, and onUpgrade drops only the location table before it reruns onCreate.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Database names
     */
    private static final String DATABASE_NAME_EXPORT = "ExVeritasAndroid_export_v1.db";
    /**
     * File name that ExistImport and importDB look for inside the ExVeritas folder on external
     * storage.
     */
    private static final String DATABASE_NAME_IMPORT = "ExVeritasAndroid_import_v1.db";

    /**
     * Same file name as DATABASE_NAME_EXPORT, which the open helper uses for the private database
     * and exportDB uses for the external copy.
     */
    private static final String DATABASE_NAME = "ExVeritasAndroid_export_v1.db";
    private static final String DATABASE_TMP_FILE = "/data/data/com.norverix.exveritas/databases";
    /**
     * Name of the SQLite integer primary key column. Several tables alias it (KEY_INSPECTOR_ID,
     * KEY_EQUIPID, KEY_ATTACHMENTSID and others), and each of those tables also keeps a separate
     * pk column that holds the record's own key.
     */
    private static final String KEY_ROWID = "_id";
    /**
     * Tables names
     */
    private static final String TABLE_INSPECTION = "inspection_table";
    private static final String TABLE_INSPECTIONAREA = "inspection_area_table";
    private static final String TABLE_INSPECTORS = "inspectors_table";
    private static final String TABLE_EQUIPMENT = "equipment_table";
    private static final String TABLE_LOCATION = "location_table";
    private static final String TABLE_AREA = "area_table";
    private static final String TABLE_QUESTIONS = "question_table";
    private static final String TABLE_INSPECTION_QUESTIONS = "inspection_question_table";
    private static final String TABLE_LOOKUPS = "lookups_table";
    private static final String TABLE_EQUIPMENT_LOOKUPS = "equipment_lookups_table";
    private static final String TABLE_ATTACHMENTS = "attachments_table";
    private static final String TABLE_ATTACH_TYPE = "attachmentstype_table";
    private static final String TABLE_NOTES = "notes_table";
    /**
     * Table for the custom field titles; every reader below fetches the row whose pk is 1.
     */
    private static final String TABLE_CUSTOMTITLES = "costum_titles";
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Inspection column names
     */
    private static final String KEY_INSPECID = "_id";
    /**
     * Same column name as KEY_INSPECT_TYPE. This constant names the inspection_type column of both
     * the inspection table and the inspection area table.
     */
    private static final String KEY_INSPECTYPE = "inspection_type";
    private static final String KEY_INSPECPK = "pk";
    /**
     * Exists only in the inspection area table, where it holds the area title that the lists show
     * and that getAreaPK matches exactly.
     */
    private static final String KEY_INSPECTITLE = "inspection_title";
    /**
     * Column of the question table, not of the inspection table; getQuestionInspection filters the
     * question templates by it together with concept.
     */
    private static final String KEY_INSPECTION = "inspection";
    private static final String KEY_INSPECMATERIAL = "gas_dust_all";
    private static final String KEY_INSPECT_TYPE = "inspection_type";
    private static final String KEY_INSPECT_DATE = "dateinspected";
    private static final String KEY_INSPECT_NEXT = "nextinspection";
    private static final String KEY_INSPECT_BY = "inspectedby";
    /**
     * Holds the pk of the equipment item that the inspection belongs to; the list queries join
     * item.pk to this value.
     */
    private static final String KEY_INSPECT_FK = "fk";
    private static final String KEY_INSPECT_GPS = "gps";
    /**
     * Holds 0 while an inspection is open, and the lists show only these rows. updateInspection
     * sets it to 1, and updatesaveforlaterInspection puts it back to 0.
     */
    private static final String KEY_INSPECT_FLAG = "flag_done";
    private static final String KEY_INSPECT_AMBIENT_LOW = "ambient_low";
    private static final String KEY_INSPECT_AMBIENT_HIGH = "ambient_high";
    private static final String KEY_INSPECT_GASGROUP = "gas_group";
    /**
     * Despite its place here, this constant and KEY_EPL name columns of the equipment table.
     */
    private static final String KEY_INS_CONCEPT = "inspection_concept";
    private static final String KEY_EPL = "epl";


    /**
     * Inspection area column names
     */
    private static final String KEY_INSPECTIONAREAID = "_id";
    /**
     * Areas that come from the server keep their own pk. Areas created on the device get one from
     * getNewPkInspectionArea, at or above Keys.NEW_PKS.
     */
    private static final String KEY_INSPECTIONAREAPK = "pk";
    private static final String KEY_INSPECTAREA_FREQUENCY = "inspection_frequency";
    private static final String KEY_INSPECTAREA_FK = "fk";
    /**
     * getAreaGasDustAll returns this column, and getArealistFills also matches its filter against
     * it.
     */
    private static final String KEY_INSPECTAREA_GASDUSTALL = "gas_dust_all";
    private static final String KEY_INSPECTAREA_APPROVAL = "approval";
    private static final String KEY_INSPECTAREA_CUSTOM1 = "custom1";
    private static final String KEY_INSPECTAREA_CUSTOM2 = "custom2";
    private static final String KEY_ERA = "explosion_risk_assessment";
    private static final String KEY_PROTECTIVE_SYS = "protective_systems_used";
    private static final String KEY_MITIGATION_SYS = "mitigation_systems_used";
    private static final String KEY_DETECTION_SYS = "detection_systems_used";
    private static final String KEY_IP_REQUIREMENTS = "ip_requirements";
    private static final String KEY_COROSION = "corosion_requirements";
    private static final String KEY_PROHIBITED_MATS = "prohibited_materials";
    private static final String KEY_GAS_AREA_CLASSIFICATION = "gas_area_clarification";
    private static final String KEY_TEMP_CLASSIFICATION = "temp_classifiction";
    /**
     * Shared by the inspection area and equipment tables, which both declare ambient_low and
     * ambient_high columns.
     */
    private static final String KEY_AMBIENT_LOW = "ambient_low";
    private static final String KEY_AMBIENT_HIGH = "ambient_high";
    private static final String KEY_DUST_CLASSIFICATION = "dust_area_classification";
    private static final String KEY_DUST_LAYER_TEMP = "dust_layer_temp";
    private static final String KEY_DUST_IGNIT_TEMP = "dust_ignition_temp";
    private static final String KEY_DUST_GROUP = "dust_group";

    /**
     * Custom titles column names
     */
    private static final String KEY_CUSTOMTITLES_ID = "id";
    private static final String KEY_CUSTOMTITLES_PK = "pk";
    /**
     * getInspectionAreaC1 and getInspectionAreaC2 read iacf1 and iacf2, and getEquipmentC1 and
     * getEquipmentC2 read icf1 and icf2, all from the row whose pk is 1.
     */
    private static final String KEY_CUSTOMTITLES_IA1 = "iacf1";
    private static final String KEY_CUSTOMTITLES_IA2 = "iacf2";
    private static final String KEY_CUSTOMTITLES_I1 = "icf1";
    private static final String KEY_CUSTOMTITLES_I2 = "icf2";

    /**
     * Inspectors column names
     */
    private static final String KEY_INSPECTOR_ID = KEY_ROWID;
    private static final String KEY_INSPECTOR_PK = "pk";
    private static final String KEY_INSPECTOR_NAME = "inspector_name";
    private static final String KEY_INSPECTOR_COMPANY = "inspector_company";
    private static final String KEY_INSPECTOR_EMAIL = "inspector_email";
    private static final String KEY_INSPECTOR_PICTURE = "inspector_picture";
    private static final String KEY_INSPECTOR_QUA = "inspector_qua";
    private static final String KEY_INSPECTOR_EXPIRE = "inspector_expire";
    private static final String KEY_INSPECTOR_PASSWORD = "inspector_password";
    private static final String KEY_INSPECTOR_SECURITY = "inspector_securitygroup";
    /**
     * Equipment item column names
     */
    private static final String KEY_EQUIPID = KEY_ROWID;
    private static final String KEY_EQUIPPK = "pk";
    private static final String KEY_EQUIPREF = "equipment_reference";
    private static final String KEY_EQUIPNAME = "equipment_name";
    private static final String KEY_PROTECTION = "protection_concept";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_MODEL = "model";
    private static final String KEY_CIRCUITREFERENCE = "circuit_reference";
    private static final String KEY_SERIALNUMBER = "serial_number";
    private static final String KEY_CERTIFICATENUMBER = "certificate_number";
    private static final String KEY_IP = "ip";
    /**
     * Pk of the inspection area that an equipment item belongs to. Every equipment list query
     * inner-joins on it, so items whose area row is missing drop out of those lists.
     */
    private static final String KEY_AREA_FK = "area_fk";
    private static final String KEY_DUST_TEMP = "dust_temp";
    private static final String KEY_SPECIAL_CONDICION = "special_condicion";
    private static final String KEY_APPROVALTYPE = "approval_type";
    private static final String KEY_TCLASS_GAS = "t_class_gas";
    private static final String KEY_TCLASS_DUST = "t_class_dust";
    private static final String KEY_ATEX_CAT = "atex_cat";
    private static final String KEY_DUST_GROUP_REQUIRED = "dustgrouprequired";
    /**
     * The same column name is used in the equipment, inspection area and equipment lookup tables.
     */
    private static final String KEY_GASGROUP = "gas_group";

    /**
     * Attachment column names
     */

    private static final String KEY_ATTACHMENTSID = KEY_ROWID;
    private static final String KEY_ATTACH_PK = "pk";
    /**
     * Same string as KEY_FK. Inserts into the attachments table use KEY_FK and the queries use
     * this constant, and both name one column.
     */
    private static final String KEY_ATTACH_FK = "fk";
    /**
     * Column of the attachment type table, not of the attachments table.
     */
    private static final String KEY_ATTACH_TYPE = "attch_type";
    /**
     * Names the kind of record an attachment belongs to; equipment images are stored with the
     * value item.
     */
    private static final String KEY_ATTACH_SKEY = "skey";
    private static final String KEY_FILENAME = "file_name";
    /**
     * Also the _id column. getInspectionQuestions reads it from inspection question rows, so the
     * first element of each of its entries is the row id, not a question pk.
     */
    private static final String KEY_QUESTIONID = KEY_ROWID;
    /**
     * Numeric attachment category. GetEquipmentImage and EquipmentHasImage compare it with 311,
     * and GetLocationImage compares it with 318.
     */
    private static final String KEY_SYS_TYPE = "sys_type";
    private static final String KEY_ATTACHTYPESID = "id";
    private static final String KEY_FILETYPE = "file_type";
    private static final String KEY_DATAADD = "date_added";

    /**
     * Question names
     */
    private static final String KEY_QUESTION = "question";
    private static final String KEY_CONCEPT = "concept";
    /**
     * Notes column names
     */
    private static final String KEY_NOTES_ID = "id";
    private static final String KEY_NOTES_PK = "pk";
    private static final String KEY_NOTES_TEXT = "notes";
    private static final String KEY_NOTES_FK = "fk";
    private static final String KEY_NOTES_SKEY = "skey";
    /**
     * The notes code writes and compares the literal 'inspection', which has the same value as
     * this constant.
     */
    private static final String KEY_NOTES_SKEY_INSPECTION = "inspection";

    /**
     * Location names
     */
    private static final String KEY_LOCATION_NAME = "location_name";
    private static final String KEY_LOCATION_FK = "location_fk";
    private static final String KEY_PLANT_FK = "plant_fk";
    /**
     * Area names
     */
    private static final String KEY_AREA_NAME = "areaname";

    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_AREA_DESCRIPTION = "description";

    /**
     * Inspection question column names
     */
    private static final String KEY_INSPEC_Q_ID = KEY_ROWID;
    /**
     * Holds the question's pk value; getUpdatedAnsweredInspectionQuestions returns only rows where
     * it equals 1.
     */
    private static final String KEY_INSPEC_Q_PK = "inspection_q_pk";
    /**
     * Pk of the inspection that an answer belongs to; the read, update, existence and FK fix
     * methods all select by it.
     */
    private static final String KEY_INSPEC_Q_FK = "inspection_q_fk";
    private static final String KEY_INSPEC_QUESTION_1 = "question_1";
    /**
     * answer_1 holds the pass/fail status and answer_2 the failed photo, going by the model
     * setters used when rows are read back.
     */
    private static final String KEY_INSPEC_ANSWER_1 = "answer_1";
    private static final String KEY_INSPEC_ANSWER_2 = "answer_2";
    private static final String KEY_INSPEC_NOTES = "notes";
    private static final String KEY_INSPEC_SEVERITY = "severity";
    /**
     * Equipment Lookup column names
     */
    private static final String KEY_EQUIPMENT_LOOKUP_ID = KEY_ROWID;
    private static final String KEY_EQUIPMENT_LOOKUP_PK = "pk";
    private static final String KEY_EQUIPMENT_LOOKUP_MANUFACTURER = "manufacturer";
    private static final String KEY_EQUIPMENT_LOOKUP_MODEL = "model";
    private static final String KEY_EQUIPMENT_LOOKUP_ATEX = "atex";
    private static final String KEY_EQUIPMENT_LOOKUP_CERTIFICATE = "certificate_number";
    private static final String KEY_EQUIPMENT_LOOKUP_EX_CLASS = "ex_class";
    private static final String KEY_EQUIPMENT_LOOKUP_GAS_GROUP = "gas_group";
    private static final String KEY_EQUIPMENT_LOOKUP_TEMP_CLASS = "temp_class";
    private static final String KEY_EQUIPMENT_LOOKUP_IP = "ip";
    private static final String KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT = "inspection_special_text";
    /**
     * In the equipment table, custom1 and custom2 back the two custom fields, and custom3 holds
     * the equipment label marking.
     */
    private static final String KEY_CUSTOM1 = "custom1";
    private static final String KEY_CUSTOM2 = "custom2";
    private static final String KEY_CUSTOM3 = "custom3";
    /**
     * Lookups column names
     */
    private static final String KEY_LOOKUPSID = KEY_ROWID;
    /**
     * Display text of a lookup entry. LookUpID turns it into the stored lookups value, and
     * LookUpString goes the other way.
     */
    private static final String KEY_FRIENDLYNAME = "friendlyname";
    private static final String KEY_LOOKUPS = "lookups";
    /**
     * Groups lookup rows into lists. Callers pass the group id as a string, and only rows with
     * that fk are matched.
     */
    private static final String KEY_FK = "fk";
    /**
     * Sync marker used by most tables: 1 means the row changed on the device and should be sent,
     * and the export methods select on it.
     */
    private static final String ROW_UPDATED = "updated";

    /**
     * Opened in the constructor and shared by every method. No method in this class closes or
     * reopens it.
     */
    private SQLiteDatabase database;

    private DatabaseOpenHelper openHelper;

    /**
     * getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade when
     * DATABASE_VERSION has risen, so building an adapter can do schema work. It throws
     * SQLiteException when the database cannot be opened for writing.
     */
    public DBAdapter(Context aContext) {
        this.openHelper = new DatabaseOpenHelper(aContext);
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Empties all fourteen tables but keeps their schema. Each delete runs on its own unless the
     * caller has called startTransaction, so a failure partway through leaves some tables empty
     * and others still filled.
     */
    public void cleanBBDD() {
        Log.d(TAG, "cleanBBDD ");
        database.delete(TABLE_AREA, null, null);
        database.delete(TABLE_INSPECTION, null, null);
        database.delete(TABLE_INSPECTIONAREA, null, null);
        database.delete(TABLE_INSPECTION_QUESTIONS, null, null);
        database.delete(TABLE_INSPECTORS, null, null);
        database.delete(TABLE_EQUIPMENT, null, null);
        database.delete(TABLE_LOCATION, null, null);
        database.delete(TABLE_QUESTIONS, null, null);
        database.delete(TABLE_LOOKUPS, null, null);
        database.delete(TABLE_EQUIPMENT_LOOKUPS, null, null);
        database.delete(TABLE_ATTACHMENTS, null, null);
        database.delete(TABLE_ATTACH_TYPE, null, null);
        database.delete(TABLE_NOTES, null, null);
        database.delete(TABLE_CUSTOMTITLES, null, null);
    }

    /**
     * inspectors Methods
     **/

    public boolean IsEmpty() {
        // Checks only the inspectors table: true means no inspector row exists, whatever the other
        // tables hold.
        String buildSQL = "SELECT  *  FROM " + TABLE_INSPECTORS;
        boolean bol = true;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.getCount() == 0)
            bol = true;
        else
            bol = false;
        cursor.close();
        return bol;
    }

    /**
     * Adds one inspector row as given. There is no duplicate check, so inserting the same pk twice
     * leaves two rows, and the -1 that insert returns on failure is ignored.
     */
    public void insertInspector(int pk, String name, String company, String email, String pic, int qua, String expire,
                                String pass, int securityg, int updated) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INSPECTOR_PK, pk);
        contentValues.put(KEY_INSPECTOR_NAME, name);
        contentValues.put(KEY_INSPECTOR_COMPANY, company);
        contentValues.put(KEY_INSPECTOR_EMAIL, email);
        contentValues.put(KEY_INSPECTOR_PICTURE, pic);
        contentValues.put(KEY_INSPECTOR_QUA, qua);
        contentValues.put(KEY_INSPECTOR_EXPIRE, expire);
        contentValues.put(KEY_INSPECTOR_PASSWORD, pass);
        contentValues.put(KEY_INSPECTOR_SECURITY, securityg);
        contentValues.put(ROW_UPDATED, updated);
        database.insert(TABLE_INSPECTORS, null, contentValues);
    }

    /**
     * Clean inspectors
     */
    public void cleanINSPECTORS() {
        // Removes every inspector row, the same rows deleteInspectors removes.
        database.delete(TABLE_INSPECTORS, null, null);
    }

    /**
     * Methods - Inspections
     **/

    public void DeleteInspections() {
        // Removes every inspection with a positive pk, whether from the server or created locally.
        // For notes the bound is strict, so a note whose fk is exactly Keys.NEW_PKS, or any lower
        // fk, is kept.
        database.delete(TABLE_INSPECTION, KEY_INSPECPK + ">0", null);
        database.delete(TABLE_NOTES, KEY_NOTES_FK + ">" + Keys.NEW_PKS, null);
    }

    public void DeleteInspectionAreas() {
        // Rows whose pk is 0 or negative stay.
        database.delete(TABLE_INSPECTIONAREA, KEY_INSPECTIONAREAPK + ">0", null);
    }

    public int getNewPkInspection() {
        // Reads the highest pk in the inspection table; pk stays 0 when the table is empty.
        int pk = 0;
        String buildSQL = "SELECT " + KEY_INSPECPK + " FROM " + TABLE_INSPECTION + " ORDER BY " + KEY_INSPECPK + " DESC" + " LIMIT 1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                pk = cursor.getInt(0);
            }
            cursor.close();
        }
        // Keeps local pks above Keys.NEW_PKS. If the highest pk is 57, which is below the
        // threshold, the result is Keys.NEW_PKS + 58. If the highest is already Keys.NEW_PKS + 4,
        // the result is Keys.NEW_PKS + 5. An empty table gives Keys.NEW_PKS + 1.
        if (pk < Keys.NEW_PKS)
            return (Keys.NEW_PKS + pk + 1);
        else
            return pk + 1;
    }

    public void insertInspection(Inspection insp) {
        // An inspection whose pk is already stored is skipped, so the same record can be passed in
        // again without making a duplicate; the schema itself does not make pks unique.
        if (!ExistInspection(insp.getPK())) {
            ContentValues contentValues = new ContentValues();

            // Only these nine columns are written, and the rest of the row stays NULL.
            contentValues.put(KEY_INSPECPK, insp.getPK());
            contentValues.put(KEY_INSPECT_TYPE, insp.getInspectionType());
            contentValues.put(KEY_INSPECT_DATE, insp.getDateInspected());
            contentValues.put(KEY_INSPECT_NEXT, insp.getNextInspection());
            contentValues.put(KEY_INSPECT_BY, insp.getInspectedBy());
            contentValues.put(KEY_INSPECT_FK, insp.getFK());
            contentValues.put(KEY_INSPECT_GPS, insp.getGPSLocation());
            contentValues.put(KEY_INSPECT_FLAG, insp.getFlagDone());
            contentValues.put(ROW_UPDATED, insp.getUpdated());
            database.insert(TABLE_INSPECTION, null, contentValues);
        }
    }

    /**
     * Next inspection date: one year after current_date (dd/MM/yyyy) when the area frequency is 1, otherwise three.
     */
    public String GetNextInspectionDate(int itemPK, String current_date) {
        // First step: find the equipment item's area. If no item has that pk, area_fk stays 0.
        int area_fk = 0;
        String buildSQL = "SELECT " + KEY_AREA_FK + " FROM " + TABLE_EQUIPMENT + " WHERE " + KEY_EQUIPPK + " = " + itemPK;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            area_fk = cursor.getInt(0);
        }
        cursor.close();

        // Second step: read the area's frequency, which is stored as text, as an int. A missing
        // area leaves the value at 0.
        int inspection_frequency = 0;
        buildSQL = "SELECT " + KEY_INSPECTAREA_FREQUENCY + " FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTIONAREAPK + " = " + area_fk;
        cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            inspection_frequency = cursor.getInt(0);
        }

        // Expects current_date as day, month and year separated by slashes. Fewer than three parts
        // throws ArrayIndexOutOfBoundsException, and a third part that is not only digits, such as
        // a year followed by a time, makes parseInt throw NumberFormatException.
        String[] current_date_split = current_date.split("/");
        int year = Integer.parseInt(current_date_split[2]);
        // Frequency 1 moves the year on by one. Any other value, including 0 for a missing area,
        // moves it on by three. Day and month are copied as text without any calendar check.
        if (inspection_frequency == 1) {
            year = year + 1;
        } else {
            year = year + 3;
        }
        cursor.close();
        // Puts the caller's day and month text before the new year and adds a fixed midnight time.
        // For example, a year part Y with frequency 1 gives the same day/month followed by Y+1 and
        // 00:00:00.
        return (current_date_split[0] + "/" + current_date_split[1] + "/" + year + " 00:00:00");
    }

    // Columns: 0 inspection pk, 1 equipment reference, 2 area inspection type, 3 area pk,
    // 4 protection concept, 5 date inspected, 6 equipment fk

    public ArrayList<Inspection> getInspectionslist() {
        String buildSQL;
        Cursor cursor;
        ArrayList<Inspection> result = new ArrayList<Inspection>();

        // Both joins are inner joins, so an inspection whose equipment item is missing, or whose
        // item's area is missing, is left out. The type and area pk come from the area row, not
        // the inspection row, and only open inspections (flag_done 0) are listed.
        buildSQL = "SELECT i." + KEY_INSPECPK + ", item." + KEY_EQUIPREF + ", ia." + KEY_INSPECT_TYPE + ", ia." + KEY_INSPECTIONAREAPK +
                " , item." +  KEY_PROTECTION + ", i." + KEY_INSPECT_DATE + ", i." + KEY_INSPECT_FK + " FROM " + TABLE_INSPECTION + " AS i INNER JOIN " + TABLE_EQUIPMENT +
                " AS item ON item." + KEY_EQUIPPK + "=i." + KEY_INSPECT_FK + " INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON ia." + KEY_INSPECTIONAREAPK
                + "=item." + KEY_AREA_FK + " WHERE i." + KEY_INSPECT_FLAG + "=" + 0;

        cursor = this.database.rawQuery(buildSQL, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // Reads by position, so the setters must follow the SELECT order listed in the
                // comment above.
                Inspection item = new Inspection()
                        .setPK(cursor.getInt(0))
                        .setEquipmentReference(cursor.getString(1))
                        .setInspectionType(cursor.getString(2))
                        .setInspectionAreaPK(cursor.getInt(3))
                        .setProtectionConcept(cursor.getString(4))
                        .setDateInspected(cursor.getString(5))
                        .setFK(cursor.getInt(6));
                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();


        return result;
    }

    public ArrayList<Inspection> getInspectionslist(String filter) {
        String buildSQL;
        String[] args = null;
        Cursor cursor;
        ArrayList<Inspection> result = new ArrayList<Inspection>();

        // A null filter throws here. An empty filter lists every open inspection, as the
        // no-argument overload does.
        if (filter.isEmpty()) {
            buildSQL = "SELECT i." + KEY_INSPECPK + ", item." + KEY_EQUIPREF + ", ia." + KEY_INSPECT_TYPE + ", ia." + KEY_INSPECTIONAREAPK +
                    " , item." +  KEY_PROTECTION + ", i." + KEY_INSPECT_DATE + ", i." + KEY_INSPECT_FK + " FROM " + TABLE_INSPECTION + " AS i INNER JOIN " + TABLE_EQUIPMENT +
                    " AS item ON item." + KEY_EQUIPPK + "=i." + KEY_INSPECT_FK + " INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON ia." + KEY_INSPECTIONAREAPK
                    + "=item." + KEY_AREA_FK + " WHERE i." + KEY_INSPECT_FLAG + "=" + 0;
        } else {
            // Same joins and open-only rule as above, narrowed to equipment references that
            // contain the filter text.
            buildSQL = "SELECT i." + KEY_INSPECPK + ", item." + KEY_EQUIPREF + ", ia." + KEY_INSPECT_TYPE + ", ia." + KEY_INSPECTIONAREAPK +
                    " , item." +  KEY_PROTECTION + ", i." + KEY_INSPECT_DATE + ", i." + KEY_INSPECT_FK + " FROM " + TABLE_INSPECTION + " AS i INNER JOIN " + TABLE_EQUIPMENT +
                    " AS item ON item." + KEY_EQUIPPK + "=i." + KEY_INSPECT_FK + " INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON ia." + KEY_INSPECTIONAREAPK
                    + "=item." + KEY_AREA_FK + " WHERE (i." + KEY_INSPECT_FLAG + "=" + 0 + ") AND ("  +
                    "item." + KEY_EQUIPREF + " like ?)";
            // The pattern is bound as an argument rather than pasted into the SQL. Any % or _
            // inside filter still acts as a LIKE wildcard, and SQLite's LIKE ignores case for
            // ASCII letters.
            args = new String[] {"%" + filter + "%"};
        }
        cursor = this.database.rawQuery(buildSQL, args);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Inspection item = new Inspection()
                        .setPK(cursor.getInt(0))
                        .setEquipmentReference(cursor.getString(1))
                        .setInspectionType(cursor.getString(2))
                        .setInspectionAreaPK(cursor.getInt(3))
                        .setProtectionConcept(cursor.getString(4))
                        .setDateInspected(cursor.getString(5))
                        .setFK(cursor.getInt(6));
                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();


        return result;
    }

    public String findInspectionsByRef(String ref) {
        String res = "0";
        // Also joins through the inspectors table, so an inspection whose inspectedby matches no
        // inspector pk is not found. Done and open inspections both count.
        String buildSQL = "SELECT i." + KEY_INSPECPK + " FROM " + TABLE_INSPECTION + " AS i INNER JOIN " + TABLE_INSPECTORS + " AS insp ON insp." + KEY_INSPECTOR_PK +
                "=i." + KEY_INSPECT_BY + " INNER JOIN " + TABLE_EQUIPMENT + " AS item on item." + KEY_EQUIPPK + "=i." + KEY_INSPECT_FK + " INNER JOIN " +
                TABLE_INSPECTIONAREA + " AS ia ON ia." + KEY_INSPECTIONAREAPK + "=item." + KEY_AREA_FK + " WHERE item." + KEY_EQUIPREF + "=?";

        // ref is a String, so String.valueOf turns a null into the text null, and that word is
        // searched instead of the call failing.
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(ref)});

        // When several inspections match, the loop keeps the last one in cursor order. With no
        // match the result is "0", as a string.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                res = cursor.getString(cursor.getColumnIndex(KEY_INSPECPK));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return res;
    }

    public boolean hasInspections(int pk) {

        // Counts only open inspections (flag_done 0) for the given area. Like
        // findInspectionsByRef, it also needs a matching inspector row.
        String buildSQL = "SELECT i." + KEY_INSPECPK + ", item." + KEY_EQUIPREF + ", ia." + KEY_INSPECTITLE + ", ia." + KEY_INSPECTIONAREAPK +
                " FROM " + TABLE_INSPECTION + " AS i INNER JOIN " + TABLE_INSPECTORS + " AS insp ON insp." + KEY_INSPECTOR_PK +
                "=i." + KEY_INSPECT_BY + " INNER JOIN " + TABLE_EQUIPMENT + " AS item on item." + KEY_EQUIPPK + "=i." + KEY_INSPECT_FK + " INNER JOIN " +
                TABLE_INSPECTIONAREA + " AS ia ON ia." + KEY_INSPECTIONAREAPK + "=item." + KEY_AREA_FK + " WHERE ia." + KEY_INSPECTIONAREAPK + "='" + pk + "' AND i." + KEY_INSPECT_FLAG + "=0";

        // The area pk is compared as a quoted text literal; SQLite's integer affinity on the pk
        // column converts it, so '12' matches 12.
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public boolean ExistInspection(int pk) {

        // insertInspection relies on this check to keep inspection pks unique.
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTION + " WHERE " + KEY_INSPECPK + "='" + pk + "'";
        Cursor c = database.rawQuery(buildSQL, null);
        boolean exist = (c.getCount() > 0);
        c.close();
        return exist;
    }

    public void updateInspection(String pk) {
        ContentValues contentValues = new ContentValues();
        // Marks the inspection done and queues it for the next export by setting updated to 1.
        contentValues.put(KEY_INSPECT_FLAG, 1);
        contentValues.put(ROW_UPDATED, 1);
        String condition = KEY_INSPECPK + "='" + pk + "'";
        database.update(TABLE_INSPECTION, contentValues, condition, null);
    }

    public void updatesaveforlaterInspection(String pk){
        ContentValues contentValues = new ContentValues();
        // Keeps the inspection open so it stays in the lists, but still queues the row for export.
        contentValues.put(KEY_INSPECT_FLAG, 0);
        contentValues.put(ROW_UPDATED, 1);
        String condition = KEY_INSPECPK + "='" + pk + "'";
        database.update(TABLE_INSPECTION, contentValues, condition, null);
    }

    public void updateInspectionExport(String pk) {
        ContentValues contentValues = new ContentValues();
        // ExportInspection calls this for each row it has collected, so that row is not collected
        // again.
        contentValues.put(ROW_UPDATED, 0);
        String condition = KEY_INSPECPK + "='" + pk + "'";
        database.update(TABLE_INSPECTION, contentValues, condition, null);
    }

    public ArrayList<Inspection> getInspectionsForExport() {

        // Unlike ExportInspection, this leaves the updated flags as they are, so calling it again
        // returns the same rows.
        ArrayList<Inspection> result = new ArrayList<Inspection>();
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTION;
        Log.d(TAG, "ExportInspection SQL: " + buildSQL);
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The filter runs in Java over every row rather than in SQL. A row whose
                    // updated is NULL reads as 0 and is skipped.
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1) {
                        Inspection inspection = new Inspection()
                                .setPK(cursor.getInt(cursor.getColumnIndex(KEY_INSPECPK)))
                                .setInspectionType(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_TYPE)))
                                .setDateInspected(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_DATE)))
                                .setNextInspection(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_NEXT)))
                                .setInspectedBy(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_BY)))
                                .setFK(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_FK)))
                                .setFlagDone(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_FLAG)))
                                .setGPSLocation(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_GPS)));
                        result.add(inspection);
                    }
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        return result;
    }

    public File ExportInspection(String filename) {
        // Each entry holds the text of eight columns in this fixed order: pk, type, date
        // inspected, next inspection, inspected by, fk, flag_done, gps.
        ArrayList<String[]> result = new ArrayList<>();

        String buildSQL = "SELECT * FROM " + TABLE_INSPECTION;
        Log.d(TAG, "ExportInspection SQL: " + buildSQL);
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1) {
                        result.add(new String[]{cursor.getString(cursor.getColumnIndex(KEY_INSPECPK)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_TYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_DATE)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_NEXT)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_BY)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_FK)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_FLAG)),
                                cursor.getString(cursor.getColumnIndex(KEY_INSPECT_GPS))});
                        Log.d(TAG, "ExportInspection SQL: " + cursor.getString(cursor.getColumnIndex(KEY_INSPECT_DATE)) +
                                " flag " + cursor.getString(cursor.getColumnIndex(KEY_INSPECT_FLAG)));
                        // The flag is cleared during the scan, before the file is made, so later
                        // calls skip these rows whatever happens in the file step.
                        updateInspectionExport(cursor.getString(cursor.getColumnIndex(KEY_INSPECPK)));
                    }
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();

        // Returns null when no inspection was queued; otherwise returns the file that
        // DBAExport.generateTempFileEncrypt builds from the collected rows.
        if (result.size() > 0) {
            return DBAExport.generateTempFileEncrypt(filename, result);
        }
        return null;
    }

    /**
     * Remove inspections, areas and equipment created locally (pk >= 1000000000)
     */
    public void cleanNewInspections() {
        Log.d(TAG, "cleanNewInspections ");
        // The bound here is inclusive, so a row whose pk equals Keys.NEW_PKS is removed too. Only
        // these three tables are touched; notes, attachments and answers that point at the removed
        // rows stay.
        String condition = KEY_INSPECPK + ">=" + Keys.NEW_PKS;
        database.delete(TABLE_INSPECTION, condition, null);

        condition = KEY_INSPECTIONAREAPK + ">=" + Keys.NEW_PKS;
        database.delete(TABLE_INSPECTIONAREA, condition, null);

        condition = KEY_EQUIPPK + ">=" + Keys.NEW_PKS;
        database.delete(TABLE_EQUIPMENT, condition, null);
    }

    public Inspection getInspection(String pk) {

        ArrayList<Inspection> result = new ArrayList<Inspection>();
        // The pk is quoted and compared as text, which SQLite's integer affinity converts.
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTION + " WHERE " + KEY_INSPECPK + "='" + pk + "'";
        Log.d(TAG, "ExportInspection SQL: " + buildSQL);
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    Inspection inspection = new Inspection()
                            .setPK(cursor.getInt(cursor.getColumnIndex(KEY_INSPECPK)))
                            .setInspectionType(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_TYPE)))
                            .setDateInspected(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_DATE)))
                            .setNextInspection(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_NEXT)))
                            .setInspectedBy(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_BY)))
                            .setFK(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_FK)))
                            .setFlagDone(cursor.getInt(cursor.getColumnIndex(KEY_INSPECT_FLAG)))
                            .setGPSLocation(cursor.getString(cursor.getColumnIndex(KEY_INSPECT_GPS)));
                    result.add(inspection);

                    cursor.moveToNext();
                }
            }
        }

        cursor.close();

        // If several rows share the pk, the first one read is returned; null means none exists.
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }


    public boolean ExistArea(String pk) {
        // The pk is pasted in unquoted, so it must be numeric text for the query to run as a plain
        // comparison.
        String buildSQL = "SELECT  *  FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTIONAREAPK + "=" + pk;
        boolean bol = true;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0)
            bol = true;
        else
            bol = false;
        cursor.close();
        return bol;
    }

    /**
     * Inspection Area Methods
     **/

    public void DeleteLocation() {
        // Removes inspection area rows with a positive pk, the same rows DeleteInspectionAreas
        // removes.
        database.delete(TABLE_INSPECTIONAREA, KEY_INSPECTIONAREAPK + ">0", null);
    }

    /**
     * @return the inspection area columns as strings, in the order of the SELECT
     */
    public String[] GetSingleLocation(String AreaPK) {
        // The array slots follow the SELECT order, for example 0 pk, 2 title, 19 frequency and 24
        // custom2; when no row matches, all 25 slots stay null. Lookup-backed columns hold the
        // values that insertInspectionAreaForm stored through LookUpID, not display names.
        String[] result = new String[25];
        String buildSQL = "SELECT " + KEY_INSPECTIONAREAPK + "," + KEY_INSPECTYPE + "," + KEY_INSPECTITLE + "," + KEY_ERA + "," + KEY_PROTECTIVE_SYS + ","
                + KEY_MITIGATION_SYS + "," + KEY_DETECTION_SYS + "," + KEY_IP_REQUIREMENTS + "," +
                KEY_COROSION + "," + KEY_PROHIBITED_MATS + "," + KEY_GAS_AREA_CLASSIFICATION + ","
                + KEY_GASGROUP + "," + KEY_TEMP_CLASSIFICATION + "," + KEY_AMBIENT_LOW + "," +
                KEY_AMBIENT_HIGH + "," + KEY_DUST_CLASSIFICATION + "," + KEY_DUST_LAYER_TEMP + "," +
                KEY_DUST_IGNIT_TEMP + "," + KEY_DUST_GROUP + "," + KEY_INSPECTAREA_FREQUENCY+"," + KEY_INSPECTAREA_FK +","+ KEY_INSPECTAREA_GASDUSTALL+","+
                KEY_INSPECTAREA_APPROVAL+","+ KEY_INSPECTAREA_CUSTOM1+","+ KEY_INSPECTAREA_CUSTOM2 + " FROM " + TABLE_INSPECTIONAREA +
                " where " + KEY_INSPECTIONAREAPK + "=" + AreaPK;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            // If several rows share the pk, the last one read overwrites the earlier values.
            while (!cursor.isAfterLast()) {
                result[0] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTIONAREAPK));
                result[1] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTYPE));
                result[2] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE));
                result[3] = cursor.getString(cursor.getColumnIndex(KEY_ERA));
                result[4] = cursor.getString(cursor.getColumnIndex(KEY_PROTECTIVE_SYS));
                result[5] = cursor.getString(cursor.getColumnIndex(KEY_MITIGATION_SYS));
                result[6] = cursor.getString(cursor.getColumnIndex(KEY_DETECTION_SYS));
                result[7] = cursor.getString(cursor.getColumnIndex(KEY_IP_REQUIREMENTS));
                result[8] = cursor.getString(cursor.getColumnIndex(KEY_COROSION));
                result[9] = cursor.getString(cursor.getColumnIndex(KEY_PROHIBITED_MATS));
                result[10] = cursor.getString(cursor.getColumnIndex(KEY_GAS_AREA_CLASSIFICATION));
                result[11] = cursor.getString(cursor.getColumnIndex(KEY_GASGROUP));
                result[12] = cursor.getString(cursor.getColumnIndex(KEY_TEMP_CLASSIFICATION));
                result[13] = cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_LOW));
                result[14] = cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_HIGH));
                result[15] = cursor.getString(cursor.getColumnIndex(KEY_DUST_CLASSIFICATION));
                result[16] = cursor.getString(cursor.getColumnIndex(KEY_DUST_LAYER_TEMP));
                result[17] = cursor.getString(cursor.getColumnIndex(KEY_DUST_IGNIT_TEMP));
                result[18] = cursor.getString(cursor.getColumnIndex(KEY_DUST_GROUP));
                result[19] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_FREQUENCY));
                result[20] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_FK));
                result[21] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_GASDUSTALL));
                result[22] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_APPROVAL));
                result[23] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_CUSTOM1));
                result[24] = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_CUSTOM2));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    public ArrayList<String[]> getArealistFills(String filter) {
        String buildSQL;
        String[] args = null;
        ArrayList<String[]> result = new ArrayList<String[]>();
        if (filter != "") {
            // Both queries leave out areas whose title is empty or NULL, because a NULL title
            // fails the <> test, and both sort by title. This one also needs the filter text in
            // the title, type or gas_dust_all column.
            buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA + " where (" + KEY_INSPECTITLE + " <>'') AND (" +
                       KEY_INSPECTITLE + " like ? OR " + KEY_INSPECTYPE + " like ? OR " +
                       KEY_INSPECTAREA_GASDUSTALL + " like ?) ORDER BY " + KEY_INSPECTITLE + " ASC";
            String pattern = "%" + filter + "%";
            args = new String[] {pattern, pattern, pattern};
        }
        else {
            buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA + " where (" + KEY_INSPECTITLE + " <> '') ORDER BY " + KEY_INSPECTITLE + " ASC";
        }
        Cursor cursor = this.database.rawQuery(buildSQL, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each entry holds pk, title, type and gas_dust_all, in that order.
                result.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_INSPECTIONAREAPK)), cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE)),
                                         cursor.getString(cursor.getColumnIndex(KEY_INSPECTYPE)), cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_GASDUSTALL))});
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * @return the next local PK for a new inspection area (1000000000 and above)
     */
    public int getNewPkInspectionArea() {
        String buildSQL;
        // result stays 0 when the area table is empty.
        int result = 0;
        buildSQL = "SELECT " + KEY_INSPECTIONAREAPK + " FROM " + TABLE_INSPECTIONAREA + " ORDER BY " + KEY_INSPECTIONAREAPK + " DESC" + " LIMIT 1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        // Unlike getNewPkInspection, the first local pk is Keys.NEW_PKS plus the highest server
        // pk, without the extra 1. A highest pk of 42 gives Keys.NEW_PKS + 42, an empty table
        // gives Keys.NEW_PKS itself, and once a local pk exists the next one is that pk plus 1.
        if (result >= Keys.NEW_PKS)
            return result + 1;
        else
            return Keys.NEW_PKS + result;
    }

    public String getInspectionAreaC1() {
        String buildSQL;
        String result = "";
        // Returns "" when the custom titles row with pk 1 is missing, and null when that row
        // exists but the column is NULL.
        buildSQL = "SELECT * FROM " + TABLE_CUSTOMTITLES + " WHERE " + " pk=1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_CUSTOMTITLES_IA1));
            }
            cursor.close();
        }
        return result;
    }

    public String getInspectionAreaC2() {
        String buildSQL;
        String result = "";
        // Same lookup as getInspectionAreaC1, for the second area title column.
        buildSQL = "SELECT * FROM " + TABLE_CUSTOMTITLES + " WHERE " + " pk=1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_CUSTOMTITLES_IA2));
            }
            cursor.close();
        }
        return result;
    }

    public String LookUpStringArea(String uid) {
        String result = "";
        // Returns the title of the area with that pk (the last one if several share it), or ""
        // when there is none. uid is not quoted, so it must be numeric text.
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTIONAREAPK + "=" + uid;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public String GetLocationImage(String LocationPK) {
        Log.e("come", "data");
        String result = "";
        // Only attachments of sys_type 318 for that fk count, and the file name of the last match
        // is returned, or "" when there is none. Unlike GetEquipmentImage, no skey filter applies
        // here.
        String buildSQL = "SELECT * FROM " + TABLE_ATTACHMENTS + " WHERE " + KEY_ATTACH_FK + "='" + LocationPK + "'" + " and " + KEY_SYS_TYPE + "='318'";
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_FILENAME));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * @return firstElement followed by the titles of all inspection areas
     */
    public ArrayList<String> getAreas(String firstElement) {
        ArrayList<String> result = new ArrayList<>();
        // firstElement goes first, so the area titles start at index 1.
        result.add(firstElement);
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Reads by position. Index 3 is inspection_title in the column order onCreate
                // declares (_id, pk, inspection_type, inspection_title), so reordering that
                // table's columns changes what this returns. Every area is included, empty titles
                // too.
                result.add(cursor.getString(3));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public int getAreaPK(String name) {
        int result = 0;
        // Matches the title exactly, case included. With duplicate titles the last row wins, and 0
        // means no area has that title.
        String buildSQL = "SELECT " + KEY_INSPECTIONAREAPK + " FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTITLE + "=?";
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(name)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getInt(cursor.getColumnIndex(KEY_INSPECTIONAREAPK));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public String getAreaGasDustAll(String area) {
        String res = "0";
        // Returns "0" when no area matches, and null when the column is NULL.
        String buildSQL = "SELECT " + KEY_INSPECTAREA_GASDUSTALL + " FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTIONAREAPK + "='" + area + "'";
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                res = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_GASDUSTALL));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }

    public String getAreaApproval(String area) {
        String res = "0";
        // Same pattern as getAreaGasDustAll, for the approval column.
        String buildSQL = "SELECT " + KEY_INSPECTAREA_APPROVAL + " FROM " + TABLE_INSPECTIONAREA + " WHERE " + KEY_INSPECTIONAREAPK + "='" + area + "'";
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                res = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_APPROVAL));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }

    public ArrayList<String[]> getInspectionsarealistFills() {
        ArrayList<String[]> result = new ArrayList<String[]>();
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each entry holds pk and title. Unlike getArealistFills, there is no title filter
                // and no ordering.
                result.add(new String[] {cursor.getString(cursor.getColumnIndex("pk")), cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE))});
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * The lookup-backed arguments arrive as display names and are stored as lookup values through
     * LookUpID; a name not found in its group is stored as "". With update true, the row with this
     * pk is rewritten, and an update that matches no row changes nothing and inserts nothing.
     */
    public void insertInspectionAreaForm(int pk, String type, String title, String era, int protective, int miti,
                                         int detec, String ip, String corosion, String proh, String gas_area, String gas_group, String temp,
                                         String amb_low, String amb_high, String dust_class, String dust_layer, String dust_ignit, String dust_group,
                                         String frec, int fk, String gasdustall, String approbal, String custom1, String custom2, int updated, boolean update) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INSPECTIONAREAPK, pk);
        contentValues.put(KEY_INSPECTYPE, type);
        contentValues.put(KEY_INSPECTITLE, title);
        // Each LookUpID call names the lookup group that holds that field's list, so the group ids
        // here must match the fk values the lookups were loaded with.
        contentValues.put(KEY_ERA, this.LookUpID(era, "81"));
        contentValues.put(KEY_PROTECTIVE_SYS, protective);
        contentValues.put(KEY_MITIGATION_SYS, miti);
        contentValues.put(KEY_DETECTION_SYS, detec);
        contentValues.put(KEY_IP_REQUIREMENTS, this.LookUpID(ip, "72"));
        contentValues.put(KEY_COROSION, corosion);
        contentValues.put(KEY_PROHIBITED_MATS, proh);
        contentValues.put(KEY_GAS_AREA_CLASSIFICATION, this.LookUpID(gas_area, "73"));
        contentValues.put(KEY_GASGROUP, this.LookUpID(gas_group, "74"));
        contentValues.put(KEY_TEMP_CLASSIFICATION, this.LookUpID(temp, "75"));
        contentValues.put(KEY_AMBIENT_LOW, amb_low);
        contentValues.put(KEY_AMBIENT_HIGH, amb_high);
        contentValues.put(KEY_DUST_CLASSIFICATION, this.LookUpID(dust_class, "76"));
        contentValues.put(KEY_DUST_LAYER_TEMP, dust_layer);
        contentValues.put(KEY_DUST_IGNIT_TEMP, dust_ignit);
        contentValues.put(KEY_DUST_GROUP, this.LookUpID(dust_group, "78"));
        contentValues.put(KEY_INSPECTAREA_FREQUENCY, frec);
        contentValues.put(KEY_INSPECTAREA_FK, fk);
        contentValues.put(KEY_INSPECTAREA_GASDUSTALL, gasdustall);
        contentValues.put(KEY_INSPECTAREA_APPROVAL, approbal);
        contentValues.put(KEY_INSPECTAREA_CUSTOM1, custom1);
        contentValues.put(KEY_INSPECTAREA_CUSTOM2, custom2);
        contentValues.put(ROW_UPDATED, updated);

        // The caller decides between rewriting the existing row, matched by pk, and adding a new
        // one; this method does not check which applies.
        if (update) {
            String where = KEY_INSPECTIONAREAPK+"=?";
            String[] args = {String.valueOf(pk)};
            database.update(TABLE_INSPECTIONAREA, contentValues, where, args);

        } else {
            database.insert(TABLE_INSPECTIONAREA, null, contentValues);
        }
    }

    /**
     * Copies the model fields as they are, with no lookup translation, so lookup-backed fields are
     * stored exactly as the model holds them. updated is not written and stays NULL, so
     * exportInspectionArea does not pick these rows.
     */
    public void insertInspectionArea(InspectionArea area) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INSPECTIONAREAPK, area.PK);
        contentValues.put(KEY_INSPECTYPE, area.Type);
        contentValues.put(KEY_INSPECTITLE, area.Title);
        contentValues.put(KEY_ERA, area.ExplosionRiskAssessment);
        contentValues.put(KEY_PROTECTIVE_SYS, area.ProtectiveSystemsUsed);
        contentValues.put(KEY_MITIGATION_SYS, area.MitigationSystemsUsed);
        contentValues.put(KEY_DETECTION_SYS, area.DetectionShutDownSystemsUsed);
        contentValues.put(KEY_IP_REQUIREMENTS, area.IPRequirements);
        contentValues.put(KEY_COROSION, area.CorrosionRequirements);
        contentValues.put(KEY_PROHIBITED_MATS, area.ProhibitedMaterials);
        contentValues.put(KEY_GAS_AREA_CLASSIFICATION, area.GasAreaClassificationZone);
        contentValues.put(KEY_GASGROUP, area.GasGroupRequired);
        contentValues.put(KEY_TEMP_CLASSIFICATION, area.TemperatureClassificationRequired);
        contentValues.put(KEY_AMBIENT_LOW, area.AmbientTemperatureRangeLow);
        contentValues.put(KEY_AMBIENT_HIGH, area.AmbientTemperatureRangeHigh);
        contentValues.put(KEY_DUST_CLASSIFICATION, area.DustAreaClassification);
        contentValues.put(KEY_DUST_LAYER_TEMP, area.DustLayerTemperatureLow);
        contentValues.put(KEY_DUST_IGNIT_TEMP, area.DustIgnitionTemperatureRequiredLow);
        contentValues.put(KEY_DUST_GROUP, area.DustGroupRequired);
        contentValues.put(KEY_INSPECTAREA_FREQUENCY, area.Frequency);
        contentValues.put(KEY_INSPECTAREA_FK, area.FK);
        contentValues.put(KEY_INSPECTAREA_GASDUSTALL, area.GasDustALL);
        contentValues.put(KEY_INSPECTAREA_APPROVAL, area.ApprovalType);
        contentValues.put(KEY_INSPECTAREA_CUSTOM1, area.customField1);
        contentValues.put(KEY_INSPECTAREA_CUSTOM2, area.customField2);

        database.insert(TABLE_INSPECTIONAREA, null, contentValues);

    }

    /**
     * Walks every area and keeps only rows whose updated is 1; the flags are left unchanged.
     */
    public ArrayList<InspectionArea> exportInspectionArea() {
        ArrayList<InspectionArea> result = new ArrayList<InspectionArea>();

        String buildSQL = "SELECT * FROM " + TABLE_INSPECTIONAREA;
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1) {
                        InspectionArea area = new InspectionArea();
                        area.PK = cursor.getInt(cursor.getColumnIndex(KEY_INSPECTIONAREAPK));
                        area.Type = cursor.getString(cursor.getColumnIndex(KEY_INSPECTYPE));
                        area.Title = cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE));
                        area.ExplosionRiskAssessment = cursor.getString(cursor.getColumnIndex(KEY_ERA));
                        area.ProtectiveSystemsUsed = cursor.getString(cursor.getColumnIndex(KEY_PROTECTIVE_SYS));
                        area.MitigationSystemsUsed = cursor.getString(cursor.getColumnIndex(KEY_MITIGATION_SYS));
                        area.DetectionShutDownSystemsUsed = cursor.getString(cursor.getColumnIndex(KEY_DETECTION_SYS));
                        area.IPRequirements = cursor.getString(cursor.getColumnIndex(KEY_IP_REQUIREMENTS));
                        area.CorrosionRequirements = cursor.getString(cursor.getColumnIndex(KEY_COROSION));
                        // A blank or NULL value in corrosion, prohibited materials or dust layer
                        // temperature is replaced by a single space. The other text fields pass
                        // through as read, NULL included.
                        if (area.CorrosionRequirements == null || area.CorrosionRequirements.isEmpty()) {
                            area.CorrosionRequirements = " ";
                        }
                        area.ProhibitedMaterials = cursor.getString(cursor.getColumnIndex(KEY_PROHIBITED_MATS));
                        if (area.ProhibitedMaterials == null || area.ProhibitedMaterials.isEmpty()) {
                            area.ProhibitedMaterials = " ";
                        }
                        area.GasAreaClassificationZone = cursor.getString(cursor.getColumnIndex(KEY_GAS_AREA_CLASSIFICATION));
                        area.GasGroupRequired = cursor.getString(cursor.getColumnIndex(KEY_GASGROUP));
                        area.TemperatureClassificationRequired = cursor.getString(cursor.getColumnIndex(KEY_TEMP_CLASSIFICATION));
                        area.AmbientTemperatureRangeLow = cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_LOW));
                        area.DustAreaClassification = cursor.getString(cursor.getColumnIndex(KEY_DUST_CLASSIFICATION));
                        area.DustLayerTemperatureLow = cursor.getString(cursor.getColumnIndex(KEY_DUST_LAYER_TEMP));
                        if (area.DustLayerTemperatureLow == null || area.DustLayerTemperatureLow.isEmpty()) {
                            area.DustLayerTemperatureLow = " ";
                        }
                        area.DustGroupRequired = cursor.getString(cursor.getColumnIndex(KEY_DUST_GROUP));
                        area.AmbientTemperatureRangeHigh = cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_HIGH));
                        area.FK = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_FK));
                        area.Frequency = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_FREQUENCY));
                        area.GasDustALL = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_GASDUSTALL));
                        area.ApprovalType = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_APPROVAL));
                        area.customField1 = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_CUSTOM1));
                        area.customField2 = cursor.getString(cursor.getColumnIndex(KEY_INSPECTAREA_CUSTOM2));
                        result.add(area);
                    }
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Equipment Methods
     **/

    public void DeleteEquipment() {
        // Rows whose pk is 0 or below stay.
        database.delete(TABLE_EQUIPMENT, KEY_EQUIPPK + ">0", null);
    }

    public EquipmentItem GetSingleEquipment(String EquipPK) {
        // EquipPK is pasted in unquoted and must be numeric text.
        String buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT + " where " + KEY_EQUIPPK + "=" + EquipPK;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        // An item with default fields comes back when no row matches. With duplicates, the last
        // row's values win.
        EquipmentItem item = new EquipmentItem();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // parseInt on pk and area_fk throws NumberFormatException if either column is
                // NULL, because getString returns null then.
                item .setPK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_EQUIPPK))))
                     .setEquipmentReference(cursor.getString(cursor.getColumnIndex(KEY_EQUIPREF)))
                     .setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPNAME)))
                     .setProtectionConcept(cursor.getString(cursor.getColumnIndex(KEY_PROTECTION)))
                     .setInspectionConcept(cursor.getString(cursor.getColumnIndex(KEY_INS_CONCEPT)))
                     .setEPL(cursor.getString(cursor.getColumnIndex(KEY_EPL)))
                     .setAmbientTempMin(cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_LOW)))
                     .setAmbientTempMax(cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_HIGH)))
                     .setGasGroup(cursor.getString(cursor.getColumnIndex(KEY_GASGROUP)))
                     .setTClassGas(cursor.getString(cursor.getColumnIndex(KEY_TCLASS_GAS)))
                     .setTClassDustLow(cursor.getString(cursor.getColumnIndex(KEY_TCLASS_DUST)))
                     .setATEXCat(cursor.getString(cursor.getColumnIndex(KEY_ATEX_CAT)))
                     .setDustTempLow(cursor.getString(cursor.getColumnIndex(KEY_DUST_TEMP)))
                     .setApprovalType(cursor.getString(cursor.getColumnIndex(KEY_APPROVALTYPE)))
                     .setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURER)))
                     .setTypeModel(cursor.getString(cursor.getColumnIndex(KEY_MODEL)))
                     .setSerialNumber(cursor.getString(cursor.getColumnIndex(KEY_SERIALNUMBER)))
                     .setCertificateNumber(cursor.getString(cursor.getColumnIndex(KEY_CERTIFICATENUMBER)))
                     .setCircuitReference(cursor.getString(cursor.getColumnIndex(KEY_CIRCUITREFERENCE)))
                     .setIP(cursor.getString(cursor.getColumnIndex(KEY_IP)))
                     .setAreaFK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AREA_FK))))
                     .setSpecialConditions(cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_CONDICION)))
                     .setDustGroupRequired(cursor.getString(cursor.getColumnIndex(KEY_DUST_GROUP_REQUIRED)))
                     .setCustomField1(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM1)))
                     .setCustomField2(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM2)))
                     .setEquipmentLabelMarking(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM3)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return item;
    }

    public ArrayList<EquipmentListItem> getIEquipmentlistFills(String filter) {

        String buildSQL;
        String[] args = null;
        ArrayList<EquipmentListItem> result = new ArrayList<>();
        // A null filter throws here. Otherwise both branches hide items with an empty or NULL
        // reference and sort by reference.
        if (!filter.equals("")) {
            // The inner join drops equipment whose area row is missing. Because the filtered query
            // also searches the area title, a filter equal to an area's title lists all of that
            // area's equipment.
            buildSQL = "SELECT e.*,i." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " e INNER JOIN " +
                       TABLE_INSPECTIONAREA + " i ON(e." + KEY_AREA_FK + "=i." + KEY_INSPECTIONAREAPK + ") where (" + KEY_EQUIPREF + " <>'') AND ("
                       + KEY_EQUIPREF + " like ? OR " + KEY_EQUIPNAME + " like ? OR " + KEY_INSPECTITLE + " like ?" +
                       ") ORDER BY " + KEY_EQUIPREF + " ASC";
            String pattern = "%" + filter + "%";
            args = new String[] {pattern, pattern, pattern};
        }
        else {
            buildSQL = "SELECT e.*,i." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " e INNER JOIN " +
                       TABLE_INSPECTIONAREA + " i ON(e." + KEY_AREA_FK + "=i." + KEY_INSPECTIONAREAPK + ") where (" + KEY_EQUIPREF + " <> '') ORDER BY " + KEY_EQUIPREF + " ASC";
        }
        Cursor cursor = database.rawQuery(buildSQL, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                EquipmentListItem item = new EquipmentListItem();

                item.setPK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_EQUIPPK))))
                    .setEquipmentReference(cursor.getString(cursor.getColumnIndex(KEY_EQUIPREF)))
                    .setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPNAME)))
                    .setInspectionTitle(cursor.getString(cursor.getColumnIndex(KEY_INSPECTITLE)));
                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<EquipmentItem> getUpdatedEquipmentItems() {
        // Picks rows flagged as changed plus every row whose pk is 1000000000 or more, whatever
        // its flag, so items inserted in that range with updated 0 are still returned.
        String buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT + " WHERE (" + ROW_UPDATED + " = 1  OR " + KEY_EQUIPPK + " >= 1000000000)";

        ArrayList<EquipmentItem> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Same field mapping as GetSingleEquipment, and a NULL pk or area_fk throws
                // NumberFormatException here too.
                EquipmentItem item = new EquipmentItem()
                    .setPK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_EQUIPPK))))
                    .setEquipmentReference(cursor.getString(cursor.getColumnIndex(KEY_EQUIPREF)))
                    .setEquipmentName(cursor.getString(cursor.getColumnIndex(KEY_EQUIPNAME)))
                    .setProtectionConcept(cursor.getString(cursor.getColumnIndex(KEY_PROTECTION)))
                    .setInspectionConcept(cursor.getString(cursor.getColumnIndex(KEY_INS_CONCEPT)))
                    .setEPL(cursor.getString(cursor.getColumnIndex(KEY_EPL)))
                    .setAmbientTempMin(cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_LOW)))
                    .setAmbientTempMax(cursor.getString(cursor.getColumnIndex(KEY_AMBIENT_HIGH)))
                    .setGasGroup(cursor.getString(cursor.getColumnIndex(KEY_GASGROUP)))
                    .setTClassGas(cursor.getString(cursor.getColumnIndex(KEY_TCLASS_GAS)))
                    .setTClassDustLow(cursor.getString(cursor.getColumnIndex(KEY_TCLASS_DUST)))
                    .setATEXCat(cursor.getString(cursor.getColumnIndex(KEY_ATEX_CAT)))
                    .setDustTempLow(cursor.getString(cursor.getColumnIndex(KEY_DUST_TEMP)))
                    .setApprovalType(cursor.getString(cursor.getColumnIndex(KEY_APPROVALTYPE)))
                    .setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURER)))
                    .setTypeModel(cursor.getString(cursor.getColumnIndex(KEY_MODEL)))
                    .setSerialNumber(cursor.getString(cursor.getColumnIndex(KEY_SERIALNUMBER)))
                    .setCertificateNumber(cursor.getString(cursor.getColumnIndex(KEY_CERTIFICATENUMBER)))
                    .setCircuitReference(cursor.getString(cursor.getColumnIndex(KEY_CIRCUITREFERENCE)))
                    .setIP(cursor.getString(cursor.getColumnIndex(KEY_IP)))
                    .setAreaFK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AREA_FK))))
                    .setSpecialConditions(cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_CONDICION)))
                    .setDustGroupRequired(cursor.getString(cursor.getColumnIndex(KEY_DUST_GROUP_REQUIRED)))
                    .setCustomField1(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM1)))
                    .setCustomField2(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM2)))
                    .setEquipmentLabelMarking(cursor.getString(cursor.getColumnIndex(KEY_CUSTOM3)));

                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * @return the next local PK for a new equipment item (1000000000 and above)
     */
    public int getNewPkEquipment() {
        // Reads the highest equipment pk; it stays 0 when the table is empty.
        int pk = 0;
        String buildSQL = "SELECT " + KEY_EQUIPPK + " FROM " + TABLE_EQUIPMENT + " ORDER BY " + KEY_EQUIPPK + " DESC" + " LIMIT 1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                pk = cursor.getInt(0);
            }
            cursor.close();
        }
        // Same scheme as getNewPkInspectionArea: a highest pk of 42 gives Keys.NEW_PKS + 42, an
        // empty table gives Keys.NEW_PKS, and after that each call adds 1 to the highest local pk.
        if (pk >= Keys.NEW_PKS)
            return (pk + 1);
        else
            return Keys.NEW_PKS + pk;
    }

    public String getEquipmentC1() {
        String buildSQL;
        String title = "";
        // Reads the first equipment custom title from the row with pk 1, giving "" when that row
        // is missing.
        buildSQL = "SELECT * FROM " + TABLE_CUSTOMTITLES + " WHERE " + " pk=1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                title = cursor.getString(cursor.getColumnIndex(KEY_CUSTOMTITLES_I1));
            }
            cursor.close();
        }
        return title;
    }

    public String getEquipmentC2() {
        String buildSQL;
        String title = "";
        // Reads the second equipment custom title, with the same rules as getEquipmentC1.
        buildSQL = "SELECT * FROM " + TABLE_CUSTOMTITLES + " WHERE " + " pk=1";
        if (buildSQL != "") {
            Cursor cursor = this.database.rawQuery(buildSQL, null);
            if (cursor.moveToFirst()) {
                title = cursor.getString(cursor.getColumnIndex(KEY_CUSTOMTITLES_I2));
            }
            cursor.close();
        }
        return title;
    }

    public String GetEquipmentImage(String EquipmentPK) {
        String result = "";
        // An equipment image is an attachment with this fk, sys_type 311 and skey item. The last
        // match's file name is returned, or "" when there is none.
        String buildSQL = "SELECT * FROM " +
                TABLE_ATTACHMENTS +
                " WHERE " +
                KEY_ATTACH_FK +
                "='" +
                EquipmentPK + "'" +
                " and " +
                KEY_SYS_TYPE + "='311'" +
                " and " +
                KEY_ATTACH_SKEY + "='item'";
        Log.d(TAG, "getItems SQL: " + buildSQL);
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_FILENAME));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public String GetEquipmentPKFromInspectionPK(String InspectionPK) {
        String result = "";
        // Returns the equipment pk as text, or "" when no inspection has that pk.
        String buildSQL = "SELECT " + KEY_INSPECT_FK + " FROM " + TABLE_INSPECTION + " WHERE " + KEY_INSPECPK + "='" + InspectionPK + "'";
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_INSPECT_FK));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * @return the latest 100 equipment items with their area title
     */
    public ArrayList<EquipmentItem> getEquipments() {
        ArrayList<EquipmentItem> result = new ArrayList<EquipmentItem>();
        // Rows come highest pk first, capped at 100, and the inner join leaves out items without
        // an area. Values are read by position in the SELECT order.
        String buildSQL = "SELECT i." + KEY_EQUIPPK + ", i." + KEY_PROTECTION + ", i." + KEY_EQUIPREF + ", i." + KEY_EQUIPNAME + ", i." + KEY_MANUFACTURER + ", i." +
                KEY_MODEL + ", ia." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " AS i INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON i."
                + KEY_AREA_FK + "=ia." + KEY_INSPECTIONAREAPK + " ORDER BY i." + KEY_EQUIPPK + " DESC" + " LIMIT 100";
        Cursor cursor = this.database.rawQuery(buildSQL, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                EquipmentItem item = new EquipmentItem()
                    .setPK(cursor.getInt(0))
                    .setProtectionConcept(cursor.getString(1))
                    .setEquipmentReference(cursor.getString(2))
                    .setEquipmentName(cursor.getString(3))
                    .setManufacturer(cursor.getString(4))
                    .setTypeModel(cursor.getString(5))
                    .setInspectionTitle(cursor.getString(6));

                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Search equipment by name or reference
     */
    public ArrayList<EquipmentItem> getEquipment(String search) {
        ArrayList<EquipmentItem> result = new ArrayList<EquipmentItem>();
        // An empty search returns an empty list rather than every item. A null search gets past
        // this check and becomes the pattern %null%.
        if (!"".equals(search)) {
            String buildSQL = "SELECT i." + KEY_EQUIPPK + ", i." + KEY_PROTECTION + ", i." + KEY_EQUIPREF + ", i." + KEY_EQUIPNAME + ", i." + KEY_MANUFACTURER + ", i." +
                    KEY_MODEL + ", ia." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " AS i INNER JOIN " + TABLE_INSPECTIONAREA +
                    " AS ia ON i." + KEY_AREA_FK + "=ia." + KEY_INSPECTIONAREAPK + " WHERE i." + KEY_EQUIPNAME + " like ?" +
                    " OR i." + KEY_EQUIPREF + " like ?";
            // Name and reference both match the pattern, and the match ignores case for ASCII
            // letters.
            String pattern = "%" + search + "%";
            Cursor cursor = this.database.rawQuery(buildSQL, new String[] {pattern, pattern});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    EquipmentItem item = new EquipmentItem()
                            .setPK(cursor.getInt(0))
                            .setProtectionConcept(cursor.getString(1))
                            .setEquipmentReference(cursor.getString(2))
                            .setEquipmentName(cursor.getString(3))
                            .setManufacturer(cursor.getString(4))
                            .setTypeModel(cursor.getString(5))
                            .setInspectionTitle(cursor.getString(6));
                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Look up equipment by its reference
     */
    public EquipmentItem getEquipmentByReference(String reference) {
        EquipmentItem result = new EquipmentItem();
        // Only pk, protection concept and reference are filled in. A blank item comes back when
        // the reference is empty or unknown, and with duplicates the last row wins.
        if (!"".equals(reference)) {
            String buildSQL = "SELECT i." + KEY_EQUIPPK + ", i." + KEY_PROTECTION + ", i." + KEY_EQUIPREF + ", i." + KEY_EQUIPNAME + ", i." + KEY_MANUFACTURER + ", i." +
                    KEY_MODEL + ", ia." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " AS i INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON i." +  KEY_AREA_FK + "=ia." +
                    KEY_INSPECTIONAREAPK + " WHERE i." + KEY_EQUIPREF + " = ?";
            Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(reference)});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // parseInt throws NumberFormatException if the matched row has a NULL pk.
                    result.setPK(Integer.parseInt(cursor.getString(0)))
                            .setProtectionConcept(cursor.getString(1))
                            .setEquipmentReference(cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * @return the stored reference matching search (case-insensitive), or "0"
     */
    public String existEquipment(String search) {
        String ret = "0";
        // A null search throws here; an empty one returns "0" without querying.
        if (!search.equals("")) {
            // COLLATE NOCASE makes the equality ignore ASCII case, and the stored spelling is
            // returned, so a search for ab-1 finds AB-1 and returns AB-1. Items without an area
            // row are not found because of the inner join.
            String buildSQL = "SELECT i." + KEY_EQUIPPK + ", i." + KEY_PROTECTION + ", i." + KEY_EQUIPREF + ", i." + KEY_EQUIPNAME + ", i." + KEY_MANUFACTURER + ", i." + KEY_MODEL + ", ia." + KEY_INSPECTITLE + " FROM " + TABLE_EQUIPMENT + " AS i INNER JOIN " + TABLE_INSPECTIONAREA + " AS ia ON i." + KEY_AREA_FK + "=ia." + KEY_INSPECTIONAREAPK + " WHERE i." + KEY_EQUIPREF + " = ? COLLATE NOCASE";
            Cursor cursor = this.database.rawQuery(buildSQL, new String[] {search});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ret = cursor.getString(cursor.getColumnIndex(KEY_EQUIPREF));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Inserts without checking for an existing pk. getUpdated returns a boolean, and ContentValues
     * stores it as 1 or 0 in the updated column.
     */
    public void insertEquipment(EquipmentItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_EQUIPPK, item.getPK());
        contentValues.put(KEY_EQUIPREF, item.getEquipmentReference());
        contentValues.put(KEY_EQUIPNAME, item.getEquipmentName());
        contentValues.put(KEY_PROTECTION, item.getProtectionConcept());
        contentValues.put(KEY_INS_CONCEPT, item.getInspectionConcept());
        contentValues.put(KEY_AMBIENT_LOW, item.getAmbientTempMin());
        contentValues.put(KEY_AMBIENT_HIGH, item.getAmbientTempMax());
        contentValues.put(KEY_EPL, item.getEPL());
        contentValues.put(KEY_GASGROUP, item.getGasGroup());
        contentValues.put(KEY_TCLASS_GAS, item.getTClassGas());
        contentValues.put(KEY_TCLASS_DUST, item.getTClassDustLow());
        contentValues.put(KEY_ATEX_CAT, item.getATEXCat());
        contentValues.put(KEY_APPROVALTYPE, item.getApprovalType());
        contentValues.put(KEY_MANUFACTURER, item.getManufacturer());
        contentValues.put(KEY_MODEL, item.getTypeModel());
        contentValues.put(KEY_SERIALNUMBER, item.getSerialNumber());
        contentValues.put(KEY_CERTIFICATENUMBER, item.getCertificateNumber());
        contentValues.put(KEY_CIRCUITREFERENCE, item.getCircuitReference());
        contentValues.put(KEY_IP, item.getIP());
        contentValues.put(KEY_AREA_FK, item.getAreaFK());
        contentValues.put(KEY_DUST_TEMP,  item.getDustTempLow());
        contentValues.put(KEY_SPECIAL_CONDICION,  item.getSpecialConditions());
        contentValues.put(KEY_DUST_GROUP_REQUIRED,  item.getDustGroupRequired());
        contentValues.put(KEY_CUSTOM1,  item.getCustomField1());
        contentValues.put(KEY_CUSTOM2,  item.getCustomField2());
        contentValues.put(KEY_CUSTOM3,  item.getEquipmentLabelMarking());
        contentValues.put(ROW_UPDATED, item.getUpdated());
        database.insert(TABLE_EQUIPMENT, null, contentValues);
    }

    public void InsertEquipmentFromForm(EquipmentItem item) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_EQUIPPK, item.getPK());
        contentValues.put(KEY_EQUIPREF, item.getEquipmentReference());
        contentValues.put(KEY_EQUIPNAME, item.getEquipmentName());
        contentValues.put(KEY_PROTECTION, item.getProtectionConcept());
        contentValues.put(KEY_INS_CONCEPT, item.getInspectionConcept());
        contentValues.put(KEY_AMBIENT_LOW, item.getAmbientTempMin());
        contentValues.put(KEY_AMBIENT_HIGH, item.getAmbientTempMax());
        contentValues.put(KEY_EPL, item.getEPL());
        contentValues.put(KEY_GASGROUP, item.getGasGroup());
        contentValues.put(KEY_TCLASS_GAS, item.getTClassGas());
        contentValues.put(KEY_TCLASS_DUST, item.getTClassDustLow());
        contentValues.put(KEY_ATEX_CAT, item.getATEXCat());
        contentValues.put(KEY_APPROVALTYPE, item.getApprovalType());
        contentValues.put(KEY_MANUFACTURER, item.getManufacturer());
        contentValues.put(KEY_MODEL, item.getTypeModel());
        contentValues.put(KEY_SERIALNUMBER, item.getSerialNumber());
        contentValues.put(KEY_CERTIFICATENUMBER, item.getCertificateNumber());
        contentValues.put(KEY_CIRCUITREFERENCE, item.getCircuitReference());
        contentValues.put(KEY_IP, item.getIP());
        contentValues.put(KEY_AREA_FK, item.getAreaFK());
        contentValues.put(KEY_DUST_TEMP,  item.getDustTempLow());
        contentValues.put(KEY_SPECIAL_CONDICION,  item.getSpecialConditions());
        contentValues.put(KEY_DUST_GROUP_REQUIRED,  item.getDustGroupRequired());
        contentValues.put(KEY_CUSTOM1,  item.getCustomField1());
        contentValues.put(KEY_CUSTOM2,  item.getCustomField2());
        contentValues.put(KEY_CUSTOM3,  item.getEquipmentLabelMarking());
        contentValues.put(ROW_UPDATED, item.getUpdated());

        // The updated flag doubles as the choice of operation. True rewrites the row with this pk
        // and leaves updated at 1; false inserts a new row with updated 0. Such a new row in the
        // local pk range is still returned by getUpdatedEquipmentItems because of its pk.
        if (item.getUpdated()) {
            String where = KEY_EQUIPPK+"=?";
            String[] args = {String.valueOf(item.getPK())};
            database.update(TABLE_EQUIPMENT, contentValues, where, args);

        }
        else {

            database.insert(TABLE_EQUIPMENT, null, contentValues);
        }
    }

    /**
     * Repoints every equipment item from area oldPK to newPK. The area row keeps its own pk, and
     * the count of changed rows is only logged.
     */
    public void fixEquipmentItemFK(int oldPK, int newPK) {

        Log.d(TAG, "fixing equipment item FK: replacing " + oldPK + " with " + newPK);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_AREA_FK, newPK);
        String where = KEY_AREA_FK + "=?";
        String[] args = {String.valueOf(oldPK)};
        int updatedRows = database.update(TABLE_EQUIPMENT, contentValues, where, args);
        Log.d(TAG, "updated " + updatedRows + " rows");
    }

    /**
     * Repoints inspections from equipment oldPK to newPK; only their fk column changes.
     */
    public void fixInspectionsFK(int oldPK, int newPK) {

        Log.d(TAG, "fixing inspections item FK: replacing " + oldPK + " with " + newPK);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INSPECT_FK, newPK);
        String where = KEY_INSPECT_FK + "=?";
        String[] args = {String.valueOf(oldPK)};
        int updatedRows = database.update(TABLE_INSPECTION, contentValues, where, args);
        Log.d(TAG, "updated " + updatedRows + " rows");
    }

    /**
     * Repoints attachments from oldPK to newPK through the fk column whatever their skey, so
     * attachments of an equipment item and of an area that both had oldPK would move together.
     */
    public void fixAttachmentFK(int oldPK, int newPK) {

        Log.d(TAG, "fixing attachment FK: replacing " + oldPK + " with " + newPK);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ATTACH_FK, newPK);
        String where = KEY_ATTACH_FK + "=?";
        String[] args = {String.valueOf(oldPK)};
        int updatedRows = database.update(TABLE_ATTACHMENTS, contentValues, where, args);
        Log.d(TAG, "updated " + updatedRows + " rows");
    }

    /**
     * Same as fixAttachmentFK, for notes; skey is not checked here either.
     */
    public void fixNotesFK(int oldPK, int newPK) {

        Log.d(TAG, "fixing notes FK: replacing " + oldPK + " with " + newPK);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NOTES_FK, newPK);
        String where = KEY_NOTES_FK + "=?";
        String[] args = {String.valueOf(oldPK)};
        int updatedRows = database.update(TABLE_NOTES, contentValues, where, args);
        Log.d(TAG, "updated " + updatedRows + " rows");
    }

    /**
     * Same again for answered questions, through inspection_q_fk.
     */
    public void fixQuestionsFK(int oldPK, int newPK) {

        Log.d(TAG, "fixing questions FK: replacing " + oldPK + " with " + newPK);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_INSPEC_Q_FK, newPK);
        String where = KEY_INSPEC_Q_FK + "=?";
        String[] args = {String.valueOf(oldPK)};
        int updatedRows = database.update(TABLE_INSPECTION_QUESTIONS, contentValues, where, args);
        Log.d(TAG, "updated " + updatedRows + " rows");
    }

    /**
     * Delete the answered inspection questions that are not waiting to be sent
     */
    public void DeleteQuestionAnswers() {
        // Rows whose updated is NULL are kept as well, because NULL = 0 is not true in SQL.
        database.delete(TABLE_INSPECTION_QUESTIONS, ROW_UPDATED + "=0", null);
    }

    public ArrayList<AnsweredInspectionQuestion> getUpdatedAnsweredInspectionQuestions() {

        ArrayList<AnsweredInspectionQuestion> result = new ArrayList<>();
        // Returns only rows whose updated is 1 and whose inspection_q_pk equals 1.
        String buildSQL = "SELECT * FROM " + TABLE_INSPECTION_QUESTIONS + " WHERE " + ROW_UPDATED + " = 1 AND " +KEY_INSPEC_Q_PK + " = 1";

        Cursor cursor = database.rawQuery(buildSQL, null);
        cursor.getColumnNames();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The pk and fk columns are parsed from text, so a NULL in either throws
                // NumberFormatException.
                AnsweredInspectionQuestion item = new AnsweredInspectionQuestion()
                    .setPK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_Q_PK))))
                    .setFK(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_Q_FK))))
                    .setQUESTION(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_QUESTION_1)))
                    .setPassFailStatus(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_ANSWER_1)))
                    .setFailedPhoto(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_ANSWER_2)))
                    .setFailedNote(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_NOTES)))
                    .setSeverity(cursor.getString(cursor.getColumnIndex(KEY_INSPEC_SEVERITY)));

                result.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

//Inspection questions


    public ArrayList<String[]> getInspectionQuestions(String pk) {
        String buildSQL;
        ArrayList<String[]> result = new ArrayList<String[]>();
        // pk is the inspection's pk, quoted and matched against inspection_q_fk; rows come sorted
        // by question text.
        buildSQL = "SELECT * FROM "+TABLE_INSPECTION_QUESTIONS+" WHERE "+KEY_INSPEC_Q_FK+"='"+pk+"' ORDER BY "+KEY_INSPEC_QUESTION_1+" ASC";

        Cursor cursor = this.database.rawQuery(buildSQL, null);


        if (cursor.moveToFirst()) {

            while(!cursor.isAfterLast() ){
                // Each entry holds row id, question, answer_1, answer_2 and severity; the notes
                // column is not included.
                result.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_QUESTIONID)),
                        cursor.getString(cursor.getColumnIndex(KEY_INSPEC_QUESTION_1)),
                        cursor.getString(cursor.getColumnIndex(KEY_INSPEC_ANSWER_1)),
                        cursor.getString(cursor.getColumnIndex(KEY_INSPEC_ANSWER_2)),
                        cursor.getString(cursor.getColumnIndex(KEY_INSPEC_SEVERITY))});
                cursor.moveToNext();
            }

        }
        cursor.close();
        return result;
    }

    public ArrayList<String[]> getQuestionInspection(String concept, String inspection) {
        // Returns the question texts for one concept and inspection value, each wrapped in a
        // one-element array.
        String buildSQL = "SELECT " + KEY_QUESTION + " FROM " + TABLE_QUESTIONS + " WHERE " + KEY_CONCEPT + " =?" + " AND " + KEY_INSPECTION + " =?";
        ArrayList<String[]> result = new ArrayList<String[]>();
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(concept), String.valueOf(inspection)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_QUESTION))});
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public void insertInspectionQuestion(AnsweredInspectionQuestion question) {

        ContentValues contentValues = new ContentValues();

        // Inserts without checking for duplicates; updateInspectionQuestion is the path that first
        // tries to update by inspection and question text.
        contentValues.put(KEY_INSPEC_Q_PK, question.getPK());
        contentValues.put(KEY_INSPEC_Q_FK, question.getFK());
        contentValues.put(KEY_INSPEC_QUESTION_1, question.getQUESTION());
        contentValues.put(KEY_INSPEC_ANSWER_1, question.getPassFailStatus());
        contentValues.put(KEY_INSPEC_ANSWER_2, question.getFailedPhoto());
        contentValues.put(KEY_INSPEC_NOTES, question.getFailedNote());
        contentValues.put(KEY_INSPEC_SEVERITY, question.getSeverity());
        contentValues.put(ROW_UPDATED, question.getUpdated());

        database.insert(TABLE_INSPECTION_QUESTIONS, null, contentValues);
    }

    /**
     * Updates the answer row for this inspection and question text, or inserts one when none
     * matched. For example, the first call for question Q with fk 7 finds nothing and inserts, and
     * a later call with pk "7" and Q updates that row. Errors are printed and swallowed, so the
     * caller gets no signal.
     */
    public void updateInspectionQuestion(String pk, AnsweredInspectionQuestion question) {
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put(KEY_INSPEC_Q_PK, question.getPK());
            contentValues.put(KEY_INSPEC_ANSWER_1, question.getPassFailStatus());
            contentValues.put(KEY_INSPEC_ANSWER_2, question.getFailedPhoto());
            contentValues.put(KEY_INSPEC_NOTES, question.getFailedNote());
            contentValues.put(ROW_UPDATED, question.getUpdated());
            contentValues.put(KEY_INSPEC_SEVERITY, question.getSeverity());

            // A question not stored yet matches no row here and is inserted below.
            int updatedRows = 0;
            // The existence check uses the question's own fk, while the update below selects by
            // the pk argument, so both must name the same inspection.
            if(ExistInspectionQuestion(question.getFK())) {
                Log.e(TAG, "updateInspectionQuestion: question " + question.getQUESTION());
                // sqlEscapeString wraps the text in single quotes and doubles any quote inside it,
                // so question text with an apostrophe still forms valid SQL.
                String questionStr = DatabaseUtils.sqlEscapeString(question.getQUESTION());
                Log.e(TAG, "updateInspectionQuestion: questionStr " + questionStr);
                String condition = KEY_INSPEC_Q_FK + "='" + pk + "'" + " AND " + KEY_INSPEC_QUESTION_1 + "=" + questionStr;
                updatedRows = database.update(TABLE_INSPECTION_QUESTIONS, contentValues, condition, null);
            }
            if (updatedRows == 0) {
                // Only the insert writes fk and question text, so an update never changes them;
                // severity is put again with the same value.
                contentValues.put(KEY_INSPEC_Q_FK, question.getFK());
                contentValues.put(KEY_INSPEC_SEVERITY, question.getSeverity());
                contentValues.put(KEY_INSPEC_QUESTION_1, question.getQUESTION());
                database.insert(TABLE_INSPECTION_QUESTIONS, null, contentValues);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Boolean ExistInspectionQuestion(int pk) {
        // Tests only by inspection fk, whatever the question text.
        String buildSQL = "SELECT * FROM "+TABLE_INSPECTION_QUESTIONS+" WHERE "+KEY_INSPEC_Q_FK+"='"+pk+"'";

        Cursor c = database.rawQuery(buildSQL, null);
        boolean exist = (c.getCount() > 0);
        c.close();
        return exist;
    }

    //question
    public void insertQuestions(String question, String concept, String inspection, int updated) {
        // Question templates are inserted as given, without a duplicate check.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_QUESTION, question);
        contentValues.put(KEY_CONCEPT, concept);
        contentValues.put(KEY_INSPECTION, inspection);
        contentValues.put(ROW_UPDATED, updated);

        database.insert(TABLE_QUESTIONS, null, contentValues);
    }

    /**
     * Notes Methods
     */
    public Boolean ExistNote(int pk) {
        // Only notes with skey inspection count, so a note of another kind with the same fk does
        // not make this true.
        String buildSQL = "SELECT  *  FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FK + " ='" + pk + "' AND " + KEY_NOTES_SKEY + "=" + "'inspection'";
        Cursor c = database.rawQuery(buildSQL, null);
        boolean exist = (c.getCount() > 0);
        c.close();
        return exist;
    }

    public String getNote(int pk) {
        String buildSQL;
        String result = "";
        // Reads every note with that fk whatever its skey and joins their texts with no separator.
        // Java string concatenation turns a NULL text into the word null in the result.
        buildSQL = "SELECT " + KEY_NOTES_TEXT + "," + KEY_NOTES_FK + " FROM " + TABLE_NOTES + " WHERE " + KEY_NOTES_FK + "='" + pk + "'";
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result += cursor.getString(0);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    public void insertNotes(String skey, int id, String notes, int updated) {
        ContentValues contentValues = new ContentValues();
        // The same id is written to both pk and fk.
        contentValues.put(KEY_NOTES_PK, id);
        contentValues.put(KEY_NOTES_SKEY, skey);
        contentValues.put(KEY_NOTES_FK, id);
        contentValues.put(KEY_NOTES_TEXT, notes);
        contentValues.put(ROW_UPDATED, updated);

        database.insert(TABLE_NOTES, null, contentValues);
    }

    public void updateNotes(int id, String notes) {
        ContentValues contentValues = new ContentValues();
        // Every save queues the note for export by setting updated to 1.
        contentValues.put(ROW_UPDATED, 1);
        contentValues.put(KEY_NOTES_TEXT, notes);

        // The existence test looks only at inspection notes, but the update selects by fk alone,
        // so notes of any skey with that fk are rewritten too.
        if (ExistNote(id)) {
            String condition = KEY_NOTES_FK + "='" + id + "'";
            database.update(TABLE_NOTES, contentValues, condition, null);
        } else {
            // A note created here gets pk 0 and skey inspection, with the inspection's id as fk.
            contentValues.put(KEY_NOTES_PK, 0);
            contentValues.put(KEY_NOTES_SKEY, "inspection");
            contentValues.put(KEY_NOTES_FK, id);
            database.insert(TABLE_NOTES, null, contentValues);
        }
    }

    public ArrayList<Note> exportNotes() {
        ArrayList<Note> result = new ArrayList<Note>();
        String buildSQL = "SELECT * " + " FROM " + TABLE_NOTES;
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Only rows whose updated is 1 and whose skey is not null are returned; the
                    // flags are left as they are.
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1) {
                        Note note = new Note();
                        note.ID = cursor.getInt(cursor.getColumnIndex(KEY_NOTES_PK));
                        note.sKey = cursor.getString(cursor.getColumnIndex(KEY_NOTES_SKEY));
                        note.FK = cursor.getInt(cursor.getColumnIndex(KEY_NOTES_FK));
                        note.Notes = cursor.getString(cursor.getColumnIndex(KEY_NOTES_TEXT));
                        if (note.sKey != null) {
                            result.add(note);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * @return whether any attachment is still marked as updated
     */
    public Boolean ExistAttachmenet() {
        // Compared with the text '1'; integer affinity on the column makes it match a stored 1.
        String buildSQL = "SELECT  "+KEY_ATTACH_PK+"  FROM " + TABLE_ATTACHMENTS + " WHERE " + ROW_UPDATED +" ='1'";
        Cursor c = database.rawQuery(buildSQL, null);
        boolean exist = (c.getCount() > 0);
        c.close();
        return exist;
    }

    public ArrayList<String[]> getAttachtype() {
        ArrayList<String[]> at = new ArrayList<String[]>();
        String buildSQL = "SELECT * FROM " + TABLE_ATTACH_TYPE;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each entry holds the type id and the type text.
                at.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_ATTACHTYPESID)),cursor.getString(cursor.getColumnIndex(KEY_ATTACH_TYPE))});
                cursor.moveToNext();
            }
        }
        cursor.close();
        return at;
    }

    /**
     * @return whether the equipment item has an image attachment
     */
    public boolean EquipmentHasImage(String pk) {
        // Same match as GetEquipmentImage, but it answers only whether such a row exists.
        String buildSQL = "SELECT * FROM " + TABLE_ATTACHMENTS + " WHERE " + KEY_ATTACH_FK + "='" + pk + "' and " + KEY_ATTACH_SKEY + "='item' and " + KEY_SYS_TYPE + "='311'";
        Cursor cursor = database.rawQuery(buildSQL, null);
        boolean att = cursor.getCount() > 0;
        cursor.close();
        return att;
    }

    public ArrayList<String[]> getAttachlist(String pk, int type) {
        ArrayList<String[]> iminfo = new ArrayList<String[]>();
        String buildSQL = "SELECT * FROM " + TABLE_ATTACHMENTS;
        // An empty pk lists every attachment and type is ignored; otherwise rows must match both
        // fk and sys_type. A null pk throws.
        if (!pk.equals("")) {
            buildSQL += " WHERE " + KEY_ATTACH_FK + "='" + pk + "' AND " + KEY_SYS_TYPE + "='" + type + "'";
        }

        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each entry holds fk, file name and the updated flag, all as text.
                iminfo.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_ATTACH_FK)), cursor.getString(cursor.getColumnIndex(KEY_FILENAME)), cursor.getString(cursor.getColumnIndex(ROW_UPDATED))});
                cursor.moveToNext();
            }
        }
        cursor.close();
        return iminfo;
    }

    public ArrayList<String[]> getAttachmentList(String pk, String sKey) {
        ArrayList<String[]> iminfo = new ArrayList<>();
        String buildSQL = "SELECT * FROM " + TABLE_ATTACHMENTS;
        // Like getAttachlist, but it filters by skey instead of sys_type; an empty pk again lists
        // everything.
        if (!pk.equals("")) {
            buildSQL += " WHERE " + KEY_ATTACH_FK + "='" + pk + "' AND " + KEY_ATTACH_SKEY + "='" + sKey + "'";
            Log.e(TAG, "getAttachmentList: buildSQL " + buildSQL );
        }

        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                iminfo.add(new String[] {cursor.getString(cursor.getColumnIndex(KEY_ATTACH_FK)),
                        cursor.getString(cursor.getColumnIndex(KEY_FILENAME)),
                        cursor.getString(cursor.getColumnIndex(ROW_UPDATED))});

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return iminfo;
    }

    public ArrayList<String> getNewAttach() {
        ArrayList<String> iminfo = new ArrayList<>();
        // Returns the file names of attachments still flagged as updated, which CleanAttachments
        // later resets.
        String buildSQL = "SELECT * FROM " + TABLE_ATTACHMENTS + " WHERE " + ROW_UPDATED + " ='1'";

        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                iminfo.add(cursor.getString(cursor.getColumnIndex(KEY_FILENAME)));
                Log.d(TAG, "getNewAttach 1: " + cursor.getString(cursor.getColumnIndex(KEY_FILENAME)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return iminfo;
    }

    public void insertEquipmentAttachmentsFromInspection(int pk, String skey, String name, String date, int fk, String ftype, int sys, int updated) {
        // fk is an inspection pk, and the image is attached to that inspection's equipment item
        // instead. It is added only when the item has no image yet, so the first such photo
        // becomes the equipment image. The row's skey is always item.
        String EquipmentPK = GetEquipmentPKFromInspectionPK(Integer.toString(fk));
        if (!EquipmentHasImage(EquipmentPK)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_ATTACH_PK, pk);
            contentValues.put(KEY_ATTACH_SKEY, "item");
            contentValues.put(KEY_FILENAME, name);
            contentValues.put(KEY_DATAADD, date);
            // The equipment pk arrives as text, or "" when the inspection is unknown; integer
            // affinity stores numeric text as a number.
            contentValues.put(KEY_FK, EquipmentPK);
            contentValues.put(KEY_FILETYPE, ftype);
            contentValues.put(KEY_SYS_TYPE, sys);
            contentValues.put(ROW_UPDATED, updated);
            Log.e(TAG, "insertEquipmentAttachmentsFromInspection: " + contentValues);
            database.insert(TABLE_ATTACHMENTS, null, contentValues);
        }
    }

    public void insertAttachments(int pk, String skey, String name, String date, int fk, String ftype, int sys, int updated) {
        ContentValues contentValues = new ContentValues();
        // Inserts as given. The fk goes into the column named by KEY_FK, the same column that
        // KEY_ATTACH_FK reads.
        contentValues.put(KEY_ATTACH_PK, pk);
        contentValues.put(KEY_ATTACH_SKEY, skey);
        contentValues.put(KEY_FILENAME, name);
        contentValues.put(KEY_DATAADD, date);
        contentValues.put(KEY_FK, fk);
        contentValues.put(KEY_FILETYPE, ftype);
        contentValues.put(KEY_SYS_TYPE, sys);
        contentValues.put(ROW_UPDATED, updated);
        Log.e(TAG, "insertAttachments: contentt valauueeeeee " + contentValues);
        database.insert(TABLE_ATTACHMENTS, null, contentValues);
    }

    public void insertAttachtypes(int id, String type, int updated) {
        ContentValues contentValues = new ContentValues();
        // The type column is declared INTEGER, but SQLite keeps text that does not look numeric as
        // text, so type names are stored intact.
        contentValues.put(KEY_ATTACHTYPESID, id);
        contentValues.put(KEY_ATTACH_TYPE, type);
        contentValues.put(ROW_UPDATED, updated);

        database.insert(TABLE_ATTACH_TYPE, null, contentValues);
    }

    public ArrayList<Attachment> exportAttachments() {
        ArrayList<Attachment> result = new ArrayList<Attachment>();
        String buildSQL = "SELECT * " + " FROM " + TABLE_ATTACHMENTS;
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Log.d(TAG, "row updated SQL: " + cursor.getColumnIndex(ROW_UPDATED));
                    // Only rows whose updated is 1 are returned; the flags are reset separately by
                    // CleanAttachments.
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1) {
                        Attachment attachment = new Attachment();
                        attachment.ID = cursor.getInt(cursor.getColumnIndex(KEY_ATTACH_PK));
                        attachment.sKEY = cursor.getString(cursor.getColumnIndex(KEY_ATTACH_SKEY));
                        attachment.FileName = cursor.getString(cursor.getColumnIndex(KEY_FILENAME));
                        attachment.DateAdded = cursor.getString(cursor.getColumnIndex(KEY_DATAADD));
                        attachment.FK = cursor.getInt(cursor.getColumnIndex(KEY_FK));
                        attachment.FileType = cursor.getString(cursor.getColumnIndex(KEY_FILETYPE));
                        attachment.SysType = cursor.getInt(cursor.getColumnIndex(KEY_SYS_TYPE));
                        result.add(attachment);
                    }
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return result;
    }

    public void deleteAttachments() {
        // Removes every attachment row.
        database.delete(TABLE_ATTACHMENTS, null, null);
    }

    public void deleteAttachments(String path) {
        // Removes the rows whose file name equals path exactly.
        String condition = KEY_FILENAME + "=?";
        database.delete(TABLE_ATTACHMENTS, condition, new String[] {String.valueOf(path)});
    }

    /**
     * Mark all attachments as not updated
     */
    public void CleanAttachments() {
        // Skips the write when no row is flagged.
        if(ExistAttachmenet()) {
            Log.d(TAG, "CleanAttachments ");
            ContentValues contentValues = new ContentValues();
            contentValues.put(ROW_UPDATED, 0);
            String condition = "";
            // SQLiteDatabase.update treats an empty where clause like null, so every attachment
            // row is reset to 0.
            database.update(TABLE_ATTACHMENTS, contentValues, condition, null);
        }
    }

    /**
     * Lookups methods
     **/

    public String LookUpID(String fname, String fk) {
        // Returns the stored lookups value for a display name within a group, the last one when
        // several match, or "" when none does. LookUpId does the same lookup.
        String buildSQL = "SELECT * FROM " + TABLE_LOOKUPS + " WHERE " + KEY_FK + "=? and " + KEY_FRIENDLYNAME + "=?";
        String result = "";
        Cursor cursor = database.rawQuery(buildSQL, new String[] {String.valueOf(fk), String.valueOf(fname)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_LOOKUPS));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public String LookUpString(String uid, String fk) {
        String result = "";
        // The reverse of LookUpID: turns a stored value into its display name, or "" when it is
        // not found.
        String buildSQL = "SELECT * FROM " + TABLE_LOOKUPS + " WHERE " + KEY_FK + "=? and " + KEY_LOOKUPS + "=?";
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(fk), String.valueOf(uid)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_FRIENDLYNAME));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public String LookUpId(String friendlyName, String fk) {
        String result = "";
        String buildSQL = "SELECT * FROM " + TABLE_LOOKUPS + " WHERE " + KEY_FK + "=? and " + KEY_FRIENDLYNAME + "=?";
        Cursor cursor = database.rawQuery(buildSQL, new String[] {String.valueOf(fk), String.valueOf(friendlyName)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_LOOKUPS));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<String> getLookUps(String id) {
        ArrayList<String> look = new ArrayList<String>();
        // Returns the display names of one group in the order SQLite returns them; the ORDER BY is
        // on fk, which is the same for every row here.
        String buildSQL = "SELECT * FROM " + TABLE_LOOKUPS + " WHERE " + KEY_FK + "='" + id + "'" + "  ORDER BY " + KEY_FK;
        Cursor cursor = this.database.rawQuery(buildSQL, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // getString on the integer fk gives its decimal text, which must equal id exactly
                // for the row to be kept.
                if (cursor.getString(cursor.getColumnIndex(KEY_FK)).equals(id))
                    look.add(cursor.getString(cursor.getColumnIndex(KEY_FRIENDLYNAME)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return look;
    }

    public void insertLookUps(int fk, String lookups, String friendly, int updated) {
        ContentValues contentValues = new ContentValues();
        // No duplicate check. A display name repeated in a group makes LookUpID return the last
        // row's value.
        contentValues.put(KEY_FK, fk);
        contentValues.put(KEY_LOOKUPS, lookups);
        contentValues.put(KEY_FRIENDLYNAME, friendly);
        contentValues.put(ROW_UPDATED, updated);

        database.insert(TABLE_LOOKUPS, null, contentValues);
    }

    public void insertEquipmentLookUps(EquipmentLookup item, boolean update) {
        ContentValues contentValues = new ContentValues();

        // A negative pk is stored as 0.
        contentValues.put(KEY_EQUIPMENT_LOOKUP_PK, (item.getPK() >= 0 ? item.getPK() : 0));
        contentValues.put(KEY_EQUIPMENT_LOOKUP_MANUFACTURER, item.getManufacturer());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_MODEL, item.getModel());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_ATEX, item.getAtex());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_CERTIFICATE, item.getCertNumber());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_EX_CLASS, item.getExClass());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_GAS_GROUP, item.getGasGroup());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_TEMP_CLASS, item.getTempClass());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_IP, item.getIPRating());
        contentValues.put(KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT, item.getIST());
        contentValues.put(ROW_UPDATED, (update ? 1 : 0));

        // Only an update of an item whose pk is 0 or more rewrites a row, selected by its _id. An
        // update request with a negative pk inserts a new row instead: getPK -1 with update true
        // inserts pk 0 with updated 1.
        if (update && item.getPK() >= 0) {
            String where = KEY_ROWID+" = "+item.getID();
            int ret = database.update(TABLE_EQUIPMENT_LOOKUPS, contentValues, where, null);
            Log.d(TAG, "Update result: " + ret);
        }
        else {
            database.insert(TABLE_EQUIPMENT_LOOKUPS, null, contentValues);
        }
    }

    public void insertCustom(int id, String ia1, String ia2, String i1, String i2) {
        ContentValues contentValues = new ContentValues();
        // No duplicate check. The getters read the first row with pk 1, so loading the titles
        // twice leaves two such rows and the first one wins.
        contentValues.put(KEY_CUSTOMTITLES_PK, id);
        contentValues.put(KEY_CUSTOMTITLES_IA1, ia1);
        contentValues.put(KEY_CUSTOMTITLES_IA2, ia2);
        contentValues.put(KEY_CUSTOMTITLES_I1, i1);
        contentValues.put(KEY_CUSTOMTITLES_I2, i2);
        database.insert(TABLE_CUSTOMTITLES, null, contentValues);
    }

    public boolean ExistImport() {
        // Only checks that the import file exists in the ExVeritas folder; nothing is read.
        Log.d(TAG, "ExistImport: ");
        File sd = Environment.getExternalStorageDirectory();
        String backupDBPath = "/ExVeritas/"+DATABASE_NAME_IMPORT;
        File file = new File(sd, backupDBPath);
        return (file.exists());
    }

    /**
     * Copies the import .db file from external storage over the app database and deletes it.
     * If it fails or the file doesn't exist the current data is kept.
     */
    public boolean importDB() {
        Log.d(TAG, "importDB: ");
        File sd = Environment.getExternalStorageDirectory();

        // The path is relative to the external storage root, in the same folder exportDB writes
        // to.
        String backupDBPath = "/ExVeritas/"+DATABASE_NAME_IMPORT;
        File currentDB = new File(database.getPath());
        File backupDB = new File(sd, backupDBPath);

        if (backupDB.exists()) {
            try {

                FileChannel src = new FileInputStream(backupDB).getChannel();
                // FileOutputStream truncates the app's database file before the copy; this method
                // does not reopen the connection held in database.
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                // The import file is deleted only after a successful copy, so ExistImport returns
                // false afterwards; the result of delete is not checked.
                backupDB.delete();
                return true;

            } catch (IOException e) {
                // An IOException returns false and leaves the import file in place.
                Log.d(TAG, "importDB error  " + e);
                e.printStackTrace();
                return false;

            }
        }
        else {
            Log.d(TAG, "importDB: File doesn't exist. The app will works with the current DB.");
            return false;
        }
    }

    public boolean exportDB() {
        Log.d(TAG, "exportDB: ");
        File sd = Environment.getExternalStorageDirectory();
        String backupDBPath = "/ExVeritas/"+DATABASE_NAME_EXPORT;
        // Creates the ExVeritas folder on the first export; the result of mkdirs is not checked.
        File sdDirectory = new File(sd, "/ExVeritas/");
        if (!sdDirectory.exists()) {
            sdDirectory.mkdirs();
        }

        File currentDB = new File(database.getPath());
        File backupDB = new File(sd, backupDBPath);

        try {
            FileChannel src = new FileInputStream(currentDB).getChannel();
            // Overwrites any earlier export file with the same name.
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            return true;
        } catch (Exception e) {
            // Any exception returns false.
            e.printStackTrace();
        }
        return false;
    }

    public void deleteNotes() {
        // Removes every note, whatever its skey or updated flag.
        database.delete(TABLE_NOTES, null, null);
    }

    public void deleteQuestions() {
        // Clears the question templates only; answered questions live in the inspection question
        // table.
        database.delete(TABLE_QUESTIONS, null, null);
    }

    public void deleteLookups() {
        // Clears every lookup list, so LookUpID, and with it insertInspectionAreaForm, will store
        // "" until the lists are loaded again.
        database.delete(TABLE_LOOKUPS, null, null);
    }

    public void deleteEquipmentLookups() {
        // Clears every equipment lookup row, including ones flagged for export.
        database.delete(TABLE_EQUIPMENT_LOOKUPS, null, null);
    }

    public void deleteAttachmentTypes() {
        // Clears the attachment types; attachments themselves stay.
        database.delete(TABLE_ATTACH_TYPE, null, null);
    }

    public void deleteCustomColumns() {
        // Clears the custom titles, so the C1 and C2 getters return "" until insertCustom runs
        // again.
        database.delete(TABLE_CUSTOMTITLES, null, null);
    }

    public void deleteInspectors() {
        // Removes every inspector, the same rows cleanINSPECTORS removes.
        database.delete(TABLE_INSPECTORS, null, null);
    }

    public void startTransaction() {
        // Pairs with endTransaction: writes through this adapter are grouped into one transaction
        // until then.
        database.beginTransaction();
    }

    public void endTransaction() {
        // Always marks the transaction successful before ending it, so everything since
        // startTransaction commits; this class has no rollback path. Without an open transaction,
        // setTransactionSuccessful throws IllegalStateException.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //Equipment LookUps

    public ArrayList<String> getELManufacturers() {
        ArrayList<String> look = new ArrayList<String>();
        // One entry per distinct manufacturer, sorted; a NULL manufacturer appears as a null
        // entry.
        String buildSQL = "SELECT DISTINCT "+KEY_EQUIPMENT_LOOKUP_MANUFACTURER+" FROM " + TABLE_EQUIPMENT_LOOKUPS + " ORDER BY "+KEY_EQUIPMENT_LOOKUP_MANUFACTURER;
        Cursor cursor = this.database.rawQuery(buildSQL, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                look.add(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MANUFACTURER)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return look;
    }

    public EquipmentLookup getELItem(String man, String model) {

        EquipmentLookup result = new EquipmentLookup();
        // When several rows have the same manufacturer and model, the last one read wins; an empty
        // EquipmentLookup comes back when none match.
        String buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT_LOOKUPS + " WHERE "+KEY_EQUIPMENT_LOOKUP_MANUFACTURER+"=? and "+KEY_EQUIPMENT_LOOKUP_MODEL+"=?";
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(man), String.valueOf(model)});

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                result = new EquipmentLookup()
                            .setID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ID)))
                            .setPK(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_PK)))
                            .setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MANUFACTURER)))
                            .setModel(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MODEL)))
                            .setAtex(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ATEX)))
                            .setCertNumber(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_CERTIFICATE)))
                            .setExClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_EX_CLASS)))
                            .setGasGroup(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_GAS_GROUP)))
                            .setTempClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_TEMP_CLASS)))
                            .setIPRating(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_IP)))
                            .setIST(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public EquipmentLookup getELSingle(int pk) {

        EquipmentLookup result = new EquipmentLookup();
        // Selects by the _id row key, not by the pk column, whatever the parameter name suggests.
        String buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT_LOOKUPS + " WHERE "+KEY_EQUIPMENT_LOOKUP_ID+"="+pk;
        Cursor cursor = this.database.rawQuery(buildSQL, null);

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                result = new EquipmentLookup()
                        .setID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ID)))
                        .setPK(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_PK)))
                        .setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MANUFACTURER)))
                        .setModel(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MODEL)))
                        .setAtex(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ATEX)))
                        .setCertNumber(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_CERTIFICATE)))
                        .setExClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_EX_CLASS)))
                        .setGasGroup(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_GAS_GROUP)))
                        .setTempClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_TEMP_CLASS)))
                        .setIPRating(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_IP)))
                        .setIST(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<String> getELModelByManufacturer(String manufacturer){

        ArrayList<String> look = new ArrayList<>();
        // group by model gives one row per distinct model. Only the model column is read, so it
        // does not matter which row supplies the other columns.
        String buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT_LOOKUPS + " WHERE "+KEY_EQUIPMENT_LOOKUP_MANUFACTURER+"=? group by "+KEY_EQUIPMENT_LOOKUP_MODEL;
        Cursor cursor = this.database.rawQuery(buildSQL, new String[] {String.valueOf(manufacturer)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                look.add(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MODEL)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return look;
    }

    public ArrayList<String[]> getELItems(String filter) {

        String buildSQL;
        String[] args = null;
        ArrayList<String[]> result = new ArrayList<>();
        if (!filter.equals("")) {
            // The filter matches manufacturer or model. Each entry holds _id as text, manufacturer
            // and model.
            buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT_LOOKUPS + " WHERE "+KEY_EQUIPMENT_LOOKUP_MANUFACTURER+" like ? OR "+KEY_EQUIPMENT_LOOKUP_MODEL+" like ?";
            String pattern = "%" + filter + "%";
            args = new String[] {pattern, pattern};

        }
        else {
            buildSQL = "SELECT * FROM " + TABLE_EQUIPMENT_LOOKUPS;

        }
        Cursor cursor = database.rawQuery(buildSQL, args);
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                result.add(new String[] {String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ID))), cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MANUFACTURER)),
                        cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MODEL))});
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<EquipmentLookup> exportEquipmentLookups() {
        ArrayList<EquipmentLookup> result = new ArrayList<EquipmentLookup>();
        String buildSQL = "SELECT * " + " FROM " + TABLE_EQUIPMENT_LOOKUPS;
        Cursor cursor = database.rawQuery(buildSQL, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // Rows saved through insertEquipmentLookUps with update true carry 1; the
                    // flags are not reset here.
                    if (cursor.getInt(cursor.getColumnIndex(ROW_UPDATED)) == 1){

                        EquipmentLookup equipmentLookup = new EquipmentLookup()
                                .setID(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ID)))
                                .setPK(cursor.getInt(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_PK)))
                                .setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MANUFACTURER)))
                                .setModel(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_MODEL)))
                                .setAtex(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_ATEX)))
                                .setCertNumber(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_CERTIFICATE)))
                                .setExClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_EX_CLASS)))
                                .setGasGroup(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_GAS_GROUP)))
                                .setTempClass(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_TEMP_CLASS)))
                                .setIPRating(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_IP)))
                                .setIST(cursor.getString(cursor.getColumnIndex(KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT)));

                        result.add(equipmentLookup);
                    }
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();

        return result;
    }

    /**
     * private class DatabaseOpenHelper that creates the database
     */

    private class DatabaseOpenHelper extends SQLiteOpenHelper {
        /**
         * Uses the export file name, so the private database and the copy exportDB writes share
         * one name.
         */
        public DatabaseOpenHelper(Context aContext) {
            super(aContext, DATABASE_NAME_EXPORT, null, DATABASE_VERSION);
        }

        /**
         * Creates all tables that don't exist yet
         */
        @Override

        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs before any table is created, every time onCreate runs, and that includes each
            // onUpgrade.
            DBAExport.cleanApp();

            // The area table uses PK as its primary key rather than _id.
            String buildSQLAREA = "CREATE TABLE IF NOT EXISTS " + TABLE_AREA +
                    "( " + "PK" + " INTEGER PRIMARY KEY " +
                    ", " + KEY_AREA_NAME + " TEXT" +
                    ", " + KEY_AREA_DESCRIPTION + " TEXT" +
                    ", " + KEY_LOCATION_FK + " INTEGER " +
                    " ," + ROW_UPDATED + " INTEGER )";

            Log.d(TAG, "onCreate SQL: " + buildSQLAREA);
            sqLiteDatabase.execSQL(buildSQLAREA);

            // _id is the row key and pk a plain column, so the schema allows duplicate pks; only
            // insertInspection's check keeps them apart.
            String buildSQLInspection = "CREATE TABLE IF NOT EXISTS " + TABLE_INSPECTION +
                    "( " + KEY_INSPECID + " INTEGER PRIMARY KEY " +
                    ", " + KEY_INSPECPK + " INTEGER" +
                    ", " + KEY_INSPECTYPE + " TEXT" +
                    ", " + KEY_INSPECT_DATE + " TEXT" +
                    ", " + KEY_INSPECT_NEXT + " TEXT " +
                    " ," + KEY_INSPECT_BY + " INTEGER " +
                    " ," + KEY_INSPECT_FK + " INTEGER " +
                    " ," + KEY_INSPECT_GPS + " TEXT " +
                    " ," + KEY_INSPECT_FLAG + " INTEGER " +
                    " ," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLInspection);
            sqLiteDatabase.execSQL(buildSQLInspection);

            // Lookup-backed fields are TEXT because they hold lookups values. Frequency is also
            // TEXT, and GetNextInspectionDate reads it with getInt.
            String buildSQLInspectionArea = "CREATE TABLE IF NOT EXISTS " + TABLE_INSPECTIONAREA +
                    "( " + KEY_INSPECTIONAREAID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_INSPECTIONAREAPK + " INTEGER" +
                    "," + KEY_INSPECTYPE + " TEXT" +
                    ", " + KEY_INSPECTITLE + " TEXT" +
                    ", " + KEY_ERA + " TEXT" +
                    ", " + KEY_PROTECTIVE_SYS + " INTEGER" +
                    ", " + KEY_MITIGATION_SYS + " INTEGER" +
                    ", " + KEY_DETECTION_SYS + " INTEGER" +
                    ", " + KEY_IP_REQUIREMENTS + " TEXT" +
                    ", " + KEY_COROSION + " TEXT" +
                    ", " + KEY_PROHIBITED_MATS + " TEXT" +
                    ", " + KEY_GAS_AREA_CLASSIFICATION + " TEXT" +
                    ", " + KEY_GASGROUP + " TEXT" +
                    ", " + KEY_TEMP_CLASSIFICATION + " TEXT" +
                    ", " + KEY_AMBIENT_LOW + " TEXT" +
                    ", " + KEY_AMBIENT_HIGH + " TEXT" +
                    ", " + KEY_DUST_CLASSIFICATION + " TEXT" +
                    ", " + KEY_DUST_LAYER_TEMP + " TEXT" +
                    ", " + KEY_DUST_IGNIT_TEMP + " TEXT" +
                    ", " + KEY_DUST_GROUP + " TEXT" +
                    ", " + KEY_INSPECTAREA_FREQUENCY + " TEXT" +
                    ", " + KEY_INSPECTAREA_FK + " INTEGER " +
                    "," + KEY_INSPECTAREA_GASDUSTALL + " TEXT" +
                    ", " + KEY_INSPECTAREA_APPROVAL + " TEXT" +
                    ", " + KEY_INSPECTAREA_CUSTOM1 + " TEXT" +
                    ", " + KEY_INSPECTAREA_CUSTOM2 + " TEXT" +
                    ", " + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLInspectionArea);
            sqLiteDatabase.execSQL(buildSQLInspectionArea);

            // inspection_q_fk holds the inspection's pk; together with question_1 it identifies an
            // answer for updateInspectionQuestion.
            String buildSQLInspectionQuestions = "CREATE TABLE IF NOT EXISTS " + TABLE_INSPECTION_QUESTIONS +
                    "( " + KEY_INSPEC_Q_ID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_INSPEC_Q_PK + " INTEGER" +
                    ", " + KEY_INSPEC_Q_FK + " INTEGER" +
                    ", " + KEY_INSPEC_QUESTION_1 + " TEXT" +
                    ", " + KEY_INSPEC_ANSWER_1 + " TEXT" +
                    ", " + KEY_INSPEC_ANSWER_2 + " TEXT" +
                    ", " + KEY_INSPEC_NOTES + " TEXT " +
                    "," + KEY_INSPEC_SEVERITY + " TEXT" +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLInspectionQuestions);
            sqLiteDatabase.execSQL(buildSQLInspectionQuestions);

            // IsEmpty reads this table, and findInspectionsByRef and hasInspections join it on pk
            // = inspectedby.
            String buildSQLINSPECTOR = "CREATE TABLE IF NOT EXISTS " + TABLE_INSPECTORS +
                    "( " + KEY_INSPECTOR_ID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_INSPECTOR_PK + " INTEGER" +
                    "," + KEY_INSPECTOR_NAME + " TEXT" +
                    ", " + KEY_INSPECTOR_COMPANY + " TEXT" +
                    ", " + KEY_INSPECTOR_EMAIL + " TEXT" +
                    ", " + KEY_INSPECTOR_PICTURE + " TEXT" +
                    ", " + KEY_INSPECTOR_QUA + " INTEGER" +
                    ", " + KEY_INSPECTOR_EXPIRE + " TEXT" +
                    ", " + KEY_INSPECTOR_PASSWORD + " TEXT" +
                    ", " + KEY_INSPECTOR_SECURITY + " INTEGER " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLINSPECTOR);
            sqLiteDatabase.execSQL(buildSQLINSPECTOR);

            // custom3 holds the label marking. pk and area_fk are parsed from text when read, so a
            // NULL in either breaks the readers.
            String buildSQLEquipment = "CREATE TABLE IF NOT EXISTS " + TABLE_EQUIPMENT +
                    "( " + KEY_EQUIPID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_EQUIPPK + " INTEGER" +
                    ", " + KEY_EQUIPREF + " TEXT" +
                    ", " + KEY_EQUIPNAME + " TEXT" +
                    ", " + KEY_PROTECTION + " TEXT" +
                    ", " + KEY_INS_CONCEPT + " TEXT" +
                    ", " + KEY_AMBIENT_LOW + " TEXT" +
                    ", " + KEY_AMBIENT_HIGH + " TEXT" +
                    ", " + KEY_EPL + " TEXT" +
                    ", " + KEY_GASGROUP + " TEXT" +
                    ", " + KEY_TCLASS_GAS + " TEXT" +
                    ", " + KEY_TCLASS_DUST + " TEXT" +
                    ", " + KEY_ATEX_CAT + " TEXT" +
                    ", " + KEY_APPROVALTYPE + " TEXT" +
                    ", " + KEY_MANUFACTURER + " TEXT" +
                    ", " + KEY_MODEL + " TEXT" +
                    ", " + KEY_SERIALNUMBER + " TEXT" +
                    ", " + KEY_CERTIFICATENUMBER + " TEXT" +
                    ", " + KEY_CIRCUITREFERENCE + " TEXT" +
                    ", " + KEY_IP + " TEXT" +
                    ", " + KEY_AREA_FK + " INTEGER" +
                    ", " + KEY_DUST_TEMP + " TEXT" +
                    ", " + KEY_SPECIAL_CONDICION + " TEXT " +
                    "," + KEY_DUST_GROUP_REQUIRED + " TEXT " +
                    "," + KEY_CUSTOM1 + " TEXT " +
                    "," + KEY_CUSTOM2 + " TEXT " +
                    "," + KEY_CUSTOM3 + " TEXT " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLEquipment);
            sqLiteDatabase.execSQL(buildSQLEquipment);

            // onUpgrade drops and recreates this table, so its rows are lost on every version
            // change.
            String buildSQLLOCATION = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION +
                    "( " + KEY_ROWID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_LOCATION_NAME + " TEXT" +
                    ", " + KEY_DESCRIPTION + " TEXT" +
                    ", " + KEY_PLANT_FK + " INTEGER " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLLOCATION);
            sqLiteDatabase.execSQL(buildSQLLOCATION);

            // Holds question templates; answers go to the inspection question table.
            String buildSQLQUESTION = "CREATE TABLE IF NOT EXISTS " + TABLE_QUESTIONS +
                    "( " + KEY_QUESTIONID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_QUESTION + " TEXT" +
                    ", " + KEY_CONCEPT + " TEXT" +
                    ", " + KEY_INSPECTION + " TEXT " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLQUESTION);
            sqLiteDatabase.execSQL(buildSQLQUESTION);

            // One row per list entry: fk names the list, lookups holds the stored value and
            // friendlyname holds the display text.
            String buildSQLLOOKUPS = "CREATE TABLE IF NOT EXISTS " + TABLE_LOOKUPS +
                    "( " + KEY_LOOKUPSID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_FK + " INTEGER" +
                    ", " + KEY_LOOKUPS + " TEXT" +
                    ", " + KEY_FRIENDLYNAME + " TEXT " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLLOOKUPS);
            sqLiteDatabase.execSQL(buildSQLLOOKUPS);

            // _id is used for edits and single reads; pk is kept as received, or set to 0 for
            // negative input.
            String buildSQLEQUIPMENTLOOKUPS = "CREATE TABLE IF NOT EXISTS " + TABLE_EQUIPMENT_LOOKUPS +
                    "( " + KEY_EQUIPMENT_LOOKUP_ID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_EQUIPMENT_LOOKUP_PK + " INTEGER" +
                    ", " + KEY_EQUIPMENT_LOOKUP_MANUFACTURER + " TEXT" +
                    ", " + KEY_EQUIPMENT_LOOKUP_MODEL + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_ATEX + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_CERTIFICATE + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_EX_CLASS + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_GAS_GROUP + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_TEMP_CLASS + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_IP + " TEXT " +
                    "," + KEY_EQUIPMENT_LOOKUP_INSPECTION_SPECIAL_TEXT + " TEXT " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLEQUIPMENTLOOKUPS);
            sqLiteDatabase.execSQL(buildSQLEQUIPMENTLOOKUPS);

            // The fk column is named through KEY_FK; sys_type and skey together say which kind of
            // record a file belongs to.
            String buildSQLATTACHMENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTACHMENTS +
                    "( " + KEY_ATTACHMENTSID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_ATTACH_PK + " INTEGER" +
                    ", " + KEY_ATTACH_SKEY + " TEXT" +
                    ", " + KEY_FILENAME + " TEXT" +
                    ", " + KEY_DATAADD + " TEXT" +
                    ", " + KEY_FK + " INTEGER" +
                    ", " + KEY_FILETYPE + " TEXT" +
                    ", " + KEY_SYS_TYPE + " INTEGER " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLATTACHMENTS);
            sqLiteDatabase.execSQL(buildSQLATTACHMENTS);

            // attch_type is declared INTEGER but holds type names; SQLite's affinity keeps
            // non-numeric text as it is.
            String buildSQLATTACHTYPE = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTACH_TYPE +
                    "( " + KEY_ROWID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_ATTACHTYPESID + " INTEGER" +
                    ", " + KEY_ATTACH_TYPE + " INTEGER " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLATTACHTYPE);
            sqLiteDatabase.execSQL(buildSQLATTACHTYPE);

            // Notes are keyed by id, and fk together with skey identifies the record a note
            // belongs to.
            String buildSQLNOTES = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES +
                    "( " + KEY_NOTES_ID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_NOTES_PK + " INTEGER" +
                    ", " + KEY_NOTES_SKEY + " TEXT" +
                    ", " + KEY_NOTES_FK + " INTEGER" +
                    ", " + KEY_NOTES_TEXT + " TEXT " +
                    "," + ROW_UPDATED + " INTEGER )";
            Log.d(TAG, "onCreate SQL: " + buildSQLNOTES);
            sqLiteDatabase.execSQL(buildSQLNOTES);

            // No updated column, so these titles never take part in the export selections.
            String buildSQLCOSTUM = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOMTITLES +
                    "( " + KEY_CUSTOMTITLES_ID + " INTEGER PRIMARY KEY" +
                    ", " + KEY_CUSTOMTITLES_PK + " INTEGER" +
                    ", " + KEY_CUSTOMTITLES_IA1 + " TEXT" +
                    ", " + KEY_CUSTOMTITLES_IA2 + " TEXT" +
                    ", " + KEY_CUSTOMTITLES_I1 + " TEXT " +
                    "," + KEY_CUSTOMTITLES_I2 + " TEXT )";
            Log.d(TAG, "onCreate SQL: " + buildSQLCOSTUM);
            sqLiteDatabase.execSQL(buildSQLCOSTUM);


        }

        /**
         * Drops the location table and recreates the missing tables
         */

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Drops only the location table. The onCreate call then recreates it, while every
            // other table is left as it is because of IF NOT EXISTS, so column changes in those
            // CREATE statements do not reach existing installs.
            String buildSQL = "DROP TABLE IF EXISTS " + TABLE_LOCATION;
            Log.d(TAG, "onUpgrade SQL: " + buildSQL);
            sqLiteDatabase.execSQL(buildSQL);
            onCreate(sqLiteDatabase);
        }
    }
}
