/*
 * Presents a form for creating or editing one inspection area and saves it through the
 * application's shared dbAdapter. onCreate binds the spinners, which are filled from lookup lists,
 * and the text fields. When the launching intent carries a "pk" extra, Populate loads that record,
 * fills the form and switches saving into update mode. Choosing a material runs Validation, which
 * enables or disables groups of fields and stores the choice in flammaterial for
 * RequiredFieldValidator to read on save. A valid save resolves the primary and parent keys,
 * writes the form with insertInspectionAreaForm and closes the screen.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;

/**
 * Capability to create new Location(Inspection Area) to inspect
 */
public class Screen_New_Location extends iexmenu {
    /**
     * The log tag comes from DBAdapter's simple name, so messages logged here appear under that
     * class's name rather than this screen's.
     */
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * All twelve are bound in setSpinners. Every one except sparent and smaterial lists lookup
     * values fetched by a category key.
     */
    private Spinner  sparent, stype, sexplosion, sip, sgasarea, sgasgroup, stemp, sfrec, sdustarea,
            sdustgroup, smaterial, sapproval;
    private EditText mtitle, mAmbMin, mAmbMax, mDustMin, mC1, mC2;
    private Button save, files, showPicture;
    /**
     * Position (0 to 3) last applied from smaterial. It starts at 0 and is changed only by
     * Validation, so RequiredFieldValidator checks against whichever material was last applied.
     */
    private int flammaterial = 0;
    /**
     * Set to true only in Populate. It decides whether save reuses pk, and it is passed to
     * insertInspectionAreaForm as its last argument.
     */
    private boolean isUpdate = false;
    /**
     * Key written on save. When editing it is parsed from PassedPK; otherwise each save click
     * fetches a fresh one from getNewPkInspectionArea.
     */
    protected int pk  = 0;
    /**
     * Record key from the intent's "pk" extra, kept as text; null means a new location.
     */
    protected String PassedPK;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen__new__location);

        // Both setup calls must finish before any listener fires, because Validation, run by the
        // material spinner, uses the edit-text fields that setEditText assigns.
        setSpinners();
        setEditText();

        save = (Button) findViewById(R.id.newLocationSave);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written and the screen stays open unless every required-field check
                // passes; each failed check has already shown its own toast.
                if (RequiredFieldValidator()) {
                    // When editing, the key parsed in Populate is kept so that the existing record
                    // is targeted.
                    if (!isUpdate) {
                        pk = ((Exveritas) Screen_New_Location.this.getApplication()).dbAdapter.getNewPkInspectionArea();
                    }
                    int fk = 0;
                    // The parent key stays 0 when the root entry is selected, which is the same
                    // label passed to getAreas in setSpinners. Any other selection is resolved
                    // from its displayed area name to that area's key.
                    if (!sparent.getSelectedItem().toString().equals(getString(R.string.sub_area_root))) {
                        fk = ((Exveritas) getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString());
                    }
                    String dustarea = (sdustarea.getSelectedItemPosition() == 3) ? "null"
                            : Integer.toString(sdustarea.getSelectedItemPosition());
                    // Frequency is reduced to a code by its displayed text: exactly "1 Year" gives
                    // "1", and every other choice gives "2".
                    String frec = (sfrec.getSelectedItem().toString().equals("1 Year")) ? "1" : "2";
                    ((Exveritas) getApplication()).dbAdapter.insertInspectionAreaForm(pk,
                            stype.getSelectedItem().toString(), mtitle.getText().toString(),
                            sexplosion.getSelectedItem().toString(), 0, 0, 0,
                            sip.getSelectedItem().toString(), "", "",
                            sgasarea.getSelectedItem().toString(), sgasgroup.getSelectedItem().toString(),
                            stemp.getSelectedItem().toString(), mAmbMin.getText().toString(),
                            mAmbMax.getText().toString(), sdustarea.getSelectedItem().toString(),
                            mDustMin.getText().toString(), mDustMin.getText().toString(),
                            sdustgroup.getSelectedItem().toString(), frec, fk,
                            smaterial.getSelectedItem().toString(),
                            sapproval.getSelectedItem().toString(),
                            mC1.getText().toString(), mC2.getText().toString(), 1, isUpdate);
                    // Closes the form right after the write, returning to the screen that launched
                    // it.
                    finish();
                }
            }
        });
        files = (Button) findViewById(R.id.newLocationFile);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Screen_New_Location.this, Screen_list_files.class);
                Log.e("pass intent", "intent" + PassedPK);
                // The key extra is added only when editing. For a new location the file list is
                // opened with the "inspectionarea" sKey extra alone.
                if (PassedPK != null) i.putExtra("pk", PassedPK);
                i.putExtra("sKey", "inspectionarea");
                Screen_New_Location.this.startActivity(i);
            }
        });

        // Read after the listeners are built, which is fine because they read PassedPK when
        // clicked, not when created.
        PassedPK = getIntent().getStringExtra("pk");

        showPicture = (Button) findViewById(R.id.ViewImage);
        showPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent activityChangeIntent = new Intent(Screen_New_Location.this, PicturePreview.class);
                // The location key is sent under the "PKEquipment" extra, and "IsItem" is the
                // string "false", not a boolean.
                activityChangeIntent.putExtra("PKEquipment",PassedPK);
                activityChangeIntent.putExtra("IsItem","false");
                Screen_New_Location.this.startActivity(activityChangeIntent);
            }
        });
        // The picture button is hidden for a new location, since there is no stored key to pass.
        showPicture.setVisibility(View.VISIBLE);
        if (PassedPK != null) {
            Populate();
        } else {
            showPicture.setVisibility(View.INVISIBLE);
        }
        if (PassedPK != null) { Populate(); }
    }

    /**
     * Loads the record for PassedPK and maps its columns onto the form; indices 0, 4 to 6, 8, 9
     * and 16 of data are not read back. Any exception thrown while loading or mapping is caught
     * and reported by a toast.
     */
    private void Populate(){
        try {
            String[] data = ((Exveritas) getApplication()).dbAdapter.GetSingleLocation(PassedPK);
            isUpdate = true;
            this.setTitle("Edit Location");
            pk = Integer.parseInt(PassedPK);
            // Type, material and approval are matched by their stored text. The other spinners are
            // resolved through LookUpString first.
            stype.setSelection(getText(stype, data[1]));
            mtitle.setText(data[2]);
            // Each getIndex call must pass the same category key used for that spinner's
            // getLookUps in setSpinners; a different key would resolve no name and leave position
            // 0 selected.
            sexplosion.setSelection(getIndex(sexplosion, data[3], "81"));
            sip.setSelection(getIndex(sip, data[7], "72"));
            sgasarea.setSelection(getIndex(sgasarea, data[10], "73"));
            sgasgroup.setSelection(getIndex(sgasgroup, data[11], "74"));
            stemp.setSelection(getIndex(stemp, data[12], "75"));
            mAmbMin.setText(data[13]);
            mAmbMax.setText(data[14]);
            sdustarea.setSelection(getIndex(sdustarea, data[15], "76"));
            mDustMin.setText(data[17]);
            sdustgroup.setSelection(getIndex(sdustgroup, data[18], "78"));
            sfrec.setSelection(getIndex(sfrec, data[19], "80"));
            // The parent is stored as a key in data[20], and getParentIndex turns it back into an
            // area name.
            sparent.setSelection(getParentIndex(sparent, data[20]));
            // Changing smaterial's selection makes its listener call Validation, so the enabled
            // fields match the stored material.
            smaterial.setSelection(getText(smaterial, data[21]));
            sapproval.setSelection(getText(sapproval, data[22]));
            mC1.setText(data[23]);
            mC2.setText(data[24]);

        } catch (Exception e) {
            // The toast text combines the exception message with the key that was being loaded.
            ShowError(e.getMessage().toString()+" Passed PK="+PassedPK);
        }
    }
    /**
     * Resolves a stored parent key to its area name with LookUpStringArea, then returns the first
     * spinner position whose text matches ignoring case, or 0 when nothing matches.
     */
    private int getParentIndex(Spinner spinner, String myString)
    {
        int index = 0;
        String friendlyname = ((Exveritas) getApplication()).dbAdapter.LookUpStringArea(myString);
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(friendlyname)){
                index = i; break; }
        }
        return index;
    }

    /**
     * Matches like getParentIndex, but the stored value is translated with LookUpString within the
     * lookup category Fk. Unmatched values fall back to position 0, the first list entry.
     */
    private int getIndex(Spinner spinner, String myString, String Fk)
    {
        int index = 0;
        String friendlyname = ((Exveritas) getApplication()).dbAdapter.LookUpString(myString, Fk);
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(friendlyname)){
                index = i; break; }
        }
        return index;
    }
    /**
     * Matches the stored text directly against the spinner entries, ignoring case. It returns 0
     * when nothing matches, so an unknown value quietly selects the first entry.
     */
    private int getText(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++)
        {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString))
            { index = i; break; }
        }
        return index;
    }
    private void ShowError(String err)
    {
            Toast.makeText(getApplicationContext(), err,Toast.LENGTH_LONG).show();
    }
    /**
     * Applies the field layout for a smaterial position. 0 enables the gas fields and disables the
     * dust ones, 1 does the reverse, 2 enables both, and 3 disables every field this method
     * touches. Any other value changes no field, though flammaterial is still updated.
     */
    private void Validation(int val) {
        flammaterial = val;
        switch (val) {
            case 0:
                sexplosion.setEnabled(true);
                sip.setEnabled(true);
                sgasarea.setEnabled(true);
                sgasgroup.setEnabled(true);
                sgasgroup.setClickable(true);
                stemp.setEnabled(true);
                sfrec.setEnabled(true);

                sdustarea.setEnabled(false);
                sdustgroup.setEnabled(false);
                sapproval.setEnabled(true);
                mAmbMin.setEnabled(true);
                // Edit texts also swap background drawables so that their enabled state is
                // visible; the spinners only toggle enabled.
                mAmbMin.setBackgroundResource(R.drawable.edittextborder);
                mAmbMax.setEnabled(true);
                mAmbMax.setBackgroundResource(R.drawable.edittextborder);
                mDustMin.setEnabled(false);
                mDustMin.setBackgroundResource(R.drawable.edittextborder_disabled);
                break;
            case 1:
                sexplosion.setEnabled(true);
                sip.setEnabled(true);
                sgasarea.setEnabled(false);
                sgasgroup.setEnabled(false);
                sgasgroup.setClickable(false);
                stemp.setEnabled(false);
                sfrec.setEnabled(true);

                sdustarea.setEnabled(true);
                sdustgroup.setEnabled(true);
                sapproval.setEnabled(true);
                mAmbMin.setEnabled(true);
                mAmbMin.setBackgroundResource(R.drawable.edittextborder);
                mAmbMax.setEnabled(true);
                mAmbMax.setBackgroundResource(R.drawable.edittextborder);
                mDustMin.setEnabled(true);
                mDustMin.setBackgroundResource(R.drawable.edittextborder);
                break;
            case 2:
                sexplosion.setEnabled(true);
                sip.setEnabled(true);
                sgasarea.setEnabled(true);
                sgasgroup.setEnabled(true);
                sgasgroup.setClickable(true);
                stemp.setEnabled(true);
                sfrec.setEnabled(true);

                sdustarea.setEnabled(true);
                sdustgroup.setEnabled(true);
                sapproval.setEnabled(true);
                mAmbMin.setEnabled(true);
                mAmbMin.setBackgroundResource(R.drawable.edittextborder);
                mAmbMax.setEnabled(true);
                mAmbMax.setBackgroundResource(R.drawable.edittextborder);
                mDustMin.setEnabled(true);
                mDustMin.setBackgroundResource(R.drawable.edittextborder);
                break;
            // This case does not set sgasgroup's clickable flag, so it keeps the value left by the
            // previous case.
            case 3:
                sexplosion.setEnabled(false);
                sip.setEnabled(false);
                sgasarea.setEnabled(false);
                sgasgroup.setEnabled(false);
                stemp.setEnabled(false);
                sfrec.setEnabled(false);

                sdustarea.setEnabled(false);
                sdustgroup.setEnabled(false);
                sapproval.setEnabled(false);
                mAmbMin.setEnabled(false);
                mAmbMin.setBackgroundResource(R.drawable.edittextborder_disabled);
                mAmbMax.setEnabled(false);
                mAmbMax.setBackgroundResource(R.drawable.edittextborder_disabled);
                mDustMin.setEnabled(false);
                mDustMin.setBackgroundResource(R.drawable.edittextborder_disabled);
                break;
            default:
                break;
        }
    }
    /**
     * All three checks run without stopping at the first failure, so one save can show several
     * toasts.
     */
    private boolean RequiredFieldValidator() {
        boolean validated = true;
        if ( mtitle.getText().toString().equals("")) {
            validated = false;
            Toast.makeText(getBaseContext(), getString(R.string.new_area_error_no_name), Toast.LENGTH_LONG).show();
        }
        // The grouping makes only the minimum depend on the material: an empty maximum fails for
        // every material value, 3 included. For example, flammaterial 3 with min "" and max "40"
        // passes, but with max "" it fails.
        if ( (flammaterial != 3 && mAmbMin.getText().toString().equals(""))
                || (mAmbMax.getText().toString().equals("")) ) {
            validated = false;
            Toast.makeText(getBaseContext(), getString(R.string.new_area_error_no_range), Toast.LENGTH_LONG).show();
        }
        // The dust ignition minimum is required only for materials 1 and 2, the same positions for
        // which Validation enables mDustMin.
        if ( (flammaterial == 1 || flammaterial == 2) && mDustMin.getText().toString().equals("") ) {
            Log.d(TAG, "validation: " + flammaterial);
            validated = false;
            Toast.makeText(getBaseContext(), getString(R.string.new_area_error_no_ignition), Toast.LENGTH_LONG).show();
        }
        return validated;
    }
    /**
     * Binds each spinner to its view and sets its adapter; the material spinner also gets the
     * listener that drives Validation.
     */
    private void setSpinners() {
        sparent = (Spinner)findViewById(R.id.newlocParentspinner);
        stype = (Spinner)findViewById(R.id.newloctypeSpinner);
        sexplosion = (Spinner)findViewById(R.id.newlocExplosionSpinner);
        sip = (Spinner)findViewById(R.id.newlocipSpinner);
        sgasarea = (Spinner)findViewById(R.id.newlocgasareaSpinner);
        sgasgroup = (Spinner)findViewById(R.id.newlocgasgroupSpinner);
        stemp = (Spinner)findViewById(R.id.newloctempSpinner);
        sfrec = (Spinner)findViewById(R.id.newlocfrecSpinner);
        sdustarea = (Spinner)findViewById(R.id.newlocdustareaSpinner);
        sdustgroup = (Spinner)findViewById(R.id.newlocdustgroupSpinner);
        smaterial = (Spinner)findViewById(R.id.newlocmaterialSpinner);
        sapproval = (Spinner)findViewById(R.id.newlocapprovalSpinner);

        // Parent choices come from getAreas given the root label, and the save handler compares
        // against that label to decide when fk is 0.
        ArrayAdapter<String> adapterparent = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getAreas(getString(R.string.sub_area_root)));
        adapterparent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sparent.setAdapter(adapterparent);

        // The category keys given to getLookUps here must match the keys Populate passes to
        // getIndex for the same spinner, or stored values cannot be found again.
        ArrayAdapter<String> adapttype = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("70"));
        adapttype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stype.setAdapter(adapttype);

        ArrayAdapter<String> adaptexplosion = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("81"));
        adaptexplosion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexplosion.setAdapter(adaptexplosion);

        ArrayAdapter<String> adaptip = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("72"));
        adaptip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sip.setAdapter(adaptip);

        ArrayAdapter<String> adaptgasarea = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("73"));
        adaptgasarea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sgasarea.setAdapter(adaptgasarea);

        ArrayAdapter<String> adaptgasgroup = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("74"));
        adaptgasgroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sgasgroup.setAdapter(adaptgasgroup);

        ArrayAdapter<String> adapttemp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("75"));
        adapttemp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stemp.setAdapter(adapttemp);

        ArrayAdapter<String> adaptfrec = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("80"));
        adaptfrec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sfrec.setAdapter(adaptfrec);

        ArrayAdapter<String> adaptdustarea = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("76"));
        adaptdustarea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sdustarea.setAdapter(adaptdustarea);

        ArrayAdapter<String> adaptdustgroup = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("78"));
        adaptdustgroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sdustgroup.setAdapter(adaptdustgroup);

        // Material choices come from a string-array resource rather than the database. Their
        // positions 0 to 3 are the values Validation and RequiredFieldValidator act on.
        ArrayAdapter<String> adaptmaterial = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.newLocMatterial));
        adaptmaterial.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smaterial.setAdapter(adaptmaterial);

        // Each selection change reapplies Validation with the spinner's current position.
        smaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Validation(smaterial.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        ArrayAdapter<String> adaptapproval = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) this.getApplication()).dbAdapter.getLookUps("55"));
        adaptapproval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sapproval.setAdapter(adaptapproval);
    }
    /**
     * Ambient min and max start from string-resource defaults, so they are not empty for a new
     * location unless the user clears them; Populate overwrites them when editing.
     */
    private void setEditText() {
        mtitle = (EditText)findViewById(R.id.newloTitleEditText);
        mAmbMin = (EditText)findViewById(R.id.newlocambientminEditText);
        mAmbMin.setText(getString(R.string.new_area_default_min));
        mAmbMax = (EditText)findViewById(R.id.newlocambientmaxEditText);
        mAmbMax.setText(getString(R.string.new_area_default_max));
        mDustMin = (EditText)findViewById(R.id.newlocdustignitionminEditText);
        mC1 = (EditText)findViewById(R.id.newlocC1EditText);
        mC2 = (EditText)findViewById(R.id.newlocC2EditText);
        TextView newlocc1text = (TextView)findViewById(R.id.newlocc1text);
        // The C1 and C2 field labels are read from dbAdapter rather than from fixed resources.
        newlocc1text.setText(((Exveritas) this.getApplication()).dbAdapter.getInspectionAreaC1());
        TextView newlocc2text = (TextView)findViewById(R.id.newlocc2text);
        newlocc2text.setText(((Exveritas) this.getApplication()).dbAdapter.getInspectionAreaC2());
    }
}
