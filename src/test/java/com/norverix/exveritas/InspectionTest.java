/*
 * Robolectric tests for the open-inspections list, the new-inspection screen, and
 * Screen_Inspection. Screen_Inspection shows its tabs as fragments in R.id.inspection_fragment and
 * switches them with its buttons. openInspection starts that screen and waits until the info tab
 * exists and has a view, because it is not in place right after start. tap clicks and then drains
 * the main looper so a tab switch is finished before views are read. list forces a measure and
 * layout so the ListView has child rows for getChildAt. The checks read database rows through
 * query, along with started intents, toasts and files. Voice notes are attachment rows with
 * sys_type 312, and video notes use 313.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norverix.exveritas.application.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Open inspections, new inspection, the inspection screen and its tabs, voice and video notes. */
public class InspectionTest extends AppTestBase {

    /**
     * Used to build intents and to resolve expected toast strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * pk is the inspection and fk the equipment it belongs to; the fixture pairs 31 with 21 and 32
     * with 22.
     */
    private Screen_Inspection openInspection(String pk, String fk) throws InterruptedException {
        return openInspection(new Intent(context, Screen_Inspection.class).putExtra("pk", pk).putExtra("fk", fk));
    }

    /**
     * Waits for both the fragment type and its view, because callers read that tab's views
     * straight away.
     */
    private Screen_Inspection openInspection(Intent intent) throws InterruptedException {
        Screen_Inspection screen = start(Screen_Inspection.class, intent);
        waitFor(() -> tab(screen) instanceof Screen_inspection_info && tab(screen).getView() != null);
        return screen;
    }

    /**
     * Returns whatever fragment is in the container right now. Tests use it to see which tab is
     * showing.
     */
    private static Fragment tab(Activity screen) {
        return screen.getFragmentManager().findFragmentById(R.id.inspection_fragment);
    }

    /**
     * The click posts the fragment switch, so draining the looper completes it before findViewById
     * looks in the new tab.
     */
    private static void tap(Activity screen, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A ListView only creates its child views during layout. A 480 by 4000 box gives every fixture
     * row room to appear, so getChildAt(0) and getChildAt(1) both return rows.
     */
    private static ListView list(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * The fixture has two open inspections and two areas. An inspection row shows the equipment
     * reference and, in row_inspection_equi, the area.
     */
    @Test
    public void openInspectionsAreListedFilteredAndOpened() {
        loadCompany();
        Screen_SublistArea screen = start(Screen_SublistArea.class);
        ListView inspections = screen.findViewById(R.id.Subarea_inspectios_listView);
        assertEquals(2, inspections.getAdapter().getCount());
        View row = inspections.getAdapter().getView(0, null, inspections);
        assertEquals("PMP-001", ((TextView) row.findViewById(R.id.row_inspection_ins)).getText().toString());
        assertEquals("Plant room", ((TextView) row.findViewById(R.id.row_inspection_equi)).getText().toString());
        ListView areas = screen.findViewById(R.id.Subarea_fill_listView);
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("Boiler House", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(android.R.id.text1)).getText().toString());

        // The row's two buttons start different screens. One opens the inspection with inspection
        // pk 31 and equipment fk 21; the other opens the equipment picture for 21.
        row.findViewById(R.id.row_inspection_button).performClick();
        Intent inspect = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen_Inspection.class.getName(), inspect.getComponent().getClassName());
        assertEquals("31", inspect.getStringExtra("pk"));
        assertEquals("21", inspect.getStringExtra("fk"));
        row.findViewById(R.id.row_inspection_view_button).performClick();
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(PicturePreview.class.getName(), picture.getComponent().getClassName());
        assertEquals("21", picture.getStringExtra("PKEquipment"));

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("lgt");
        // "lgt" leaves one open inspection; a term with no match hides the whole list container
        // instead of showing an empty list.
        screen.findViewById(R.id.btnSearch).performClick();
        inspections = screen.findViewById(R.id.Subarea_inspectios_listView);
        assertEquals(1, inspections.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("none such");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.Subarea_inspectios_listView_parent).getVisibility());
    }

    @Test
    public void openInspectionsWithNoneHidesTheLists() {
        loggedIn();
        Screen_SublistArea screen = start(Screen_SublistArea.class);
        // With no company loaded, both containers are hidden from the start.
        assertEquals(View.GONE, screen.findViewById(R.id.Subarea_inspectios_listView_parent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Subarea_fill_listView_parent).getVisibility());
    }

    /**
     * The equipment list filters as the text changes, with no search button: the count drops from
     * 3 to 1 right after setText.
     */
    @Test
    public void newInspectionIsCreatedWithItsQuestions() throws Exception {
        loadCompany();
        Screen_New_Inspection screen = start(Screen_New_Inspection.class);
        ListView equipment = screen.findViewById(R.id.newinsplistView);
        assertEquals(3, equipment.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.newinspEquipamentEditText)).setText("LGT");
        // Picking the match fills in the reference and the protection concept from the equipment.
        // Type position 2 is stored as "Visual".
        assertEquals(1, equipment.getAdapter().getCount());
        equipment.performItemClick(null, 0, 0);
        assertEquals("LGT-002", ((EditText) screen.findViewById(R.id.newinspEquipamentEditText)).getText().toString());
        assertEquals("Ex e", ((EditText) screen.findViewById(R.id.newinspConceptEditText)).getText().toString());
        ((Spinner) screen.findViewById(R.id.newinspTypeSpinner)).setSelection(2);

        // The new inspection gets a pk of 1000000000 or more, and its fk is 22, the pk of LGT-002.
        screen.findViewById(R.id.newInspectionSave).performClick();
        String pk = query("SELECT pk FROM inspection_table WHERE fk=22 AND pk>=1000000000");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen_Inspection.class.getName(), next.getComponent().getClassName());
        assertEquals(pk, next.getStringExtra("pk"));
        // Dates are stored as dd/MM/yyyy at midnight, with the next inspection three years after
        // today. For example, 05/03/2024 00:00:00 gives 05/03/2027 00:00:00.
        Calendar today = Calendar.getInstance();
        String date = new SimpleDateFormat("dd/MM/yyyy").format(today.getTime());
        today.add(Calendar.YEAR, 3);
        assertEquals("Visual|" + date + " 00:00:00|" + new SimpleDateFormat("dd/MM/yyyy").format(today.getTime()) + " 00:00:00|7|0",
                query("SELECT inspection_type||'|'||dateinspected||'|'||nextinspection||'|'||inspectedby||'|'||flag_done FROM inspection_table WHERE pk=?", pk));
        // Each question is copied for the new inspection with the answer Pass. The subquery sorts
        // by question so the joined string comes out in a fixed order.
        assertEquals("Enclosure gaskets sound:Pass,Lamp rating correct:Pass", query("SELECT group_concat(q) FROM (SELECT question_1||':'||answer_1 q "
                + "FROM inspection_question_table WHERE inspection_q_fk=? ORDER BY question_1)", pk));

        // the inspection screen it opens shows the inspected equipment on its equipment tab
        Screen_Inspection inspection = openInspection(next);
        // The inspection opened from the new intent shows LGT-002 on its equipment tab.
        tap(inspection, inspection.findViewById(R.id.inspection_info_button));
        assertEquals("LGT-002", text(inspection, R.id.newequiReferenceEditText));
    }

    @Test
    public void newInspectionNeedsAnEquipment() {
        loadCompany();
        Screen_New_Inspection screen = start(Screen_New_Inspection.class);
        screen.findViewById(R.id.newInspectionSave).performClick();
        // Saving without an equipment shows a toast and creates no row.
        assertEquals(context.getString(R.string.new_inspection_error_equipment), ShadowToast.getTextOfLatestToast());
        assertNull(query("SELECT pk FROM inspection_table WHERE pk>=1000000000"));
    }

    @Test
    public void newInspectionForAGivenEquipmentIsCreatedAtOnce() {
        loadCompany();
        // created at once, with no view focused
        Screen_New_Inspection screen = start(Screen_New_Inspection.class, new Intent(context, Screen_New_Inspection.class).putExtra("pk", "PMP-001"));
        // The "pk" extra holds the reference "PMP-001", not a number. Advancing the looper five
        // seconds lets the delayed creation run and start the inspection screen without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String pk = query("SELECT pk FROM inspection_table WHERE fk=21 AND pk>=1000000000");
        // This path stores "Close" as the type and copies two questions for equipment 21.
        assertEquals("Close", query("SELECT inspection_type FROM inspection_table WHERE pk=?", pk));
        assertEquals("2", query("SELECT count(*) FROM inspection_question_table WHERE inspection_q_fk=?", pk));
        assertEquals(pk, shadowOf(screen).getNextStartedActivity().getStringExtra("pk"));
    }

    @Test
    public void savingAnInspectionStoresTheAnswersAndClosesIt() throws Exception {
        loadCompany();
        Screen_Inspection screen = openInspection("31", "21");
        ListView questions = list(screen, R.id.inspection_info_list);
        assertEquals(2, questions.getAdapter().getCount());
        // getChildAt works here only because list() has already laid the rows out.
        View first = questions.getChildAt(0);
        assertEquals("Enclosure free of damage", ((TextView) first.findViewById(R.id.row_question_text)).getText().toString());
        ((Spinner) first.findViewById(R.id.row_question_status)).setSelection(1);
        // Laid out again and the looper drained, so the changed status reaches the screen before
        // saving. Position 1 is stored as "Fail".
        questions.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        // a failed answer needs a note and a photo before it is stored
        screen.findViewById(R.id.inspection_save).performClick();
        assertEquals(context.getString(R.string.inspection_error_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused save left the database unchanged.
        assertNull(query("SELECT answer_1 FROM inspection_question_table WHERE inspection_q_fk=31 AND answer_1='Fail'"));

        ((EditText) first.findViewById(R.id.row_question_note)).setText("Cracked lid");
        // The photo button on the question row starts the camera; answerCamera returns the Uri the
        // picture was written to.
        first.findViewById(R.id.row_question_photo).performClick();
        Uri photo = answerCamera(screen, 1600, 1600);
        ((Spinner) screen.findViewById(R.id.inspection_priority)).setSelection(2);

        // Priority position 2 is stored as "High" on every question, the passed one included.
        screen.findViewById(R.id.inspection_save).performClick();
        assertTrue(screen.isFinishing());
        // answer_2 stores the photo path relative to external storage, beginning "/ExVeritas/".
        // The file itself sits under the external storage directory.
        String relative = "/ExVeritas/" + photo.getLastPathSegment();
        assertEquals("Enclosure free of damage|Fail|Cracked lid|" + relative + "|High|1",
                query("SELECT question_1||'|'||answer_1||'|'||notes||'|'||answer_2||'|'||severity||'|'||inspection_q_pk FROM inspection_question_table WHERE inspection_q_fk=31 AND answer_1='Fail'"));
        assertEquals("Pass|High", query("SELECT answer_1||'|'||severity FROM inspection_question_table WHERE inspection_q_fk=31 AND question_1='Flamepath gaps within limits'"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), relative).isFile());
        // A full save sets flag_done to 1, which takes the inspection off the open list: 2 open
        // inspections become 1.
        assertEquals("1", query("SELECT flag_done FROM inspection_table WHERE pk=31"));
        assertEquals(1, db().getInspectionslist("").size());
    }

    @Test
    public void draftKeepsTheInspectionOpen() throws Exception {
        loadCompany();
        // turned while it loads: one questions tab, on the new screen
        ActivityController<Screen_Inspection> controller = Robolectric.buildActivity(Screen_Inspection.class,
                new Intent(context, Screen_Inspection.class).putExtra("pk", "31").putExtra("fk", "21")).setup();
        // Waits only for the tab to be attached, not for its view, so the recreate happens while
        // loading is still under way.
        waitFor(() -> tab(controller.get()) instanceof Screen_inspection_info);
        Screen_Inspection screen = controller.recreate().get();
        // rowItems on the new instance becomes non-null once the questions have loaded.
        waitFor(() -> screen.rowItems != null);
        int tabs = 0;
        for (Fragment fragment : screen.getFragmentManager().getFragments()) if (fragment instanceof Screen_inspection_info) tabs++;
        // Exactly one info tab after recreation: the rebuilt screen did not add a second one on
        // top of the restored one.
        assertEquals(1, tabs);
        ((Spinner) list(screen, R.id.inspection_info_list).getChildAt(1).findViewById(R.id.row_question_status)).setSelection(2);
        // Position 2 of the second question is stored as "Limitation".
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.inspection_save_as_draft).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Limitation", query("SELECT answer_1 FROM inspection_question_table WHERE inspection_q_fk=31 AND question_1='Flamepath gaps within limits'"));
        // A draft stores the answers and sets updated to 1, but leaves flag_done at 0, so the
        // inspection stays open.
        assertEquals("0|1", query("SELECT flag_done||'|'||updated FROM inspection_table WHERE pk=31"));
    }

    @Test
    public void noteIsStoredWhenTheScreenIsLeft() throws Exception {
        loadCompany();
        Screen_Inspection screen = openInspection("31", "21");
        tap(screen, screen.findViewById(R.id.inspection_note_button));
        EditText note = screen.findViewById(R.id.inspection_note_text);
        // The note tab opens with the fixture's note for inspection 31.
        assertEquals("Check the cable gland on the motor", note.getText().toString());
        note.setText("Gland replaced");
        // The back key alone saves the note, with no save button pressed.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Gland replaced", db().getNote(31));

        // A fresh screen reads the note back from the database.
        Screen_Inspection again = openInspection("31", "21");
        tap(again, again.findViewById(R.id.inspection_note_button));
        assertEquals("Gland replaced", ((EditText) again.findViewById(R.id.inspection_note_text)).getText().toString());
    }

    @Test
    public void areaAndEquipmentTabs() throws Exception {
        loadCompany();
        Screen_Inspection screen = openInspection("31", "21");
        // This button shows the area: its title and a view button that opens
        // activity_screen_inspection_equip_view for inspection 31.
        tap(screen, screen.findViewById(R.id.inspection_equip_button));
        assertEquals("Boiler House", ((TextView) screen.findViewById(R.id.inspection_area_title)).getText().toString());
        screen.findViewById(R.id.inspection_area_view).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity_screen_inspection_equip_view.class.getName(), view.getComponent().getClassName());
        assertEquals("31", view.getStringExtra("pk"));

        tap(screen, screen.findViewById(R.id.inspection_info_button));
        // On the info tab the equipment form is shown with the inspection's save bar hidden. The
        // form's own save updates equipment 21 directly.
        assertEquals(View.GONE, screen.findViewById(R.id.llinspection_save).getVisibility());
        assertEquals("PMP-001", ((EditText) screen.findViewById(R.id.newequiReferenceEditText)).getText().toString());
        ((EditText) screen.findViewById(R.id.newequiManufacturerEditText)).setText("Acme Drives");
        screen.findViewById(R.id.newEquipamentSave).performClick();
        assertEquals("Acme Drives", query("SELECT manufacturer FROM equipment_table WHERE pk=21"));

        // an item of an IEC area shows its own EPL
        Screen_Inspection other = openInspection("32", "22");
        // Inspection 32 belongs to equipment 22, whose EPL is shown as "Gb".
        tap(other, other.findViewById(R.id.inspection_info_button));
        assertEquals("Gb", text(other, R.id.newequiEPLSpinner));
    }

    @Test
    public void voiceNotesAreRecordedPlayedAndDeleted() throws Exception {
        loadCompany();
        // The IEX code set here forms the start of the recording's file name.
        Configuration.setIEXCode(context, IEX);
        Screen_Inspection screen = openInspection("31", "21");
        tap(screen, screen.findViewById(R.id.inspection_note_button));
        tap(screen, screen.findViewById(R.id.inspection_note_voice));
        View record = screen.findViewById(R.id.inspection_picture_take_picture);

        // The first tap starts a recording and the second stops it, leaving one row. The name
        // holds inspection pk 31 and eight digits.
        tap(screen, record);
        tap(screen, record);
        String voice = query("SELECT file_name FROM attachments_table WHERE fk=31 AND skey='inspection' AND sys_type=312");
        assertTrue(voice, voice.matches(Environment.getExternalStorageDirectory() + "/ExVeritas/IEX100_INSPECTION31_\\d{8}\\.m3g"));
        ListView list = list(screen, R.id.inspection_picture_list);
        assertEquals(1, list.getAdapter().getCount());

        Thread.sleep(1100); // file names tell recordings apart by the second
        // This recording is left running. The test waits a little over five seconds of real time,
        // then lets the posted check run; the screen stops the recording itself, shows the
        // maximum-time toast, and stores a second row.
        tap(screen, record);
        Thread.sleep(5050); // the recording time is measured on the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(context.getString(R.string.Maximun_recording_time), ShadowToast.getTextOfLatestToast());
        assertEquals("2", query("SELECT count(*) FROM attachments_table WHERE fk=31 AND sys_type=312"));

        // Gives the file some bytes and registers it with ShadowMediaPlayer as 3000 ms long, so
        // the player can prepare it.
        Files.write(new File(voice).toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        list = list(screen, R.id.inspection_picture_list);
        View row = list.getChildAt(0);
        ImageView play = row.findViewById(R.id.pictures_row_image);
        // The icon shows stop while playing and switches back to play on the second click.
        play.performClick();
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Delete removes both the file and its row, taking the count from 2 to 1.
        row.findViewById(R.id.picture_row_delete).performClick();
        assertFalse(new File(voice).exists());
        assertEquals("1", query("SELECT count(*) FROM attachments_table WHERE fk=31 AND sys_type=312"));

        // a row reused for another item shows that item's own state
        File synced = new File(Environment.getExternalStorageDirectory(), "ExVeritas/IEX100_INSPECTION31_01000000.m3g");
        Files.write(synced.toPath(), new byte[]{1, 2, 3});
        db().insertAttachments(0, "inspection", synced.getPath(), "", 31, ".m3g", 312, 0);
        ((Screen_inspection_voice) tab(screen)).updateList();
        list = list(screen, R.id.inspection_picture_list);
        // The view built for position 1 is passed back in for position 0. After rebinding, its
        // image has no click listener and its delete button is visible, whatever position 1 had
        // set.
        assertFalse(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list).findViewById(R.id.pictures_row_image).hasOnClickListeners());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list).findViewById(R.id.picture_row_delete).getVisibility());

        // leaving while recording keeps the recording and ends its timer
        ActivityController<Screen_Inspection> left = Robolectric.buildActivity(Screen_Inspection.class,
                new Intent(context, Screen_Inspection.class).putExtra("pk", "31").putExtra("fk", "21")).setup();
        // A second screen starts a recording and is destroyed while it is still running.
        waitFor(() -> tab(left.get()) instanceof Screen_inspection_info);
        tap(left.get(), left.get().findViewById(R.id.inspection_note_button));
        tap(left.get(), left.get().findViewById(R.id.inspection_note_voice));
        tap(left.get(), left.get().findViewById(R.id.inspection_picture_take_picture));
        left.pause().stop().destroy();
        // Six seconds pass with the screen gone, and exactly one more row, the third, is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("3", query("SELECT count(*) FROM attachments_table WHERE fk=31 AND sys_type=312"));
    }

    @Test
    public void videoNotesAreRecordedPlayedAndDeleted() throws Exception {
        loadCompany();
        // An attachment whose file does not exist is added first; it fills list row 0 and is never
        // deleted.
        db().insertAttachments(0, "inspection", "/nowhere/old.mp4", "", 31, ".mp4", 313, 0);
        Screen_Inspection screen = openInspection("31", "21");
        tap(screen, screen.findViewById(R.id.inspection_note_button));
        tap(screen, screen.findViewById(R.id.inspection_note_video));
        screen.findViewById(R.id.inspection_picture_take_picture).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The camera is asked for video with a five-second limit and an output file. The test
        // writes bytes to that file itself.
        assertEquals(5, capture.intent.getIntExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 0));
        File video = fileOf(capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // receiveResult matches the reply to the started intent, so it reaches the handler with
        // the right request code.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // The new video is stored with its full path and updated set to 1.
        assertEquals(video.getPath(), query("SELECT file_name FROM attachments_table WHERE fk=31 AND skey='inspection' AND sys_type=313 AND updated=1"));
        ListView list = list(screen, R.id.inspection_picture_list);
        // Row 1 is the new video, because the missing-file row takes row 0.
        View row = list.getChildAt(1);
        assertEquals(video.getName(), ((TextView) row.findViewById(R.id.pictures_row_text)).getText().toString());
        // a row reused for another item shows that item's own state: the synced one whose file is gone
        assertFalse(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list).findViewById(R.id.pictures_row_image).hasOnClickListeners());
        // Rebinding position 1 into a view built for position 0 still shows that row's delete
        // button.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.picture_row_delete).getVisibility());
        // Playing a video opens VideoPlay with the file path rather than playing it in the list.
        row.findViewById(R.id.pictures_row_image).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("path"));
        start(VideoPlay.class, play);

        // Deleting the new video removes its file. Only the row with the missing file remains.
        row.findViewById(R.id.picture_row_delete).performClick();
        assertFalse(video.exists());
        assertEquals("1", query("SELECT count(*) FROM attachments_table WHERE sys_type=313"));
    }
}
