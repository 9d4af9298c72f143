/*
 * Robolectric tests that drive the equipment screens by clicking their views, then check the
 * database rows, started intents, toasts and files those clicks leave behind. Most tests call
 * loadCompany first and depend on the records it creates: equipment 21 ("PMP-001") and 22, and
 * area 11 ("Boiler House"). newEquipmentForm fills a valid new-equipment form, answerCamera stands
 * in for the camera's reply, and query reads a single value back. Several columns are often joined
 * with '|' so that one string comparison checks all of them. The picture rows the tests look for
 * have sys_type 311, and the tests write real JPEG files so the screens have something to decode.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The equipment screens: list, new and edit, picture preview, attached files, equipment data. */
public class EquipmentTest extends AppTestBase {

    /**
     * Used to resolve the string resources that toasts are compared with, and to build explicit
     * intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the text directly instead of simulating key presses, and casts to EditText, so every id
     * passed here must name an EditText view.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills every field with a valid value, so each test only changes the one field it checks. The
     * area picked here is the one the save test finds stored as area_fk 11.
     */
    private Screen_New_Equipament newEquipmentForm(String reference) {
        Screen_New_Equipament form = start(Screen_New_Equipament.class);
        pick(form, R.id.newequiParentspinner, "Boiler House");
        type(form, R.id.newequiReferenceEditText, reference);
        type(form, R.id.newequiDescriptionSpinner, "Cooling fan");
        type(form, R.id.newequiManufacturerEditText, "Fanco");
        type(form, R.id.newequiTypeEditText, "F-9");
        type(form, R.id.newequiSerialEditText, "SN77");
        type(form, R.id.newequiCertEditText, "CERT-77");
        type(form, R.id.newequiCircuitEditText, "C-77");
        // The ambient high value is never filled in, yet the save test expects 40 for it.
        type(form, R.id.newequiambientminEditText, "-10");
        pick(form, R.id.newequiProtectionSpinner, "Ex e");
        pick(form, R.id.newequiGasGSpinner, "IIC");
        pick(form, R.id.newequiTSpinner, "T3");
        pick(form, R.id.newequiIPSpinner, "IP66");
        pick(form, R.id.newequiATEXSpinner, "Cat 2");
        return form;
    }

    /**
     * The fixture holds three equipment rows, and the first row shown is JB-003. Each row shows
     * the reference, the name and the inspection area.
     */
    @Test
    public void equipmentListShowsSearchesAndOpensAnItem() {
        loadCompany();
        Screen_ListEquipment screen = start(Screen_ListEquipment.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("JB-003", ((TextView) row.findViewById(R.id.row_ref)).getText().toString());
        assertEquals("Junction box", ((TextView) row.findViewById(R.id.row_name)).getText().toString());
        assertEquals("Silo Top", ((TextView) row.findViewById(R.id.row_insp_area)).getText().toString());

        // The search runs when the button is clicked, not while typing, so the list keeps three
        // rows until then.
        type(screen, R.id.txtSearch, "tank");
        screen.findViewById(R.id.btnSearch).performClick();
        list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // A null view is passed, so the item-click handler must work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen_New_Equipament.class.getName(), next.getComponent().getClassName());
        // The list opens the same form class used for new equipment, with the equipment pk passed
        // as the string extra "pk". That form then works as the edit screen.
        assertEquals("22", next.getStringExtra("pk"));
    }

    @Test
    public void newEquipmentWithPhotoIsSaved() throws Exception {
        loadCompany();
        Screen_New_Equipament form = newEquipmentForm("FAN-100");
        // a refused camera is not asked for again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the camera permission denied, this click asks for it.
        form.findViewById(R.id.button1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Hands the denial straight back to the form.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The last request is still the same object, so the form made no new request after being
        // refused.
        assertSame(asked, shadowOf(form).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.button1).performClick();
        // Answers the camera with a 1600 by 1200 picture, which is required before save will
        // succeed.
        answerCamera(form, 1600, 1200);
        form.findViewById(R.id.newEquipamentSave).performClick();

        assertTrue(form.isFinishing());
        String pk = query("SELECT pk FROM equipment_table WHERE equipment_reference='FAN-100'");
        // Equipment created on the device gets a pk of 1000000000 or more, well above the
        // fixture's small pks such as 21 and 22.
        assertTrue(Integer.parseInt(pk) >= 1000000000);
        assertEquals("11", query("SELECT area_fk FROM equipment_table WHERE pk=?", pk));
        // Twelve columns in one string, in this order: concept, gas group, T class, IP, ATEX
        // category, manufacturer, model, serial, certificate, circuit, ambient low and ambient
        // high.
        assertEquals("Ex e|IIC|T3|IP66|Cat 2|Fanco|F-9|SN77|CERT-77|C-77|-10|40", query("SELECT protection_concept||'|'||gas_group||'|'||t_class_gas||'|'||ip||'|'||atex_cat||'|'||manufacturer||'|'||model||'|'||serial_number||'|'||certificate_number||'|'||circuit_reference||'|'||ambient_low||'|'||ambient_high FROM equipment_table WHERE pk=?", pk));
        // The photo is stored as an attachment row pointing at the new pk, and the file it names
        // must exist on disk.
        String picture = query("SELECT file_name FROM attachments_table WHERE fk=? AND skey='item' AND sys_type=311", pk);
        assertTrue(new File(picture).isFile());
    }

    /**
     * The order of the checks can be traced from the toasts. First, an empty reference shows
     * no_ref. With the reference filled but no picture, the message is "Please Upload Image", a
     * literal rather than a resource. Clearing the manufacturer then shows no_manuf even though
     * there is still no picture, so the manufacturer check runs before the picture check.
     */
    @Test
    public void newEquipmentChecksEachShowTheirMessage() {
        loadCompany();
        Screen_New_Equipament form = newEquipmentForm("");
        form.findViewById(R.id.newEquipamentSave).performClick();
        assertEquals(context.getString(R.string.new_equi_error_no_ref), ShadowToast.getTextOfLatestToast());

        type(form, R.id.newequiReferenceEditText, "FAN-100");
        form.findViewById(R.id.newEquipamentSave).performClick();
        assertEquals("Please Upload Image", ShadowToast.getTextOfLatestToast());

        type(form, R.id.newequiManufacturerEditText, "");
        form.findViewById(R.id.newEquipamentSave).performClick();
        assertEquals(context.getString(R.string.new_equi_error_no_manuf), ShadowToast.getTextOfLatestToast());
        // No check lets a row through, and the form stays open.
        assertNull(query("SELECT pk FROM equipment_table WHERE equipment_reference='FAN-100'"));
        assertTrue(!form.isFinishing());
    }

    /**
     * A 100 by 100 picture is enough to pass the image check.
     */
    @Test
    public void saveAndInspectOpensTheNewInspection() throws Exception {
        loadCompany();
        Screen_New_Equipament form = newEquipmentForm("FAN-200");
        form.findViewById(R.id.button1).performClick();
        answerCamera(form, 100, 100);
        form.findViewById(R.id.newEquipamentSaveInspect).performClick();
        String pk = query("SELECT pk FROM equipment_table WHERE equipment_reference='FAN-200'");
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Screen_New_Inspection.class.getName(), next.getComponent().getClassName());
        // The inspection screen gets the new pk, the reference and the protection concept, all as
        // string extras.
        assertEquals(pk, next.getStringExtra("PKEquipment"));
        assertEquals("FAN-200", next.getStringExtra("ReferenceEquipment"));
        assertEquals("Ex e", next.getStringExtra("ConceptEquipment"));
    }

    /**
     * A 40 by 30 JPEG is written and attached to equipment 21, so the edit form starts with an
     * existing picture. The 1600-wide check at the end tells the two pictures apart.
     */
    @Test
    public void editEquipmentShowsStoredValuesAndUpdatesTheRow() throws Exception {
        loadCompany();
        File stored = new File(Environment.getExternalStorageDirectory(), "pump.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", stored);
        db().insertAttachments(44, "item", stored.getPath(), "", 21, ".jpg", 311, 0);
        // Built through a controller so the test can later pause, stop and restart the same
        // instance around the camera.
        ActivityController<Screen_New_Equipament> controller = Robolectric.buildActivity(Screen_New_Equipament.class,
                new Intent(context, Screen_New_Equipament.class).putExtra("pk", "21")).setup();
        Screen_New_Equipament form = controller.get();
        // Drains the main looper so the values posted during loading are in the fields before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PMP-001", ((EditText) form.findViewById(R.id.newequiReferenceEditText)).getText().toString());
        assertEquals("Acme Motors", ((EditText) form.findViewById(R.id.newequiManufacturerEditText)).getText().toString());
        assertEquals("Boiler House", text(form, R.id.newequiParentspinner));
        assertEquals("Ex d", text(form, R.id.newequiProtectionSpinner));
        assertEquals("IP65", text(form, R.id.newequiIPSpinner));
        assertEquals("IIB", text(form, R.id.newequiGasGSpinner));

        // The flags travel as strings: "true" here, not a boolean.
        form.findViewById(R.id.ViewImage).performClick();
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(PicturePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("21", preview.getStringExtra("PKEquipment"));
        assertEquals("true", preview.getStringExtra("IsItem"));
        form.findViewById(R.id.newEquipmentFiles).performClick();
        Intent files = shadowOf(form).getNextStartedActivity();
        assertEquals(Screen_list_files.class.getName(), files.getComponent().getClassName());
        assertEquals("21", files.getStringExtra("pk"));
        assertEquals("item", files.getStringExtra("sKey"));

        // a new photo: the screen resumes after the camera answers, and the new photo is the one stored
        form.findViewById(R.id.button1).performClick();
        // Puts the form in the background, as happens while the camera app is in front. The reply
        // arrives while it is stopped.
        controller.pause().stop();
        answerCamera(form, 1600, 1200);
        controller.restart().resume();
        type(form, R.id.newequiManufacturerEditText, "Acme Drives");
        form.findViewById(R.id.newEquipamentSave).performClick();
        assertTrue(form.isFinishing());
        // Editing keeps exactly one row with this reference, so saving updates the row instead of
        // inserting a new one.
        assertEquals("1", query("SELECT count(*) FROM equipment_table WHERE equipment_reference='PMP-001'"));
        assertEquals("Acme Drives|1", query("SELECT manufacturer||'|'||updated FROM equipment_table WHERE pk=21"));
        // inJustDecodeBounds reads only the picture size. A width of 1600 shows that the new photo
        // replaced the 40 by 30 one.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(query("SELECT file_name FROM attachments_table WHERE fk=21 AND updated=1 AND sys_type=311"), bounds);
        assertEquals(1600, bounds.outWidth);
    }

    /**
     * Two pictures share one file: an "item" row (311) for equipment 21 and an "inspectionarea"
     * row (318) for area 11. The same preview screen shows either one, depending on IsItem.
     */
    @Test
    public void picturePreviewShowsAndReplacesThePicture() throws Exception {
        loadCompany();
        File stored = new File(Environment.getExternalStorageDirectory(), "pump.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", stored);
        db().insertAttachments(44, "item", stored.getPath(), "", 21, ".jpg", 311, 0);
        db().insertAttachments(45, "inspectionarea", stored.getPath(), "", 11, ".jpg", 318, 0);

        ActivityController<PicturePreview> controller = Robolectric.buildActivity(PicturePreview.class, new Intent(context, PicturePreview.class)
                .putExtra("PKEquipment", "21").putExtra("IsItem", "true")).setup();
        assertNotNull(((android.widget.ImageView) controller.get().findViewById(R.id.imageView)).getDrawable());
        controller.get().findViewById(R.id.button1).performClick();
        // The capture intent is kept from the first instance, because the reply is later delivered
        // to the rebuilt one.
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // the system rebuilds the screen while the camera is in front
        PicturePreview preview = controller.recreate().get();
        // Writes a 2400 by 1800 picture to the output file named in the original capture intent.
        // The rebuilt screen must therefore still know that path.
        ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "jpg", fileOf(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The reply carries an empty intent, so the screen has to read the picture from its own
        // output file, not from the result data.
        preview.onActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        String photo = query("SELECT file_name FROM attachments_table WHERE fk=21 AND updated=1 AND sys_type=311 AND skey='item'");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, bounds);
        // A 2400-wide capture is stored 1200 wide, while the edit test keeps a 1600-wide one at
        // full width. Only the larger picture was scaled down.
        assertEquals(1200, bounds.outWidth);

        // Here ViewOnly is a boolean extra, unlike the string flags. With IsItem "false", pk 11
        // shows the area's picture and the camera button is hidden.
        PicturePreview location = start(PicturePreview.class, new Intent(context, PicturePreview.class)
                .putExtra("PKEquipment", "11").putExtra("IsItem", "false").putExtra("ViewOnly", true));
        assertNotNull(((android.widget.ImageView) location.findViewById(R.id.imageView)).getDrawable());
        assertEquals(View.GONE, location.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void attachedFilesAreListedAndOpened() {
        loadCompany();
        // where a sync puts a downloaded file
        File manual = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//ExVeritas/lamp manual.pdf");
        // java.io.File collapses the doubled slash, so the stored path is normalised. The file
        // itself is never created; listing and opening work from the rows alone.
        db().insertAttachments(44, "item", manual.getPath(), "", 22, ".pdf", 314, 0);
        db().insertAttachments(45, "item", manual.getParent() + "/parts.zip", "", 22, ".zip", 314, 0);
        // Lists the attachments of equipment 22 with sKey "item". The two rows give the two list
        // entries.
        Screen_list_files screen = start(Screen_list_files.class, new Intent(context, Screen_list_files.class)
                .putExtra("pk", "22").putExtra("sKey", "item"));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Only the file name is shown, not the full path.
        assertEquals("lamp manual.pdf", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The path is handed out through the app's FileProvider under the "logs" path, with the
        // space encoded as %20.
        assertEquals("content://com.norverix.exveritas.fileprovider/logs/lamp%20manual.pdf", view.getData().toString());
        // The read grant lets the outside viewer open the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals("application/pdf", view.getType());
        // The MIME type follows the extension: .pdf gives application/pdf and .zip gives
        // application/zip.
        list.performItemClick(null, 1, 1);
        assertEquals("application/zip", shadowOf(screen).getNextStartedActivity().getType());
    }

    /**
     * Needs only a login, not the company data, because it writes to its own lookup table.
     */
    @Test
    public void equipmentDataSavesALookupAndCloseLeaves() {
        loggedIn();
        Screen_equipment_data screen = start(Screen_equipment_data.class);
        type(screen, R.id.equipmentDataEditManufacturer, "Fanco");
        type(screen, R.id.equipmentDataEditModel, "F-9");
        type(screen, R.id.equipmentDataEditATEX, "II 2G");
        type(screen, R.id.equipmentDataEditCert, "CERT-77");
        type(screen, R.id.equipmentDataEditExClass, "Ex e");
        type(screen, R.id.equipmentDataEditGasG, "IIC");
        type(screen, R.id.equipmentDataEditTempClass, "T3");
        type(screen, R.id.equipmentDataEditIP, "IP66");
        type(screen, R.id.equipmentDataEditIST, "Check seals");
        screen.findViewById(R.id.equipmentDataSave).performClick();
        assertTrue(screen.isFinishing());
        // Nine typed fields become one row, in this column order.
        assertEquals("Fanco|F-9|II 2G|CERT-77|Ex e|IIC|T3|IP66|Check seals", query("SELECT manufacturer||'|'||model||'|'||atex||'|'||certificate_number||'|'||ex_class||'|'||gas_group||'|'||temp_class||'|'||ip||'|'||inspection_special_text FROM equipment_lookups_table"));

        Screen_equipment_data other = start(Screen_equipment_data.class);
        type(other, R.id.equipmentDataEditManufacturer, "Nobody");
        // Close leaves the screen without saving, so the table still holds only the first row.
        other.findViewById(R.id.equipmentDataClose).performClick();
        assertTrue(other.isFinishing());
        assertEquals("1", query("SELECT count(*) FROM equipment_lookups_table"));
    }
}
