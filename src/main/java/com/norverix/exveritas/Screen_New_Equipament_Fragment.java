/*
 * A form for creating or editing one equipment record, tied to a parent area. onCreateView binds
 * the text fields, fills each spinner from the database adapter's lookup lists and, when an
 * EquipmentItem argument is given, copies its values into the form. Choosing a parent area runs
 * Validation, which reads the area's gas/dust type and approval scheme, sets the isGas and isDust
 * flags, rebuilds the EPL choices and enables or disables the matching inputs. Save runs
 * RequiredFieldValidator, resolves the area key, builds an EquipmentItem from the current widgets
 * and hands it to the adapter's insert call. The image helpers read an equipment picture path from
 * the database into a bitmap, or write a bitmap to app storage and record it as an attachment.
 */
package com.norverix.exveritas;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.EquipmentItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Screen_New_Equipament_Fragment extends Fragment {
	/**
	 * Text form of the "pk" int argument, set in onCreateView and onResume; Populate parses it
	 * back into pk, and the image and EPL lookups pass it to the database adapter.
	 */
	protected String PassedPK;

	/**
	 * The tag is built from DBAdapter's class name, so this fragment's log lines appear under the
	 * adapter's tag.
	 */
	private final static String TAG = DBAdapter.class.getSimpleName();

	/**
	 * Key sent with the saved item; it stays 0 unless Populate runs.
	 */
	private int pk;
	/**
	 * Area key of the chosen parent. Save recomputes it from the parent spinner before
	 * getEquipmentItem reads it for the approval type, so it must be set first.
	 */
	private int fk;

	/**
	 * Both flags start true, so until an area is chosen the dust ignition field counts as
	 * required; Validation overwrites them from the area type.
	 */
	private boolean isDust = true;
	private boolean isGas = true;
	/**
	 * True only after Populate has filled the form from an existing item; getEquipmentItem copies
	 * it into the item via setUpdated.
	 */
	private boolean isUpdate = false;
	private static final int CAMERA_PERMISSION_REQUEST = 1878;
	private static final int CAMERA_REQUEST = 1888;
	private static final int PERMISSION_CAMERA = 1;
	/**
	 * EPL choices shared by the EPL spinner's adapters; checkEPLSpinners clears and refills this
	 * same list for the current area type.
	 */
	ArrayList<String> seplValues = new ArrayList<String>();

	// Views
	private EditText mRef;
	private EditText mManuf;
	private EditText mModel;
	private EditText mSerial;
	private EditText mCert;
	private EditText mCircuit;
	private EditText mAmbMin;
	private EditText mAmbMax;
	private EditText mLayMin;
	private EditText mDesc;
	private EditText mSpecial;
	private EditText mC1;
	private EditText mC2;
	private EditText mC3;
	private Spinner sgasgroup;
	private Spinner sgasclass;
	private Spinner sconcet;
	private Spinner sparent;
	private Spinner sip;
	private Spinner sepl;
	private Spinner satex;
	private Spinner sdgRequired;
	private Button save;
	/**
	 * Bitmap decoded by LoadImage; it keeps its previous value when no image file exists.
	 */
	private Bitmap image = null;

	/**
	 * Once storeImage has set this path, later stores reuse it and overwrite the same file.
	 */
	private String mCurrentPhotoPath;

	/**
	 * Rows from getAttachtype; storeImage reads element 0 as a numeric id and element 1 as the
	 * type name.
	 */
	private ArrayList<String[]> attach_types;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, because the framework
		// attaches the view that onCreateView returns.
		final View myFragmentView = inflater.inflate(
				R.layout.activity_screen__new__equipament_fragment, container,
				false);
		// The flag is set on the activity's window, so the screen stays on for the whole activity,
		// not only for this fragment.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// These entries must exist before LoadSpinners builds the EPL adapter over this list.
		seplValues.add("N/A");
		seplValues.add("Ga");
		seplValues.add("Gb");
		seplValues.add("Gc");
		seplValues.add("Da");
		seplValues.add("Db");
		seplValues.add("Dc");

		isUpdate = false;
		// getInt gives 0 when "pk" is absent, so PassedPK becomes "0" in that case; LoadImage then
		// looks up the image for that text.
		if ((PassedPK = String.valueOf(this.getArguments().getInt("pk"))) != null) {
			LoadImage();
		}
		// Both calls assign the view fields that the listener, the save handler and Populate use,
		// so they must run before any of them.
		setEditText(myFragmentView);
		LoadSpinners(myFragmentView);

		// Selecting a parent area turns its name into the area PK and runs Validation, which
		// updates the gas/dust flags, the EPL choices and which inputs are enabled.
		sparent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selecedItemView, int position, long id) {
				Log.d(TAG, "onItemSelected ");
				Validation(Integer.toString(((Exveritas) getActivity().getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString())));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		save = (Button) myFragmentView.findViewById(R.id.newEquipamentSave);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RequiredFieldValidator stops at the first empty field and shows its toast;
				// nothing is saved in that case.
				if (RequiredFieldValidator()) {
					// The root entry means no parent area, giving fk 0; any other entry is
					// resolved to its area PK by name.
					fk = 0;
					if (!sparent.getSelectedItem().toString().equals(getString(R.string.sub_area_root))) {
						fk = ((Exveritas) getActivity().getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString());
					}
					// New and edited items go through the same insert call; only the item's
					// updated flag, taken from isUpdate, differs between them.
					EquipmentItem item = getEquipmentItem();

					((Exveritas) getActivity().getApplication()).dbAdapter
							.InsertEquipmentFromForm(item);
					// The toast appears whenever the insert call returns normally.
					Toast.makeText(getActivity(),
							"Update Successfully", Toast.LENGTH_LONG).show();

				}

			}
		});

		// Populate the blank fields with data to save!
		if (this.getArguments().getSerializable("singleuipment") != null) {
			// Populate runs last, after every spinner has its adapter, so that setSelection can
			// find the stored values.
			Populate((EquipmentItem) this.getArguments().getSerializable("singleuipment"));
		}

		return myFragmentView;
	}

	/**
	 * Shows a long toast; Populate uses it to report failures together with the passed PK.
	 */
	private void ShowError(String err) {
		Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// "pk" is read as the int argument it is put in, as in onCreateView.
		if ((PassedPK = String.valueOf(this.getArguments().getInt("pk"))) != null) {
			LoadImage();
		}
	}

	private void LoadSpinners(View myFragmentView) {

		// The description EditText is bound here together with the spinners, not in setEditText.
		sparent = (Spinner) myFragmentView
				.findViewById(R.id.newequiParentspinner);
		mDesc = (EditText) myFragmentView
				.findViewById(R.id.newequiDescriptionSpinner);
		sconcet = (Spinner) myFragmentView
				.findViewById(R.id.newequiProtectionSpinner);
		sepl = (Spinner) myFragmentView.findViewById(R.id.newequiEPLSpinner);
		satex = (Spinner) myFragmentView.findViewById(R.id.newequiATEXSpinner);
		sgasgroup = (Spinner) myFragmentView
				.findViewById(R.id.newequiGasGSpinner);
		sgasclass = (Spinner) myFragmentView
				.findViewById(R.id.newequiTSpinner);
		sip = (Spinner) myFragmentView.findViewById(R.id.newequiIPSpinner);
		sdgRequired = (Spinner) myFragmentView
				.findViewById(R.id.newequiDustGroupRequiredSpinner);

		// Protection concept
		ArrayAdapter<String> adapterconcetc = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) this.getActivity().getApplication()).dbAdapter
						.getLookUps("62"));
		// Each lookup spinner lists the entries getLookUps returns for its category key; Populate
		// passes the same keys to getIndex to map stored values back to positions.
		adapterconcetc
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sconcet.setAdapter(adapterconcetc);

		// EPL
		ArrayAdapter<String> adapterepl = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				seplValues);
		adapterepl
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sepl.setAdapter(adapterepl);

		// ATEX category
		ArrayAdapter<String> adaptereatex = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) this.getActivity().getApplication()).dbAdapter
						.getLookUps("48"));
		adaptereatex
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		satex.setAdapter(adaptereatex);

		// Gas group
		ArrayAdapter<String> adaptergasgroupl = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) this.getActivity().getApplication()).dbAdapter
						.getLookUps("74"));
		adaptergasgroupl
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sgasgroup.setAdapter(adaptergasgroupl);

		// Gas temperature class
		ArrayAdapter<String> adaptergasclass = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) this.getActivity().getApplication()).dbAdapter
						.getLookUps("88"));
		adaptergasclass
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sgasclass.setAdapter(adaptergasclass);

		// IP rating
		ArrayAdapter<String> adapterip = new ArrayAdapter<String>(
				this.getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) this.getActivity().getApplication()).dbAdapter
						.getLookUps("72"));
		adapterip
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sip.setAdapter(adapterip);

		// Dust Group Required
		ArrayAdapter<String> adapterRequired = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) getActivity().getApplication()).dbAdapter
						.getLookUps("78"));
		adapterRequired
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sdgRequired.setAdapter(adapterRequired);

		// Parent areas
		ArrayAdapter<String> adapterparent = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				((Exveritas) getActivity().getApplication()).dbAdapter.getAreas(""));
		adapterparent
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Entries are area names; the listener and the save handler turn the selected name back
		// into a PK through getAreaPK.
		sparent.setAdapter(adapterparent);
	}

	private void Populate(EquipmentItem item) {

		// Any exception while filling the form is shown as a toast with the passed PK, and the
		// fields after the failing step stay unfilled.
		try {
			isUpdate = true;
			// Parsing the passed PK into pk makes the save carry the existing record's key;
			// non-numeric text throws and ends Populate here.
			pk = Integer.parseInt(PassedPK);

			mRef.setText(item.getEquipmentReference());
			mDesc.setText(item.getEquipmentName());
			sconcet.setSelection(getIndex(sconcet,
					item.getProtectionConcept(), "62"));
			// EPL values are matched directly on the list text without a lookup, because
			// seplValues already holds the display strings; an unmatched value gives position -1.
			sepl.setSelection(((ArrayAdapter<String>) sepl.getAdapter())
					.getPosition(item.getEPL()));
			mAmbMin.setText(item.getAmbientTempMin());
			mAmbMax.setText(item.getAmbientTempMax());

			sgasgroup.setSelection(getIndex(sgasgroup,
					item.getGasGroup(), "74"));
			sgasclass.setSelection(getIndex(sgasclass,
					item.getTClassGas(), "88"));
			mLayMin.setText(item.getTClassDustLow());
			satex.setSelection(getIndex(satex, item.getATEXCat(),"48"));
			mManuf.setText(item.getManufacturer());
			mModel.setText(item.getTypeModel());
			mSerial.setText(item.getSerialNumber());
			mCert.setText(item.getCertificateNumber());
			mCircuit.setText(item.getCircuitReference());
			sip.setSelection(getIndex(sip,
					item.getIP(), "72"));
			// The stored area FK is turned into the area name by getParentIndex before it is
			// selected.
			sparent.setSelection(getParentIndex(sparent,
					Integer.toString(item.getAreaFK())));

			// This fk comes from the item, but the save handler recomputes fk from the parent
			// spinner before saving.
			fk=item.getAreaFK();

			mSpecial.setText(item.getSpecialConditions());


			sdgRequired.setSelection(getIndex(sdgRequired, item.getDustGroupRequired(), "78"));

			mC1.setText(item.getCustomField1());
			mC2.setText(item.getCustomField2());
			// The third custom EditText holds the equipment label marking, not a third custom
			// field.
			mC3.setText(item.getEquipmentLabelMarking());
		} catch (Exception e) {
			ShowError(e.getMessage() + " Passed PK=" + PassedPK);
		}

	}

    /**
     * Builds the item from the widgets' current text and selections; inspection concept and dust
     * low temperature are always empty, and the approval type is fetched for the current fk.
     */
    private EquipmentItem getEquipmentItem() {
        return new EquipmentItem().setPK(pk)
                .setEquipmentReference(mRef.getText().toString())
				.setEquipmentName(mDesc.getText().toString())
                .setProtectionConcept(sconcet.getSelectedItem().toString())
                .setInspectionConcept("")
                .setAmbientTempMin(mAmbMin.getText().toString())
                .setAmbientTempMax(mAmbMax.getText().toString())
                .setEPL(sepl.getSelectedItem().toString())
                .setGasGroup(sgasgroup.getSelectedItem().toString())
                .setTClassGas(sgasclass.getSelectedItem().toString())
                .setTClassDustLow(mLayMin.getText().toString())
                .setATEXCat(satex.getSelectedItem().toString())
                .setApprovalType(
						((Exveritas) getActivity().getApplication()).dbAdapter.getAreaApproval(Integer.toString(fk))
				)
                .setManufacturer(mManuf.getText().toString())
                .setTypeModel(mModel.getText().toString())
                .setSerialNumber(mSerial.getText().toString())
                .setCertificateNumber(mCert.getText().toString())
                .setCircuitReference(mCircuit.getText().toString())
                .setIP(sip.getSelectedItem().toString())
				.setAreaFK(fk)
                .setDustTempLow("")
                .setSpecialConditions(mSpecial.getText().toString())
                .setDustGroupRequired(sdgRequired.getSelectedItem().toString())
                .setCustomField1(mC1.getText().toString())
                .setCustomField2(mC2.getText().toString())
                .setEquipmentLabelMarking(mC3.getText().toString())
                .setUpdated(isUpdate);
    }

	/**
	 * Translates an area PK (as text) into its name with LookUpStringArea, then finds that name
	 * case-insensitively among the spinner entries. Example: PK "5" resolving to "Zone A" returns
	 * the index of "Zone A"; if no entry matches, 0 is returned and the first entry is selected.
	 */
	private int getParentIndex(Spinner spinner, String myString) {
		int index = 0;
		String friendlyName = ((Exveritas) this.getActivity()
				.getApplication()).dbAdapter
				.LookUpStringArea(myString);

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(friendlyName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Maps a stored value to its display text in lookup category fk, then scans the spinner
	 * case-insensitively; the first match wins, and with no match the result is 0, so the first
	 * entry is selected.
	 */
	private int getIndex(Spinner spinner, String myString, String fk) {
		int index = 0;
		String friendlyName = ((Exveritas) this.getActivity()
				.getApplication()).dbAdapter
				.LookUpString(myString, fk);
		String lookupString = friendlyName == "" ? myString : friendlyName;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(lookupString)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns the numeric lookup id of a display value within a category; any failure, including
	 * non-numeric text from LookUpId, prints the stack trace and gives 0.
	 */
	private int getLookupId(String myString, String fk) {
		int lookUpId = 0;
		try {
			String lookUpIdStr = ((Exveritas) this.getActivity()
					.getApplication()).dbAdapter
					.LookUpId(myString, fk);
			lookUpId = Integer.parseInt(lookUpIdStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lookUpId;
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with one toast. For example,
	 * with both the reference and the serial empty, only the missing-reference message appears.
	 */
	private boolean RequiredFieldValidator() {
		boolean validated = true;

		if (mRef.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(), getString(R.string.new_equi_error_no_ref),
					Toast.LENGTH_LONG).show();
		} else if (mAmbMin.getText().toString().equals("") || mAmbMax.getText().toString().equals("") ) {
			validated = false;
			Toast.makeText(getActivity(), getString(R.string.new_equi_error_no_temAmb),
					Toast.LENGTH_LONG).show();
		}
		else if (mManuf.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					getString(R.string.new_equi_error_no_manuf),
					Toast.LENGTH_LONG).show();
		}
		else if (mModel.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					getString(R.string.new_equi_error_no_model),
					Toast.LENGTH_LONG).show();
		}
		else if (mSerial.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					getString(R.string.new_equi_error_no_serial),
					Toast.LENGTH_LONG).show();
		}
		else if (mLayMin.getText().toString().equals("") && isDust) {
			validated = false;
			Toast.makeText(getActivity(),
					getString(R.string.new_equi_error_no_dustignition),
					Toast.LENGTH_LONG).show();
		} else if (mCert.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					"Please insert a Certificate Number", Toast.LENGTH_LONG)
					.show();
		} else if (mCircuit.getText().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					"Please insert a Circuit Reference", Toast.LENGTH_LONG)
					.show();
		} else if (sparent.getSelectedItem().toString().equals("")) {
			validated = false;
			Toast.makeText(getActivity(),
					getString(R.string.new_equi_error_no_parent),
					Toast.LENGTH_LONG).show();
		}

		return validated;
	}

	//Validate that equipment meets area requirements
	private boolean equipmentValueValidator() {
		// Unlike RequiredFieldValidator, every check runs, so one call can show several toasts;
		// the Integer.valueOf calls throw NumberFormatException on empty or non-numeric text, and
		// nothing here catches it.
		boolean validated = true;

		String parentPK = Integer.toString(((Exveritas)getActivity().getApplication())
				.dbAdapter
				.getAreaPK(sparent.getSelectedItem().toString()));

		// Location row of the parent area as a string array; the checks below read numeric fields
		// from it by fixed index.
		String[] data = ((Exveritas) getActivity().getApplication()).dbAdapter.GetSingleLocation(parentPK);

		if (isGas) {
			if (Integer.valueOf(data[18]) < getLookupId(satex.getSelectedItem().toString(), "48")){
				Toast.makeText(getActivity(), "Atex Category is Less than Area Gas Area Classification",
						Toast.LENGTH_LONG).show();
				validated = false;
			}
			if(getLookupId(sgasgroup.getSelectedItem().toString(), "74") < Integer.valueOf(data[11])) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_gas_group_incorrect), Toast.LENGTH_LONG).show();
			}
			if(getLookupId(sgasclass.getSelectedItem().toString(), "88") < Integer.valueOf(data[12])) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_temp_classification_incorrect), Toast.LENGTH_LONG).show();
			}
		}

		if(isDust) {
			if (Integer.valueOf(data[18]) > getLookupId(sdgRequired.getSelectedItem().toString(), "78")) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_dust_group_not_sufficient), Toast.LENGTH_LONG).show();

			}

			if(Integer.valueOf(mLayMin.getText().toString()) > Integer.valueOf(data[17])) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_equipment_ignition_temp_more), Toast.LENGTH_LONG).show();
			}
		}

		// The ambient temperature and IP checks are skipped when field 21 of the area row equals
		// "None", ignoring case.
		if(!data[21].equalsIgnoreCase("None")) {
			if (Integer.valueOf(mAmbMin.getText().toString()) > Integer.valueOf(data[13])) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_ambient_min), Toast.LENGTH_LONG).show();
			}
			if (Integer.valueOf(mAmbMax.getText().toString()) < Integer.valueOf(data[14])) {
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_ambient_max), Toast.LENGTH_LONG).show();
			}

			if (getLookupId(sip.getSelectedItem().toString(), "72") < Integer.valueOf(data[7])){
				validated = false;
				Toast.makeText(getActivity(), getString(R.string.error_equipment_ip_rating), Toast.LENGTH_LONG).show();
			}
		}
		return validated;
	}

	/**
	 * Rebuilds the EPL spinner so that it offers only the levels that fit the current area type,
	 * then reselects the EPL stored for the equipment with key PassedPK.
	 */
	protected void checkEPLSpinners()
	{

		// The adapter is built over the shared seplValues list before that list is refilled, so it
		// shows the refilled entries.
		ArrayAdapter<String> seplAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					seplValues);
		EquipmentItem item = ((Exveritas) getActivity().getApplication()).dbAdapter
				.GetSingleEquipment(PassedPK);
		seplValues.clear();
		seplValues.add("N/A");
		// Every case starts from "N/A". Gas and dust adds all six levels, gas alone adds Ga to Gc,
		// and the final branch covers every case with gas off, so an area of type "None" also gets
		// N/A, Da, Db, Dc.
		if(isGas && isDust)
		{
			seplValues.add("Ga");
			seplValues.add("Gb");
			seplValues.add("Gc");
			seplValues.add("Da");
			seplValues.add("Db");
			seplValues.add("Dc");

		}
		else if(isGas && !isDust)
		{
			seplValues.add("Ga");
			seplValues.add("Gb");
			seplValues.add("Gc");

		}
		else {
			seplValues.add("Da");
			seplValues.add("Db");
			seplValues.add("Dc");

		}

		seplAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sepl.setAdapter(seplAdapter);
		// The stored EPL is looked up under category key "71" and matched against the rebuilt
		// list; with no match getIndex returns 0, which selects "N/A".
		sepl.setSelection(getIndex(sepl, item.getEPL(), "71"));

	}

	/**
	 * Binds the text fields, applies their default values and loads the captions for the two
	 * custom fields.
	 */
	private void setEditText(View myFragmentView) {
		mRef = (EditText) myFragmentView
				.findViewById(R.id.newequiReferenceEditText);
        // The reference is prefilled only when the activity's intent has an extras bundle
        // containing "ref"; otherwise it stays empty.
        if(getActivity().getIntent() != null
			&& getActivity().getIntent().getExtras() != null
            && getActivity().getIntent()
			.getExtras()
			.containsKey("ref")) {
            mRef.setText(getActivity()
					.getIntent()
				.getExtras()
            		.getString("ref"));
        }
		mManuf = (EditText) myFragmentView
				.findViewById(R.id.newequiManufacturerEditText);
		mModel = (EditText) myFragmentView
				.findViewById(R.id.newequiTypeEditText);
		mSerial = (EditText) myFragmentView
				.findViewById(R.id.newequiSerialEditText);
		mCert = (EditText) myFragmentView
				.findViewById(R.id.newequiCertEditText);
		mCircuit = (EditText) myFragmentView
				.findViewById(R.id.newequiCircuitEditText);
		mAmbMin = (EditText) myFragmentView
				.findViewById(R.id.newequiambientminEditText);
		// The ambient fields start from default string resources, so the ambient check in
		// RequiredFieldValidator passes unless the user clears them.
		mAmbMin.setText(getString(R.string.new_area_default_min));
		mAmbMax = (EditText) myFragmentView
				.findViewById(R.id.newequiambientmaxEditText);
		mAmbMax.setText(getString(R.string.new_area_default_max));
		mLayMin = (EditText) myFragmentView
				.findViewById(R.id.newequiDustIgnitionminEditText);
		mSpecial = (EditText) myFragmentView.findViewById(R.id.newequiSpecial);

		mC1 = (EditText) myFragmentView.findViewById(R.id.newequiC1);
		mC2 = (EditText) myFragmentView.findViewById(R.id.newequiC2);
		mC3 = (EditText) myFragmentView.findViewById(R.id.newequiLabelMarkText);
		TextView mC1Text = (TextView) myFragmentView
				.findViewById(R.id.newequiTextC1);
		// The custom field captions come from the database rather than from layout text.
		mC1Text.setText(((Exveritas) getActivity().getApplication()).dbAdapter
				.getEquipmentC1());
		TextView mC2Text = (TextView) myFragmentView
				.findViewById(R.id.newequiTextC2);
		mC2Text.setText(((Exveritas) getActivity().getApplication()).dbAdapter
				.getEquipmentC2());


	}

	/**
	 * Reads the area's material type and approval scheme by area PK and adjusts the form to match.
	 * A material value other than the four listed leaves isGas and isDust as they were.
	 */
	private void Validation(String area) {
		String material = ((Exveritas) this.getActivity().getApplication()).dbAdapter.getAreaGasDustAll(area);

		Log.d(TAG, "Validation material= " + material);
		if (material.equals("Gas")) {
			isGas = true;
			isDust = false;
		} else if (material.equals("Dust")) {
			Log.d(TAG, "dust");
			isDust = true;
			isGas = false;
		} else if (material.equals("Gas and Dust")) {
			isGas = true;
			isDust = true;
		} else if (material.equals("None")) {
			isGas = false;
			isDust = false;
		}
		// Runs after the flags are set, because the EPL list it builds depends on them.
		checkEPLSpinners();
		Log.d("Spinner TEST", "EPL Spinner Checks");
		String dustarea = ((Exveritas) this.getActivity().getApplication()).dbAdapter.getAreaApproval(area);

		Log.d(TAG, "Validation dustarea= " + dustarea + " area pk " + area);
		// Under ATEX the EPL spinner is locked to entry 0, which checkEPLSpinners always makes
		// "N/A"; under IEC the ATEX spinner is disabled; any other scheme leaves both enabled.
		if (dustarea.equals("ATEX")) {
			Log.d(TAG, "ATEX");
			sepl.setEnabled(false);
			sepl.setSelection(0);
			satex.setEnabled(true);
		} else if (dustarea.equals("IEC")) {
			Log.d(TAG, "IEC");
			sepl.setEnabled(true);
			satex.setEnabled(false);
		} else {
			sepl.setEnabled(true);
			satex.setEnabled(true);
		}
		if (material != "0") {
			// Applies the gas/dust flags to the dependent inputs.
			DisableRequired();
		}
	}

	// Enables or disables the gas and dust inputs for the current area type
	private void DisableRequired()
	{
		if (!isGas) {
			Log.d(TAG, "!gas");
			sgasgroup.setEnabled(false);
			sgasclass.setEnabled(false);
		} else {
			sgasgroup.setEnabled(true);
			sgasclass.setEnabled(true);
		}
		if (!isDust) {
			mLayMin.setEnabled(false);
			// The border drawable is swapped along with the enabled state, so a disabled dust
			// field also looks disabled.
			mLayMin.setBackgroundResource(R.drawable.edittextborder_disabled);
			sdgRequired.setEnabled(false);
		} else {
			mLayMin.setEnabled(true);
			mLayMin.setBackgroundResource(R.drawable.edittextborder);
			sdgRequired.setEnabled(true);
		}

	}

	/**
	 * Returns null when the pictures directory is missing and cannot be created. The name is the
	 * passed PK followed by a random number from 0 to 99998, for example "12" and 345 give
	 * "12345.jpg".
	 */
	private File getOutputMediaFile (){
		File mediaStorageDir = getActivity().getExternalFilesDir(
				Environment.DIRECTORY_PICTURES);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		Random r = new Random();
		String filename = PassedPK + r.nextInt(99999) + ".jpg";
		return new File(mediaStorageDir.getPath() + File.separator
				+ filename);
	}

	/**
	 * The int parameter shadows the PassedPK field: the new file's name is built from the field,
	 * while the attachment record uses the parameter.
	 */
	private void storeImage(Bitmap image,int PassedPK) {

		if (image == null) {
			return;
		}

		if (mCurrentPhotoPath == null) {
			mCurrentPhotoPath = getOutputMediaFile().getAbsolutePath();
		}

		File pictureFile = new File(mCurrentPhotoPath);

		try {
			// The old file is deleted before the JPEG (quality 85) is written to the same path.
			pictureFile.delete();

			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();

			// The extension is everything from the last dot, for example ".jpg" for the generated
			// names.
			String extension=mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("."));
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String strDate = sdf.format(c.getTime());
			int sys=0;
			attach_types = ((Exveritas) getActivity().getApplication()).dbAdapter
					.getAttachtype();
			// The attachment type id comes from the first row named "Equipment Image"; if no row
			// matches or the list is null, it stays 0.
			if (attach_types != null) {
				boolean _found = false;
				for(int j=0;!_found && j<attach_types.size();j++) {
					if (attach_types.get(j)[1] != null
							&& attach_types.get(j)[1].equals("Equipment Image")) {
						sys= Integer.parseInt(attach_types.get(j)[0]);
						_found = true;
					}
				}
			}
			((Exveritas) getActivity().getApplication()).dbAdapter
					.insertAttachments(0,"item", mCurrentPhotoPath, strDate, PassedPK, extension, sys,1);

		} catch (FileNotFoundException e) {
			// A failed write is only logged; since the attachment insert comes after the write in
			// the try block, no attachment record is added in that case.
			Log.d(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}

	}

	/**
	 * Asks the database for the image path stored for PassedPK and decodes it into the cached
	 * bitmap.
	 */
	protected void LoadImage(){
		String imagePath = ((Exveritas) getActivity().getApplication()).dbAdapter
				.GetEquipmentImage(PassedPK);
		File imagedata = new File(imagePath);
		// The bitmap is replaced only when the file exists, so a missing file keeps the previous
		// bitmap.
		if (imagedata.exists())
			image = BitmapFactory.decodeFile(imagedata.getAbsolutePath());
	}
}
