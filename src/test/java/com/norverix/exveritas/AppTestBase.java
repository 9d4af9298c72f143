package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;
import com.norverix.exveritas.models.Attachment;
import com.norverix.exveritas.models.AttachmentType;
import com.norverix.exveritas.models.CustomColumnTitle;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.Inspection;
import com.norverix.exveritas.models.InspectionArea;
import com.norverix.exveritas.models.LookUp;
import com.norverix.exveritas.models.Note;
import com.norverix.exveritas.models.Question;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.BackendStub;

/**
 * Shared set-up: storage access granted, the back end's stand-in started and the app pointed at
 * it, and helpers to wait for background work, log a user in and load the company's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String EMAIL = "inspector@plant.example";
    static final String PASSWORD = "secret1";
    static final String IEX = "IEX100";

    BackendStub server;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        // as on a device, the public folders (Documents) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it first saw; each test has its own storage folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = new BackendStub(0, "stubs/server/seed.json");
        System.setProperty("exveritas.server", server.address());
    }

    /** The setting stays on this machine's stopped stand-in, for any task still running. */
    @After
    public void stopServer() {
        server.stop();
    }

    DBAdapter db() {
        return ((Exveritas) RuntimeEnvironment.getApplication()).dbAdapter;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The state a login leaves: the user remembered and stored as the current inspector. */
    void loggedIn() {
        Configuration.setIEXCode(RuntimeEnvironment.getApplication(), IEX);
        Configuration.setRemainingUser(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
        Configuration.setUser(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD, IEX);
        Configuration.setCurrentInspector(RuntimeEnvironment.getApplication(), 7);
        db().insertInspector(7, "Ivy Inspector", "2", EMAIL, "", 0, "", "", 2, 0);
    }

    /** Logs in on the login screen and waits for the answer. */
    static Screen_LogIn logIn(String email, String password, String iex) throws InterruptedException {
        Screen_LogIn login = start(Screen_LogIn.class);
        ((EditText) login.findViewById(R.id.EmailAddressEdit)).setText(email);
        ((EditText) login.findViewById(R.id.PasswordEdit)).setText(password);
        ((EditText) login.findViewById(R.id.syncIEX)).setText(iex);
        login.findViewById(R.id.buttonLogIn).performClick();
        waitFor(() -> login.findViewById(R.id.buttonLogIn).isShown());
        return login;
    }

    /** Loads the company's data from the stand-in's store as a download would. */
    void loadCompany() {
        loggedIn();
        Gson gson = new Gson();
        for (InspectionArea row : gson.fromJson(rows("InspectionAreas"), InspectionArea[].class)) db().insertInspectionArea(row);
        for (EquipmentItem row : gson.fromJson(rows("EquipmentItems"), EquipmentItem[].class)) db().insertEquipment(row);
        for (Inspection row : gson.fromJson(rows("Inspections"), Inspection[].class)) db().insertInspection(row);
        for (AnsweredInspectionQuestion row : gson.fromJson(rows("AnsweredQuestions"), AnsweredInspectionQuestion[].class)) db().insertInspectionQuestion(row);
        for (Note row : gson.fromJson(rows("Notes"), Note[].class)) db().insertNotes(row.sKey, row.ID, row.Notes, 0);
        for (Question row : gson.fromJson(rows("Questions"), Question[].class)) db().insertQuestions(row.Question, row.Concept, row.Inspection, 0);
        for (LookUp row : gson.fromJson(rows("Lookups"), LookUp[].class)) db().insertLookUps(row.FK, row.LookUp, row.FriendlyName, 0);
        for (AttachmentType row : gson.fromJson(rows("AttachmentTypes"), AttachmentType[].class)) db().insertAttachtypes(row.ID, row.AttchType, 0);
        for (CustomColumnTitle row : gson.fromJson(rows("CustomColumnTitles"), CustomColumnTitle[].class)) db().insertCustom(row.PK, row.IACF1, row.IACF2, row.ICF1, row.ICF2);
        for (Attachment row : gson.fromJson(rows("Attachments"), Attachment[].class)) db().insertAttachments(row.ID, row.sKEY, row.FileName, row.DateAdded, row.FK, row.FileType, row.SysType, 0);
    }

    private JsonArray rows(String table) {
        return server.rows(IEX, table);
    }

    /** One value from the app's database, or null when the query finds no row. */
    static String query(String sql, String... args) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("ExVeritasAndroid_export_v1.db").getPath(), null, 0);
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            database.close();
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The camera app: takes the capture intent the screen started, writes a photo to the URI it
     * names and answers RESULT_OK. Returns the URI.
     */
    static Uri answerCamera(Activity screen, int width, int height) throws IOException {
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", fileOf(output));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        return output;
    }

    /** The file behind one of the app's FileProvider URIs (provider_paths.xml). */
    static File fileOf(Uri uri) {
        String root = uri.getPathSegments().get(0);
        File folder = root.equals("pictures") ? RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : new File(Environment.getExternalStorageDirectory(), root.equals("notes") ? "ExVeritas" : "Documents/ExVeritas");
        return new File(folder, uri.getLastPathSegment());
    }

    /** Picks a spinner entry by its text and lets the spinner report the choice. */
    static void pick(Activity screen, int id, String value) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) spinner.setSelection(i);
        }
        assertEquals(value, spinner.getSelectedItem().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a text view, field or spinner shows. */
    static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof Spinner ? ((Spinner) view).getSelectedItem().toString() : ((TextView) view).getText().toString();
    }

    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
