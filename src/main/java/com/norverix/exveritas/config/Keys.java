/*
 * Holds the constants the rest of the app shares: database location, default inspection answers
 * and severities, media file naming and size limits, intent extra and preference keys, server
 * endpoints, sync query fragments and network timeouts. Nearly all are compile-time constants.
 * Every SERVER_URL_ endpoint except the base itself and SERVER_URL_DOWNLOAD_DOC is built by
 * appending a fixed path to SERVER_URL_BASE_URL, so changing the base moves all of them together.
 */
package com.norverix.exveritas.config;

public class Keys {

    public final static int NEW_PKS = 1000000000;
    public final static String EXTRA_PK = "pk";
    /**
     * Starts with a space, so appending it to a date-only string in yyyy-MM-dd form gives that
     * date with a midnight time.
     */
    public final static String EXTRA_DATE = " 00:00:00";
    public final static String APP_PACKAGE_NAME = "com.norverix.exveritas";

    /*DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB - DB*/
    public static String DB_PATH = "/data/data/com.norverix.exveritas/databases/";
    /**
     * Unlike the rest of this class, DB_PATH, DB_NAME and DB_PATH_to are not final, so any code
     * can reassign them and every later reader sees the new value.
     */
    public static String DB_NAME = "Exveritasdatabase";
    public static String DB_PATH_to = "/ExVeritas/";

    // Estados de las inspecciones, userPersonalize
    public final static String INSPECTION_Q1_DEFAULT = "Pass";
    public final static String INSPECTION_Q2_DEFAULT = "Pass";
    /**
     * The two severity defaults differ: DEFAULT is "Passed" while DEFAULT_REAL is "N/A", so code
     * that stores or compares a default must pick the one it means. The answer defaults above are
     * "Pass", not "Passed".
     */
    public final static String INSPECTION_SEVERITY_DEFAULT = "Passed";
    public final static String INSPECTION_SEVERITY_DEFAULT_REAL = "N/A";
    public final static String INSPECTION_SEVERITY_FAILED = "Failed";

    //Imagenes/videos
    public final static String SD_PATH = "/ExVeritas/";
    /**
     * Temporary media go in a Temp subfolder of SD_PATH, and SD_PATH holds the same string as
     * DB_PATH_to.
     */
    public final static String SD_PATH_TEMP = "/ExVeritas/Temp/";
    /**
     * Images and videos share the "_" prefix and differ only by suffix, while voice files use an
     * empty prefix and the ".m3g" suffix.
     */
    public final static String IMAGE_FILE_PREFIX = "_";
    public final static String IMAGE_FILE_SUFFIX = ".jpg";
    public final static String VIDEO_FILE_PREFIX = "_";
    public final static String VIDEO_FILE_SUFFIX = ".mp4";
    public final static String VOICE_FILE_PREFIX = "";
    public final static String VOICE_FILE_SUFFIX = ".m3g";
    public final static String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";
    public final static String ENCRYPT_INI_VECTOR = "IV_HERE!";
    public final static int VIDEO_MAX_SEG = 5;
    public final static int VIDEO_QUALITY = 4;
    public final static int VOICE_MAX_SEG = 5;
    public final static String ATTACH_PREFIX = "_INSPECTION";
    public final static int BUFFER_SIZE = 512; // Buffer to transfer files
    /**
     * Holds the same string as SKEY_INSPECTION further down, "inspection".
     */
    public final static String KEY_NOTES_SKEY_INSPECTION = "inspection";
    /**
     * 1,000,000 is a decimal count, a little under 1 MiB (1,048,576 bytes).
     */
    public final static int FILE_SIZE = 1000000; // en bites

    //Type de las notas y ficheros
    public final static String TYPE_PICTURE = "Equipment Image";
    public final static String TYPE_VIDEO = "Equipment Video";
    public final static String TYPE_VOICE = "Equipment Voice";


    //recoger info intents
    public final static String INSPECTION_REF = "ref";
    /**
     * Holds the same key text as EXTRA_PK, so an extra written under one constant is read back
     * under the other.
     */
    public final static String INSPECTION_PK = "pk";

    /**
     * Every preference key string from here on is distinct, so no two settings overwrite each
     * other in the same store.
     */
    public final static String PREFERENCE_USER = "user";
    public final static String PREFERENCE_LAST_PASS = "last_pass";
    public final static String PREFERENCE_LAST_EMAIL = "last_email";
    public final static String PREFERENCE_LAST_IEX_CODE = "last_iex";
    public final static String PREFERENCE_PASS = "pass";
    public final static String PREFERENCE_EMAIL = "email";
    public final static String PREFERENCE_IEX_CODE = "iex";
    public final static String PREFERENCE_IEX_CODE_POS = "iex_pos";
    public final static String PREFERENCE_NAME = "Exveritas";
    public final static String PREFERENCE_USER_NAME = "user_name";
    public final static String PREFERENCE_USER_PASS = "user_pass";
    public final static String PREFERENCE_USER_SAVED = "user_saved";
    public final static String PREFERENCE_DATABASE = "database";
    public final static String PREFERENCE_IEX = "iex_change";
    public final static String PREFERENCE_DEMO_USER = "user_demo";
    public final static String PREFERENCE_DATABASE_UPDATED = "ddbb_updated";
    public final static String PREFERENCE_CURRENT_INSPECTOR = "current_inspector";

    //clases conftg
    public final static String FROM_NEW_INSPECTION= "new inspection";
    public final static String SKEY_INSPECTION= "inspection";

    public final static String DEMO_USER = "sample@backend.example";

    /**
     * Five times shorter than TIMEOUT_CONNECTION below (2000 against 10000).
     */
    public final static int SERVER_TIMEOUT = 2000;

    //PROD
    public final static String SERVER_URL_BASE_URL = "https://portal.backend.example/";
    /**
     * Written as a full literal rather than appended to SERVER_URL_BASE_URL, so it does not follow
     * a change to the base and must be edited on its own.
     */
    public static final String SERVER_URL_DOWNLOAD_DOC = "https://portal.backend.example/Documents/";


    public final static String SERVER_URL_GET_USER_AUTH = SERVER_URL_BASE_URL + "rest/Auth/getUserAuth";
    public final static String SERVER_URL_GET_INSPECTIONS = SERVER_URL_BASE_URL + "rest/Inspection/getAllInspections";
    public final static String SERVER_URL_GET_EQUIPMENT_ITEMS = SERVER_URL_BASE_URL + "rest/EquipmentItem/getAllEquipmentItems";

    /**
     * The UPDATE_ prefix does not tell the direction of the call: these two point at submit paths,
     * while UPDATE_ATTACHMENTS and most later UPDATE_ names point at getAll paths. Read the path
     * to know which way data goes.
     */
    public final static String SERVER_URL_UPDATE_INSPECTIONS = SERVER_URL_BASE_URL + "rest/Inspection/submitInspections";
    public final static String SERVER_URL_UPDATE_EQUIPMENT_ITEMS = SERVER_URL_BASE_URL + "rest/EquipmentItem/submitEquipmentUpdate";
    public final static String SERVER_URL_UPDATE_ATTACHMENTS = SERVER_URL_BASE_URL + "rest/Attachment/getAllAttachments";

    public final static String SERVER_URL_UPLOAD_ATTACHMENTS = SERVER_URL_BASE_URL + "rest/Attachment/submitAttachments";
    public final static String SERVER_URL_UPDATE_CUSTOMCOLUMNTITLES = SERVER_URL_BASE_URL + "rest/CustomColumnTitles/getAllCustomColumnTitles";
    public final static String SERVER_URL_UPDATE_LOOKUPS = SERVER_URL_BASE_URL + "rest/Lookups/getAllLookups";
    public final static String SERVER_URL_UPDATE_QUESTIONS = SERVER_URL_BASE_URL + "rest/Questions/getALlQuestions";
    public final static String SERVER_URL_UPDATE_NOTES = SERVER_URL_BASE_URL + "rest/Notes/getAllNotes";
    public final static String SERVER_URL_UPLOAD_NOTES = SERVER_URL_BASE_URL + "rest/Notes/submitNotes";
    public final static String SERVER_URL_UPDATE_INSPECTION_AREAS = SERVER_URL_BASE_URL + "rest/InspectionAreas/getAllInspectionAreas";
    public final static String SERVER_URL_UPLOAD_INSPECTION_AREAS = SERVER_URL_BASE_URL + "rest/InspectionAreas/submitInspectionAreas";
    public final static String SERVER_URL_UPDATE_INSPECTION_QUESTIONS = SERVER_URL_BASE_URL + "rest/AnsweredQuestion/submitAnsweredQuestionUpdate";
    public final static String SERVER_URL_UPDATE_INSPECTION_PHOTOS = SERVER_URL_BASE_URL + "rest/AnsweredQuestion/postQuestionPhoto";
    public final static String SERVER_URL_GET_INSPECTION_QUESTIONS = SERVER_URL_BASE_URL + "rest/AnsweredQuestion/getAllAnsweredQuestions";
    public final static String SERVER_URL_UPDATE_ATTACHMENT_TYPES = SERVER_URL_BASE_URL + "rest/AttachmentTypes/getAllAttachmentTypes";


    // Cosas de la sincronizacion
    public final static String SYNC_INSPECTOR = "&INSPECTOR=";
    public final static String SYNC_PASSWORD = "&PASSWORD=";
    /**
     * Only this fragment lacks a leading "&", so it has to open the query and the others follow
     * it. For example, "IEXCODE=" + code + "&INSPECTOR=" + name gives IEXCODE=code&INSPECTOR=name.
     */
    public final static String SYNC_IEXCODE = "IEXCODE=";
    public final static String SYNC_EQUI = "&NEWEQUI=";
    public final static String SYNC_AREA = "&NEWAREA=";

    public final static String SERVER_SUCCESS = "Success";


    //Connect TIMEOUT
    public final static int TIMEOUT_CONNECTION = 10000;  // 10 segundos
    public final static int TIMEOUT_SOCKET = 60000;  // 1 minuto
    public final static int TIMEOUT_SOCKET_LONG = 180000;  // 3 minutos


}
