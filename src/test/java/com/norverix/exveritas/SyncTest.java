/*
 * Robolectric tests that drive the sync screen end to end against the in-process HTTP back end
 * held in `server`. Each test seeds device rows through `db()` and files on emulated storage, then
 * starts `Screen_Sync` and clicks a sync button. It waits until `buttonSync` shows again, then
 * compares the local SQLite tables (via `query`) with the back end's store (via `server.rows`).
 * The helpers are shared: `syncWith` starts and clicks, `finished` waits, `find` picks one server
 * row, and `newArea` and `file` build device data. Several tests also check the CSV sync log
 * written under the public Documents folder.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.Inspection;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

/** The sync screen against the back end's stand-in. */
public class SyncTest extends AppTestBase {

    /**
     * The Robolectric application context, used to reach app folders, resources and the saved
     * user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Public Documents/ExVeritas folder, where the tests look for sync log CSVs;
     * logsAreSharedAndDeleted expects exactly one file there after a single sync.
     */
    private File logFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ExVeritas");
    }

    /**
     * Starts a fresh sync screen and clicks the given button; any sync-type dialog is left open
     * for the caller to answer.
     */
    private Screen_Sync syncWith(int button) throws InterruptedException {
        Screen_Sync screen = start(Screen_Sync.class);
        screen.findViewById(button).performClick();
        return screen;
    }

    /**
     * Blocks through waitFor until the Sync button is shown again, which these tests treat as the
     * end of a sync run, successful or not.
     */
    private void finished(Screen_Sync screen) throws InterruptedException {
        waitFor(() -> screen.findViewById(R.id.buttonSync).isShown());
    }

    /**
     * Returns the first row whose field, read as text, equals value, so numeric keys are matched
     * as strings such as "24"; returns null when none match, and a row lacking the field throws.
     */
    private static JsonObject find(Iterable<JsonElement> rows, String field, String value) {
        for (JsonElement row : rows) {
            if (value.equals(row.getAsJsonObject().get(field).getAsString())) return row.getAsJsonObject();
        }
        return null;
    }

    /** A location made on the device, "Pump Yard"; returns its key. */
    private int newArea() {
        // Takes the device's next free area key, so the server must give this row a key of its own
        // when it is submitted.
        int area = db().getNewPkInspectionArea();
        db().insertInspectionAreaForm(area, "Outdoor", "Pump Yard", "Low", 0, 0, 0, "IP65", "", "", "Zone 1", "IIA", "T3",
                "-10", "35", "", "", "", "", "1", 0, "Gas", "ATEX", "", "", 1, false);
        return area;
    }

    /**
     * Creates the folder if needed and writes the text in the platform charset, replacing any file
     * of that name.
     */
    private static File file(File folder, String name, String text) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void fullSyncSendsDeviceRecordsAndReplacesLocalTables() throws Exception {
        loadCompany();
        int area = newArea();
        int equipment = db().getNewPkEquipment();
        db().InsertEquipmentFromForm(new EquipmentItem().setPK(equipment).setEquipmentReference("VLV-900").setEquipmentName("Valve")
                .setProtectionConcept("Ex d").setAreaFK(area).setManufacturer("Valvco").setTypeModel("V1").setSerialNumber("S9")
                .setUpdated(false));
        File picture = file(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "valve.jpg", "picture");
        db().insertAttachments(0, "item", picture.getPath(), "2026-12-17 10:00:00.000", equipment, ".jpg", 311, 1);
        int inspection = db().getNewPkInspection();
        db().insertInspection(new Inspection().setPK(inspection).setFK(equipment).setInspectionType("Close")
                .setDateInspected("17/12/2026 00:00:00").setInspectedBy(7).setFlagDone(1).setUpdated(1));
        // Puts a real file where the answer's relative photo path /ExVeritas/fail.jpg points,
        // under external storage, so that answer counts as sendable.
        file(new File(Environment.getExternalStorageDirectory(), "ExVeritas"), "fail.jpg", "photo");
        // PK 1 matches how the app sends answered questions; the back end pairs them by inspection
        // FK and QUESTION text rather than by PK.
        db().insertInspectionQuestion(new AnsweredInspectionQuestion().setPK(1).setFK(inspection).setQUESTION("Flamepath gaps within limits")
                .setPassFailStatus("Fail").setFailedPhoto("/ExVeritas/fail.jpg").setFailedNote("Gap too wide").setSeverity("High").setUpdated(1));
        db().updateNotes(inspection, "Valve leaks");
        // an answer whose photo is gone is not sent and waits on the device; a file that is gone is not sent
        db().insertInspectionQuestion(new AnsweredInspectionQuestion().setPK(1).setFK(31).setQUESTION("Earthing intact")
                .setPassFailStatus("Fail").setFailedPhoto("/ExVeritas/gone.jpg").setFailedNote("Loose").setUpdated(1));
        // An unsent attachment (last argument 1) whose path does not exist, so the upload has to
        // drop it rather than fail the run.
        db().insertAttachments(0, "item", "/nowhere/gone.jpg", "", 21, ".jpg", 311, 1);

        Screen_Sync screen = syncWith(R.id.buttonSync);
        finished(screen);

        TextView title = screen.findViewById(R.id.sync_progress_title);
        assertEquals("Sync complete", title.getText().toString());
        // The exact ARGB colour the screen sets on the title after a successful sync.
        assertEquals(0xFF00B233, title.getCurrentTextColor());
        // the server's store holds what the device made, under server keys
        JsonObject newArea = find(server.rows(IEX, "InspectionAreas"), "Title", "Pump Yard");
        JsonObject newItem = find(server.rows(IEX, "EquipmentItems"), "EquipmentReference", "VLV-900");
        // The back end gives a new row one more than the highest key in its table, so these keys
        // follow the seeded tables: the device area becomes 14, and the item pointing at it is
        // sent with AreaFK 14.
        assertEquals(14, newArea.get("PK").getAsInt());
        assertEquals(24, newItem.get("PK").getAsInt());
        assertEquals(14, newItem.get("AreaFK").getAsInt());
        // The inspection is found through its remapped equipment key, showing that child rows were
        // re-pointed before they were sent.
        JsonObject newInspection = find(server.rows(IEX, "Inspections"), "FK", "24");
        assertEquals(34, newInspection.get("PK").getAsInt());
        JsonObject answer = find(server.rows(IEX, "AnsweredQuestions"), "PassFailStatus", "Fail");
        assertEquals(34, answer.get("FK").getAsInt());
        assertEquals("Valve leaks", find(server.rows(IEX, "Notes"), "FK", "34").get("Notes").getAsString());
        assertEquals(24, find(server.rows(IEX, "Attachments"), "FileName", "valve.jpg").get("FK").getAsInt());
        // and the device holds what the server had
        assertEquals("0", query("SELECT count(*) FROM equipment_table WHERE pk >= 1000000000"));
        assertEquals("14", query("SELECT area_fk FROM equipment_table WHERE equipment_reference='VLV-900'"));
        assertEquals("Valve leaks", db().getNote(34));
        // group_concat gives a single "Fail" because the resubmitted answer updates its stored row
        // instead of adding another one.
        assertEquals("Fail", query("SELECT group_concat(answer_1) FROM inspection_question_table WHERE inspection_q_fk=34"));
        assertEquals("1", query("SELECT updated FROM inspection_question_table WHERE question_1='Earthing intact'"));
        assertNull(find(server.rows(IEX, "AnsweredQuestions"), "QUESTION", "Earthing intact"));
        assertNull(find(server.rows(IEX, "Attachments"), "FileName", "gone.jpg"));
        // The server's three attachments plus the uploaded valve.jpg make four; compare 3 after a
        // plain full sync in the next test.
        assertEquals("4", query("SELECT count(*) FROM attachments_table"));
        File downloaded = new File(query("SELECT file_name FROM attachments_table WHERE file_name LIKE '%valve.jpg'"));
        assertArrayEquals("picture".getBytes(), Files.readAllBytes(downloaded.toPath()));
        // Attachment 43 comes from the server, and its file has to be downloaded to a local path.
        assertTrue(new File(query("SELECT file_name FROM attachments_table WHERE pk=43")).isFile());

        // Once the sync is complete, the same button closes the screen.
        screen.findViewById(R.id.buttonSync).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoAttachmentWaitingTheUserPicksTheSyncType() throws Exception {
        loadCompany();
        db().deleteAttachments();
        // A server-known attachment (ID 99, updated 0) leaves nothing waiting to upload, so the
        // screen asks which kind of sync to run.
        db().insertAttachments(99, "item", "/nowhere/local.jpg", "", 21, ".jpg", 311, 0);

        Screen_Sync screen = syncWith(R.id.buttonSync);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Sync Type", shadowOf(dialog).getTitle().toString());
        // Item 1 leaves the attachment table as it was, as the next assertion shows; item 0, used
        // later, replaces it with the server's three.
        shadowOf(dialog).clickOnItem(1);
        finished(screen);
        assertEquals("Sync complete", ((TextView) screen.findViewById(R.id.sync_progress_title)).getText().toString());
        assertEquals("/nowhere/local.jpg", query("SELECT group_concat(file_name) FROM attachments_table"));

        screen = syncWith(R.id.buttonSync);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        finished(screen);
        assertEquals("3", query("SELECT count(*) FROM attachments_table"));
    }

    @Test
    public void attachmentsOnlySyncUploadsAndReplacesTheAttachmentList() throws Exception {
        loadCompany();
        db().deleteAttachments();
        // The voice note is named after an inspection and goes into the ExVeritas folder, so the
        // upload has real bytes to send.
        File voice = file(new File(Environment.getExternalStorageDirectory(), "ExVeritas"), "IEX100_INSPECTION31_20261217.m3g", "voice");
        db().insertAttachments(0, "inspection", voice.getPath(), "", 31, ".m3g", 312, 1);
        // A pending equipment edit, marked updated, used to show that an attachments-only sync
        // leaves it on the device.
        db().InsertEquipmentFromForm(db().GetSingleEquipment("22").setManufacturer("Lumo").setUpdated(true));

        Screen_Sync screen = start(Screen_Sync.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonSyncFiles).getVisibility());
        screen.findViewById(R.id.buttonSyncFiles).performClick();
        finished(screen);
        assertEquals(31, find(server.rows(IEX, "Attachments"), "FileName", voice.getName()).get("FK").getAsInt());
        // Fetches the uploaded file back from the server's Documents/ path, to prove the bytes
        // arrived and not just the row.
        try (java.io.InputStream uploaded = new java.net.URL(server.address() + "Documents/" + voice.getName()).openStream()) {
            assertArrayEquals("voice".getBytes(), uploaded.readAllBytes());
        }
        // All four listed attachments, the three from the server plus the uploaded one, are stored
        // as sent; none are still waiting.
        assertEquals("4", query("SELECT count(*) FROM attachments_table WHERE updated=0"));
        File manual = new File(query("SELECT file_name FROM attachments_table WHERE pk=43"));
        // The server file for attachment 43 is downloaded, and it holds the seeded manual text.
        assertTrue(Files.readString(manual.toPath()).contains("pump manual"));
        // only the attachments are sent: the equipment edit waits for a full sync
        assertEquals("1", query("SELECT updated FROM equipment_table WHERE pk=22"));
        assertFalse("Lumo".equals(find(server.rows(IEX, "EquipmentItems"), "PK", "22").get("Manufacturer").getAsString()));
    }

    @Test
    public void syncWithTheServerDownLogsErrorsAndKeepsTheTables() throws Exception {
        loadCompany();
        // The row count is captured before the sync, so the test can show the failed run did not
        // clear the lookups.
        String lookups = query("SELECT count(*) FROM lookups_table");
        // With the server stopped, every request fails to connect.
        server.stop();
        Screen_Sync screen = syncWith(R.id.buttonSync);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        finished(screen);

        assertEquals("3", query("SELECT count(*) FROM equipment_table"));
        assertEquals("3", query("SELECT count(*) FROM attachments_table"));
        assertEquals(lookups, query("SELECT count(*) FROM lookups_table"));
        File[] logs = logFolder().listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        for (String request : new String[]{"UPDATE INSPECTION AREAS", "UPDATE INSPECTIONS", "UPDATE INSPECTION QUESTIONS",
                "UPDATE ITEMS", "REQUEST ATTACHMENT", "REQUEST NOTE", "REQUEST QUESTION", "REQUEST LOOKUP",
                "REQUEST ATTACHMENT TYPE", "REQUEST CUSTOM COLUMN"}) {
            // The comma after the name tells "REQUEST ATTACHMENT," apart from "REQUEST ATTACHMENT
            // TYPE,". The regex needs ERROR as the next field but one, and (?s) lets .* run across
            // lines of the log.
            assertTrue(request, log.contains(request + ",") && log.matches("(?s).*" + request + ",[^,]*,ERROR,.*"));
        }
        // A back press with a null event still finishes the screen once the run has ended.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void syncWithAPasswordTheServerRefusesKeepsTheDeviceData() throws Exception {
        loadCompany();
        int area = newArea();
        db().InsertEquipmentFromForm(new EquipmentItem().setPK(db().getNewPkEquipment()).setEquipmentReference("VLV-900").setAreaFK(area).setUpdated(false));
        db().insertInspection(new Inspection().setPK(db().getNewPkInspection()).setFK(21).setInspectionType("Close").setUpdated(1));
        // Saves a wrong password for the same user, so the back end answers each call with Errored
        // and its message instead of data.
        Configuration.setUser(context, EMAIL, "changed", IEX);
        String lookups = query("SELECT count(*) FROM lookups_table");

        Screen_Sync screen = syncWith(R.id.buttonSync);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        finished(screen);
        String title = ((TextView) screen.findViewById(R.id.sync_progress_title)).getText().toString();
        // The refusal has to show as a message, not as an exception's text in the title.
        assertFalse(title, title.contains("Exception"));
        // The item still points at the device key of its area, so nothing was remapped or
        // replaced.
        assertEquals(String.valueOf(area), query("SELECT area_fk FROM equipment_table WHERE equipment_reference='VLV-900'"));
        assertEquals("4", query("SELECT count(*) FROM inspection_area_table"));
        assertEquals("3", query("SELECT count(*) FROM attachments_table"));
        assertEquals("Check the cable gland on the motor", db().getNote(31));
        assertEquals(lookups, query("SELECT count(*) FROM lookups_table"));
    }

    @Test
    public void syncAgainstAServerErrorPageKeepsTheTables() throws Exception {
        loadCompany();
        String notes = query("SELECT count(*) FROM notes_table");
        // Port 0 lets the OS pick a free port; this server answers every path with a 503 and a
        // JSON message.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] body = "{\"Message\":\"Service unavailable\"}".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        // Points the app at the failing server through this property before the screen starts; the
        // finally block frees the port even when an assertion fails.
        System.setProperty("exveritas.server", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        try {
            Screen_Sync screen = syncWith(R.id.buttonSync);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            finished(screen);
        } finally {
            busy.stop(0);
        }
        assertEquals("3", query("SELECT count(*) FROM attachments_table"));
        assertEquals(notes, query("SELECT count(*) FROM notes_table"));
    }

    @Test
    public void attachmentsOnlySyncWithTheServerDownSaysSoAndKeepsTheUploadWaiting() throws Exception {
        loadCompany();
        // The server is stopped before the upload is queued, so the attachments-only run can only
        // fail.
        server.stop();
        File voice = file(new File(Environment.getExternalStorageDirectory(), "ExVeritas"), "IEX100_INSPECTION31_20261217.m3g", "voice");
        db().insertAttachments(0, "inspection", voice.getPath(), "", 31, ".m3g", 312, 1);
        Screen_Sync screen = syncWith(R.id.buttonSyncFiles);
        finished(screen);
        assertNotEquals("Sync complete", ((TextView) screen.findViewById(R.id.sync_progress_title)).getText().toString());
        // The voice note stays marked updated=1, so the next sync will try to upload it again.
        assertEquals("1", query("SELECT updated FROM attachments_table WHERE file_name=?", voice.getPath()));
    }

    @Test
    public void logsAreSharedAndDeleted() throws Exception {
        loadCompany();
        Screen_Sync screen = syncWith(R.id.buttonSync);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        finished(screen);
        File[] logs = logFolder().listFiles();
        assertEquals(1, logs.length);
        // Log names carry an eight-digit and a six-digit timestamp group, for example
        // Sync_Log_20261217_103000.csv.
        assertTrue(logs[0].getName().matches("Sync_Log_\\d{8}_\\d{6}\\.csv"));

        screen.findViewById(R.id.btnShareLog).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent, and that intent carries the logs as FileProvider
        // URIs under the app's authority.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norverix.exveritas.fileprovider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith(logs[0].getName()));

        screen.findViewById(R.id.btnDeleteLogs).performClick();
        // Opens the delete screen with the intent the sync screen launched, so any extras it sets
        // are kept.
        Screen_Delete_Logs delete = start(Screen_Delete_Logs.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView list = delete.findViewById(R.id.list_logs_files);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView makes no child views until it is measured and laid out, so without this
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting only happens once the confirmation dialog's positive button is pressed.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, logFolder().listFiles().length);
        assertEquals(View.VISIBLE, delete.findViewById(R.id.label_no_files).getVisibility());
    }

    @Test
    public void desktopImportReplacesTheDatabase() throws Exception {
        loggedIn();
        File database = context.getDatabasePath("ExVeritasAndroid_export_v1.db");
        File folder = new File(Environment.getExternalStorageDirectory(), "ExVeritas");
        folder.mkdirs();
        File desktop = new File(folder, "ExVeritasAndroid_import_v1.db");
        Files.copy(database.toPath(), desktop.toPath());
        // The appended bytes make the import file differ from the current database, so the byte
        // comparison proves it was replaced.
        Files.write(desktop.toPath(), "desktop".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        byte[] imported = Files.readAllBytes(desktop.toPath());

        Screen_Sync screen = start(Screen_Sync.class);
        View button = screen.findViewById(R.id.buttonSyncDesktop);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(context.getString(R.string.SyncButtonDesktopDone), ShadowToast.getTextOfLatestToast());
        // The import file is used up: it is moved or deleted, not left for a second import.
        assertFalse(desktop.exists());
        assertArrayEquals(imported, Files.readAllBytes(database.toPath()));
    }

    @Test
    public void demoUserGetsTheDataSendsNothingAndThenSeesOnlyTheDemoText() throws Exception {
        logIn("demo@demo-account.example", "demo1", IEX);
        newArea();
        Screen_Sync screen = syncWith(R.id.buttonSync);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        finished(screen);
        assertEquals("Sync complete", ((TextView) screen.findViewById(R.id.sync_progress_title)).getText().toString());
        assertEquals("3", query("SELECT count(*) FROM equipment_table"));
        // The area made on the device is never sent for the demo account.
        assertNull(find(server.rows(IEX, "InspectionAreas"), "Title", "Pump Yard"));

        Screen_Sync again = start(Screen_Sync.class);
        assertEquals(context.getString(R.string.sync_demo), ((TextView) again.findViewById(R.id.syncTop)).getText().toString());
        again.findViewById(R.id.buttonSync).performClick();
        // On a later visit the demo user sees only the demo text, and Sync does not start a run or
        // show progress.
        assertEquals(View.GONE, again.findViewById(R.id.sync_progress_layout).getVisibility());
    }
}
