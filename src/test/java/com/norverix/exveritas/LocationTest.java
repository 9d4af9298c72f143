/*
 * Drives the location screens through Robolectric on the company data loaded by loadCompany. It
 * covers the list and its search, the New Location form used both to create and to edit an area,
 * and the read-only location view reached from an inspection. Tests check widgets, the next
 * started intent, or inspection_area_table rows read back with query. newLocation supplies a
 * filled form that tests alter before saving.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The location screens: list, new and edit, and the location view of an inspection. */
public class LocationTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens an empty New Location form and fills every spinner, leaving title and material to the
     * caller. The ambient range and ignition fields keep the form's starting contents, so tests
     * set or clear them themselves. Nothing is saved here.
     */
    private Screen_New_Location newLocation(String title, String material) {
        Screen_New_Location form = start(Screen_New_Location.class);
        ((EditText) form.findViewById(R.id.newloTitleEditText)).setText(title);
        // The parent is picked by its title; the save test expects its key, 12, in the stored fk.
        pick(form, R.id.newlocParentspinner, "Tank Farm");
        pick(form, R.id.newloctypeSpinner, "Outdoor");
        pick(form, R.id.newlocmaterialSpinner, material);
        pick(form, R.id.newlocExplosionSpinner, "High");
        pick(form, R.id.newlocipSpinner, "IP66");
        pick(form, R.id.newlocgasareaSpinner, "Zone 1");
        pick(form, R.id.newlocgasgroupSpinner, "IIC");
        pick(form, R.id.newloctempSpinner, "T3");
        pick(form, R.id.newlocfrecSpinner, "3 Years");
        pick(form, R.id.newlocdustareaSpinner, "Zone 21");
        pick(form, R.id.newlocdustgroupSpinner, "IIIB");
        pick(form, R.id.newlocapprovalSpinner, "IEC");
        return form;
    }

    /**
     * Three loaded areas are listed, Boiler House first with its type and material. Searching
     * "dust" leaves two, and clicking one opens New Location with that area's key, so the same
     * form serves as the editor.
     */
    @Test
    public void locationListShowsSearchesAndOpensAnArea() {
        loadCompany();
        Screen_List_Location screen = start(Screen_List_Location.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Boiler House", ((TextView) row.findViewById(R.id.row_area_title)).getText().toString());
        assertEquals("Plant room", ((TextView) row.findViewById(R.id.row_area_type)).getText().toString());
        assertEquals("Gas", ((TextView) row.findViewById(R.id.row_area_material)).getText().toString());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("dust");
        screen.findViewById(R.id.btnSearch).performClick();
        list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second filtered row; the expected pk "12" is the row's key, not its
        // position.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen_New_Location.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("pk"));
    }

    @Test
    public void newLocationIsSavedWithLookupIds() {
        loadCompany();
        Screen_New_Location form = newLocation("Pump Yard", "Gas and Dust");
        ((EditText) form.findViewById(R.id.newlocdustignitionminEditText)).setText("150");
        form.findViewById(R.id.newLocationSave).performClick();

        assertTrue(form.isFinishing());
        String pk = query("SELECT pk FROM inspection_area_table WHERE inspection_title='Pump Yard'");
        // New rows get a key of at least 1,000,000,000, apart from loaded keys such as 12 and 13.
        assertTrue(Integer.parseInt(pk) >= 1000000000);
        // The sixteen joined columns show type, material and approval kept as picked text, the
        // parent as key 12 and the remaining spinners as numeric lookup keys. -20 and 40 are the
        // range the form starts with, 150 is the typed ignition temperature, and updated is 1.
        assertEquals("Outdoor|12|Gas and Dust|3|3|2|3|3|2|2|2|IEC|-20|40|150|1", query("SELECT inspection_type||'|'||fk||'|'||gas_dust_all||'|'"
                + "||explosion_risk_assessment||'|'||ip_requirements||'|'||gas_area_clarification||'|'||gas_group||'|'||temp_classifiction"
                + "||'|'||dust_area_classification||'|'||dust_group||'|'||inspection_frequency||'|'||approval||'|'||ambient_low||'|'||ambient_high"
                + "||'|'||dust_ignition_temp||'|'||updated FROM inspection_area_table WHERE pk=?", pk));
    }

    /**
     * Gas enables the gas group but not the dust fields, Dust swaps that, Gas and Dust enables
     * both, and None also disables the ambient maximum and approval. Picking in this order checks
     * that fields disabled by one pick come back with the next, clickable as well as enabled.
     */
    @Test
    public void materialEnablesTheGasAndDustFields() {
        loadCompany();
        Screen_New_Location form = newLocation("Pump Yard", "Gas");
        assertTrue(form.findViewById(R.id.newlocgasgroupSpinner).isEnabled());
        assertFalse(form.findViewById(R.id.newlocdustgroupSpinner).isEnabled());
        assertFalse(form.findViewById(R.id.newlocdustignitionminEditText).isEnabled());
        pick(form, R.id.newlocmaterialSpinner, "Dust");
        assertFalse(form.findViewById(R.id.newlocgasgroupSpinner).isEnabled());
        assertTrue(form.findViewById(R.id.newlocdustignitionminEditText).isEnabled());
        pick(form, R.id.newlocmaterialSpinner, "Gas and Dust");
        assertTrue(form.findViewById(R.id.newlocgasgroupSpinner).isEnabled());
        assertTrue(form.findViewById(R.id.newlocgasgroupSpinner).isClickable());
        pick(form, R.id.newlocmaterialSpinner, "None");
        assertFalse(form.findViewById(R.id.newlocambientmaxEditText).isEnabled());
        assertFalse(form.findViewById(R.id.newlocapprovalSpinner).isEnabled());
    }

    /**
     * Checks run in order: name, then ambient range, then dust ignition temperature, each with its
     * own toast. Every step fixes the last fault so the next check is reached, and no failed save
     * closes the form or writes a row.
     */
    @Test
    public void newLocationChecksEachShowTheirMessage() {
        loadCompany();
        Screen_New_Location form = newLocation("", "Gas");
        form.findViewById(R.id.newLocationSave).performClick();
        assertEquals(context.getString(R.string.new_area_error_no_name), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.newloTitleEditText)).setText("Pump Yard");
        ((EditText) form.findViewById(R.id.newlocambientmaxEditText)).setText("");
        form.findViewById(R.id.newLocationSave).performClick();
        assertEquals(context.getString(R.string.new_area_error_no_range), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.newlocambientmaxEditText)).setText("40");
        // The ignition field was never filled; picking Dust, which enables it, makes the third
        // save fail on it.
        pick(form, R.id.newlocmaterialSpinner, "Dust");
        form.findViewById(R.id.newLocationSave).performClick();
        assertEquals(context.getString(R.string.new_area_error_no_ignition), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(query("SELECT pk FROM inspection_area_table WHERE inspection_title='Pump Yard'"));
    }

    /**
     * Opening with pk 13 fills every field from that row, with spinners showing labels. The file
     * and picture buttons pass the same key, and saving a new title updates the row.
     */
    @Test
    public void editLocationShowsStoredValuesAndUpdatesTheRow() {
        loadCompany();
        Screen_New_Location form = start(Screen_New_Location.class, new Intent(context, Screen_New_Location.class).putExtra("pk", "13"));
        // Lets queued main-looper work finish before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Silo Top", text(form, R.id.newloTitleEditText));
        assertEquals("Outdoor", text(form, R.id.newloctypeSpinner));
        assertEquals("Tank Farm", text(form, R.id.newlocParentspinner));
        assertEquals("Dust", text(form, R.id.newlocmaterialSpinner));
        assertEquals("Medium", text(form, R.id.newlocExplosionSpinner));
        assertEquals("Zone 22", text(form, R.id.newlocdustareaSpinner));
        assertEquals("IIIB", text(form, R.id.newlocdustgroupSpinner));
        assertEquals("1 Year", text(form, R.id.newlocfrecSpinner));
        assertEquals("160", text(form, R.id.newlocdustignitionminEditText));

        // Files are listed under sKey "inspectionarea"; the preview gets the key as PKEquipment
        // with IsItem "false", all as strings.
        form.findViewById(R.id.newLocationFile).performClick();
        Intent files = shadowOf(form).getNextStartedActivity();
        assertEquals(Screen_list_files.class.getName(), files.getComponent().getClassName());
        assertEquals("13", files.getStringExtra("pk"));
        assertEquals("inspectionarea", files.getStringExtra("sKey"));
        form.findViewById(R.id.ViewImage).performClick();
        Intent picture = shadowOf(form).getNextStartedActivity();
        assertEquals(PicturePreview.class.getName(), picture.getComponent().getClassName());
        assertEquals("13", picture.getStringExtra("PKEquipment"));
        assertEquals("false", picture.getStringExtra("IsItem"));

        ((EditText) form.findViewById(R.id.newloTitleEditText)).setText("Silo Roof");
        form.findViewById(R.id.newLocationSave).performClick();
        assertTrue(form.isFinishing());
        // The count stays at three, so row 13 was updated rather than copied; material and
        // ignition temperature survive and updated is 1.
        assertEquals("3", query("SELECT count(*) FROM inspection_area_table"));
        assertEquals("Silo Roof|Dust|1|160", query("SELECT inspection_title||'|'||gas_dust_all||'|'||updated||'|'||dust_ignition_temp FROM inspection_area_table WHERE pk=13"));
    }

    @Test
    public void editLocationKeepsTheStoredApproval() {
        loadCompany();
        Screen_New_Location form = start(Screen_New_Location.class, new Intent(context, Screen_New_Location.class).putExtra("pk", "12"));
        assertEquals("IEC", text(form, R.id.newlocapprovalSpinner));
    }

    /**
     * Opened with inspection key 31, the view shows that inspection's area, Boiler House, with
     * classifications as text, the ambient range as "-20°C to 40°C" and the parent's title.
     */
    @Test
    public void locationViewShowsTheInspectedEquipmentsLocation() {
        loadCompany();
        Activity view = start(activity_screen_inspection_equip_view.class,
                new Intent(context, activity_screen_inspection_equip_view.class).putExtra("pk", "31"));
        assertEquals("Boiler House", text(view, R.id.equipTitleText));
        assertEquals("Plant room", text(view, R.id.equipTypeText));
        assertEquals("Medium", text(view, R.id.equipExplosionText));
        assertEquals("IP65", text(view, R.id.equipIpText));
        assertEquals("Zone 1", text(view, R.id.equipGasAreaText));
        assertEquals("IIB", text(view, R.id.equipGasGroupText));
        assertEquals("T4", text(view, R.id.equipTempText));
        assertEquals("-20°C to 40°C", text(view, R.id.equipAmbientMinMaxText));
        assertEquals("Gas", text(view, R.id.equipMaterialText));
        assertEquals("ATEX", text(view, R.id.equipApprovalText));
        assertEquals("1 Year", text(view, R.id.equipFrecText));
        assertEquals("Root Area", text(view, R.id.equipParentText));
        assertEquals("Permit", text(view, R.id.newlocc1text));
        assertEquals("Supervisor", text(view, R.id.newlocc2text));

        // Both buttons pass the area key 11, not the inspection key 31.
        view.findViewById(R.id.EquipViewFile).performClick();
        Intent files = shadowOf(view).getNextStartedActivity();
        assertEquals("11", files.getStringExtra("pk"));
        assertEquals("inspectionarea", files.getStringExtra("sKey"));
        view.findViewById(R.id.EquipViewImage).performClick();
        Intent picture = shadowOf(view).getNextStartedActivity();
        assertEquals(PicturePreview.class.getName(), picture.getComponent().getClassName());
        assertEquals("11", picture.getStringExtra("PKEquipment"));
        assertEquals("false", picture.getStringExtra("IsItem"));
    }

    /**
     * Inspection 33's area, Silo Top, names its parent Tank Farm, and the ignition temperature
     * gets a °C suffix.
     */
    @Test
    public void locationViewNamesTheParentArea() {
        loadCompany();
        Activity view = start(activity_screen_inspection_equip_view.class,
                new Intent(context, activity_screen_inspection_equip_view.class).putExtra("pk", "33"));
        assertEquals("Silo Top", text(view, R.id.equipTitleText));
        assertEquals("Tank Farm", text(view, R.id.equipParentText));
        assertEquals("160°C", text(view, R.id.equipDustIgnitionMinText));
        assertEquals("Zone 22", text(view, R.id.equipDustAreaText));
    }
}
