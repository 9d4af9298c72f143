/*
 * Types or scans a reference on ScanInput and checks which screen the search opens: the inspection
 * on a match, a new inspection for matched equipment, or new equipment otherwise. Scanning runs
 * BarcodeReaderActivity for a result whose barcode fills the reference field.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;
import com.norverix.exveritas.models.EquipmentItem;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Finding an inspection or equipment by a typed or scanned reference. */
public class ScanTest extends AppTestBase {

    /**
     * Types the reference, presses search and returns the started intent. The second read checks
     * that no other screen was started by the same press.
     */
    private Intent find(ScanInput screen, String reference) {
        ((EditText) screen.findViewById(R.id.editText)).setText(reference);
        screen.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNull("exactly one screen opens", shadowOf(screen).getNextStartedActivity());
        return next;
    }

    @Test
    public void typedReferenceOpensTheMatchingScreen() {
        loadCompany();
        // Adds equipment FAN-100 in area 11, so an equipment match exists alongside the loaded
        // reference PMP-001.
        db().insertEquipment(new EquipmentItem().setPK(24).setEquipmentReference("FAN-100").setAreaFK(11).setProtectionConcept("Ex d"));
        ScanInput screen = start(ScanInput.class);

        Intent next = find(screen, "PMP-001");
        assertEquals(Screen_Inspection.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("pk"));

        // Lowercase "fan-100" still matches, and the extra holds the stored spelling "FAN-100" as
        // the equipment key.
        next = find(screen, "fan-100");
        assertEquals(Screen_New_Inspection.class.getName(), next.getComponent().getClassName());
        assertEquals("FAN-100", next.getStringExtra("pk"));

        // An unknown reference opens the new-equipment form with it passed as "ref".
        next = find(screen, "XYZ-9");
        assertEquals(Screen_New_Equipament.class.getName(), next.getComponent().getClassName());
        assertEquals("XYZ-9", next.getStringExtra("ref"));
    }

    @Test
    public void scannedCodeFillsTheReference() {
        loggedIn();
        ScanInput screen = start(ScanInput.class);
        screen.findViewById(R.id.scan_barcode_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BarcodeReaderActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner is built from the captured intent. Its content root holds an EditText at
        // index 0 and a Button at index 1, and clicking the button finishes with the typed text as
        // the barcode.
        Activity scanner = Robolectric.buildActivity(BarcodeReaderActivity.class, scan.intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("PMP-001");
        ((Button) layout.getChildAt(1)).performClick();
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("PMP-001", ((Barcode) result.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE)).rawValue);
        // Hands the scanner's result back to ScanInput, which copies rawValue into the reference
        // field.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), result);
        assertEquals("PMP-001", ((EditText) screen.findViewById(R.id.editText)).getText().toString());

        screen.findViewById(R.id.scan_barcode_btn).performClick();
        scan = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled scan with no data shows the "error in scanning" toast.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("error in scanning", ShadowToast.getTextOfLatestToast());
    }
}
