/*
 * Edits one equipment lookup record and saves it through the application's database adapter. When
 * the launching intent carries a pk extra, onCreate loads that record and copies its fields into
 * nine text boxes. Without the extra, or when the lookup returns null, the boxes stay as laid out.
 * Save either updates the loaded record or builds a new one from the boxes, then calls
 * insertEquipmentLookUps and closes the screen; Close leaves without saving. setEditText must run
 * before populateFields and the save handler, because both read the text box fields.
 */
package com.norverix.exveritas;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.models.EquipmentLookup;

public class Screen_equipment_data extends iexmenu {
	// xml
	private Button close;
	private Button save;
	/**
	 * Null until a record is loaded; the save handler uses null to choose between updating and
	 * creating.
	 */
	private EquipmentLookup currentLookup;

	/**
	 * One box per lookup attribute, all bound by setEditText.
	 */
	private EditText mMan;
	private EditText mModel;
	private EditText mATEX;
	private EditText mCert;
	private EditText mEX;
	private EditText mGasG;
	private EditText mTempClass;
	private EditText mIP;
	private EditText mIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_equipment_data);
		setEditText();
		save = (Button) findViewById(R.id.equipmentDataSave);
		close = (Button) findViewById(R.id.equipmentDataClose);

		// -1 is the default when the extra is absent, and it means there is no record to load.
		int passedPK = getIntent().getIntExtra("pk", -1);

		// Look up based on our passed pk. May be null
		if (passedPK != -1) {
			currentLookup = ((Exveritas) getApplication()).dbAdapter.getELSingle(passedPK);
			// populateFields does nothing if the lookup came back null, so the screen then acts as
			// a new entry and save takes the create path.
			populateFields();
		}

		save.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// For each of our edittexts-- if the equipment lookup is not
				// null-- then check each corresponding value before, if there
				// is
				// a change we'll set it. If not, ignore on save we'll call the
				// check and update.
				if (currentLookup != null) {
					// An empty box never clears a stored value: with a stored manufacturer "M1",
					// an empty box keeps "M1" and a box holding "M2" replaces it. Equal text is
					// left alone. The same rule applies to every field below.
					if (mMan != null && !mMan.getText().toString().equals("")) {
						if (currentLookup.getManufacturer() == null
								|| !currentLookup.getManufacturer().equals(mMan.getText().toString()))
							currentLookup.setManufacturer(mMan.getText().toString());
					}
					if (mModel != null && !mModel.getText().toString().equals("")) {
						if (currentLookup.getModel() == null
								|| !currentLookup.getModel().equals(mModel.getText().toString()))
							currentLookup.setModel(mModel.getText().toString());
					}
					if (mATEX != null && !mATEX.getText().toString().equals("")) {
						if (currentLookup.getAtex() == null
								|| !currentLookup.getAtex().equals(mATEX.getText().toString()))
							currentLookup.setAtex(mATEX.getText().toString());
					}
					if (mCert != null && !mCert.getText().toString().equals("")) {
						if (currentLookup.getCertNumber() == null
								|| !currentLookup.getCertNumber().equals(mCert.getText().toString()))
							currentLookup.setCertNumber(mCert.getText().toString());
					}
					if (mEX != null && !mEX.getText().toString().equals("")) {
						if (currentLookup.getExClass() == null
								|| !currentLookup.getExClass().equals(mEX.getText().toString()))
							currentLookup.setExClass(mEX.getText().toString());
					}
					if (mGasG != null && !mGasG.getText().toString().equals("")) {
						if (currentLookup.getGasGroup() == null
								|| !currentLookup.getGasGroup().equals(mGasG.getText().toString()))
							currentLookup.setGasGroup(mGasG.getText().toString());
					}
					if (mTempClass != null && !mTempClass.getText().toString().equals("")) {
						if (currentLookup.getTempClass() == null
								|| !currentLookup.getTempClass().equals(mTempClass.getText().toString()))
							currentLookup.setTempClass(mTempClass.getText().toString());
					}
					if (mIP != null && !mIP.getText().toString().equals("")) {
						if (currentLookup.getIPRating() == null
								|| !currentLookup.getIPRating().equals(mIP.getText().toString()))
							currentLookup.setIPRating(mIP.getText().toString());
					}
					if (mIST != null && !mIST.getText().toString().equals("")) {
						if (currentLookup.getIST() == null
								|| !currentLookup.getIST().equals(mIST.getText().toString()))
							currentLookup.setIST(mIST.getText().toString());
					}
					((Exveritas) getApplication()).dbAdapter.insertEquipmentLookUps(currentLookup, true);
				} else {
					// A new record gets pk -1 and takes every box as it is, so empty boxes are set
					// as empty strings rather than skipped.
					currentLookup = new EquipmentLookup().setPK(-1).setManufacturer(mMan.getText().toString())
							.setModel(mModel.getText().toString()).setAtex(mATEX.getText().toString())
							.setCertNumber(mCert.getText().toString()).setExClass(mEX.getText().toString())
							.setTempClass(mTempClass.getText().toString()).setGasGroup(mGasG.getText().toString())
							.setIPRating(mIP.getText().toString()).setIST(mIST.getText().toString());
					if (currentLookup != null)
						((Exveritas) getApplication()).dbAdapter.insertEquipmentLookUps(currentLookup, true);
				}
				// Both save paths close the screen after calling the database adapter.
				finish();
			}
		});
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Binds the nine fields to their layout views; populateFields and the save handler read them
	 * directly.
	 */
	private void setEditText() {
		mMan = (EditText) findViewById(R.id.equipmentDataEditManufacturer);
		mModel = (EditText) findViewById(R.id.equipmentDataEditModel);
		mATEX = (EditText) findViewById(R.id.equipmentDataEditATEX);
		mCert = (EditText) findViewById(R.id.equipmentDataEditCert);
		mEX = (EditText) findViewById(R.id.equipmentDataEditExClass);
		mGasG = (EditText) findViewById(R.id.equipmentDataEditGasG);
		mTempClass = (EditText) findViewById(R.id.equipmentDataEditTempClass);
		mIP = (EditText) findViewById(R.id.equipmentDataEditIP);
		mIST = (EditText) findViewById(R.id.equipmentDataEditIST);
	}

	private void populateFields() {
		// Each setText replaces the layout's initial text with the record's value.
		if (currentLookup != null) {
			mMan.setText(currentLookup.getManufacturer());
			mModel.setText(currentLookup.getModel());
			mATEX.setText(currentLookup.getAtex());
			mCert.setText(currentLookup.getCertNumber());
			mEX.setText(currentLookup.getExClass());
			mGasG.setText(currentLookup.getGasGroup());
			mTempClass.setText(currentLookup.getTempClass());
			mIP.setText(currentLookup.getIPRating());
			mIST.setText(currentLookup.getIST());
		}
	}

}
