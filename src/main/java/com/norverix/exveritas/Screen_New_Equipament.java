/*
 * Lets the user create or edit one equipment record. The form's text fields and lookup spinners
 * are filled from the application's DBAdapter. When a "pk" extra is passed, the stored record is
 * loaded into them and saving writes it back as an update. Picking a parent area reads that area's
 * gas/dust type and approval scheme, which sets the isGas and isDust flags, rebuilds the EPL
 * choices and enables or disables the gas, dust, EPL and ATEX inputs. A camera photo goes into an
 * app-owned file; on save the bitmap is rewritten there and registered as an attachment before the
 * equipment row is inserted, and save-and-inspect then also opens the inspection screen for the
 * same equipment.
 */
package com.norverix.exveritas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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

/**
 * The fields hold the views, the area key and the photo state that the click handlers share, so
 * onCreate has to bind every view before any handler can run.
 */
public class Screen_New_Equipament extends iexmenu {

	/**
	 * Key of the equipment being edited, read from the "pk" extra. Null means a new record, and
	 * that decides the save path, whether a photo is required and which buttons are shown.
	 */
	protected String PassedPK;
	/**
	 * Key written with the record: a fresh key from getNewPkEquipment on a new save, or PassedPK
	 * parsed to int by Populate when editing.
	 */
	private int pk;
	
	private EditText mRef;
	private EditText mManuf;
	private EditText mModel;
	private EditText mSerial;
	private EditText mCert;
	private EditText mC1;
	private EditText mC2;	
	private EditText mC3;
	private EditText mCircuit;
	private EditText mAmbMin;
	private EditText mAmbMax;
	private EditText mLayMin;
	private EditText mDesc;
	private EditText mSpecial;
	
	private Spinner	 sparent;
	private Spinner	 sconcet;
	private Spinner	 sepl;
	private Spinner	 satex;
	private Spinner	 sgasgroup;
	private Spinner	 sgasclass;
	private Spinner	 sip;
	private Spinner sdgRequired;
	
	private Button save;
	private Button saveandinspect;
	private Button showPicture;
	private Button files;
	
	/**
	 * Both flags start true, so every gas and dust input is enabled and checked until Validation
	 * reads the selected area's material type.
	 */
	private boolean isDust = true;
	private boolean isGas = true;
	/**
	 * Copied into the saved item as its updated flag; Populate sets it once an existing record is
	 * loaded.
	 */
	private boolean isUpdate = false;

	/**
	 * Parent area key. The root selection keeps it at 0, and both save handlers recompute it just
	 * before the record is built.
	 */
	private int fk;

	/**
	 * Backing list for the EPL spinner adapter; checkEPLSpinners clears and refills it in place,
	 * and the adapter built over it then shows the new entries.
	 */
	ArrayList<String> seplValues = new ArrayList<String>();
	
	/*
	 * Permissions given for calling the device camera
	 */
	private static final int PERMISSION_CAMERA = 1;
	/**
	 * Request codes that tell the camera result apart from the permission result in their
	 * callbacks.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int CAMERA_PERMISSION_REQUEST = 1878;

	/**
	 * Bitmap image of the picture taken by the device camera.
	 */
	private Bitmap image = null;
	
	/**
	 * Attachment types from the database, each an array whose index 0 is read as the id and index
	 * 1 as the label by storeImage.
	 */
	private ArrayList<String[]> attach_types;

	/**
	 * Absolute path of the file the camera writes to. It is set before the camera starts and kept
	 * across recreation by onSaveInstanceState.
	 */
	private String mCurrentPhotoPath;

	/**
	 * The tag is DBAdapter's class name, so log lines from this screen appear under that tag.
	 */
	private static final String TAG = DBAdapter.class.getSimpleName();	// Tag for logs
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The EPL list is filled before the spinners are built; its first entry, N/A, is the one
		// Validation selects when the area's approval is ATEX.
		seplValues.add("N/A");
		seplValues.add("Ga");
		seplValues.add("Gb");
		seplValues.add("Gc");
		seplValues.add("Da");
		seplValues.add("Db");
		seplValues.add("Dc");
		isUpdate = false;
	    super.onCreate(savedInstanceState);
		// A screen rebuilt while the camera was in front gets the photo's path back.
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("photoPath");
	    // The layout has to be set before setEditText and LoadSpinners look up their views, or
	    // every findViewById would return null.
	    setContentView(R.layout.activity_screen__new__equipament);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // A "pk" extra means edit mode, and the stored image is loaded into image, which the save
	    // handlers later pass to storeImage.
	    PassedPK = getIntent().getStringExtra("pk");
		if(PassedPK != null) {

			LoadImage();
		}

	    //************************************ Load text Boxes *** Start ***			
	    setEditText() ;

	    
	    //************************************ Load th Spinners and Bottons  Start ***	 
	    
		LoadSpinners();
		
		// Each area choice maps the shown area name to its key and re-runs Validation, which
		// resets the gas/dust flags and the enabled inputs. This includes the first selection the
		// spinner reports once it is laid out.
		sparent.setOnItemSelectedListener(new OnItemSelectedListener () {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selecedItemView, int position, long id) {
				Log.d(TAG,"onItemSelected ");
				Validation(Integer.toString(((Exveritas) getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString())));
			}

	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }
	        });
		
		//************************************ Finish ***									
		
		
		//************************************ Save and SaveInspect Buttons *** Start ***			
		
	    save = (Button)findViewById(R.id.newEquipamentSave);
	    // Order matters here: the image is stored first, then fk is set, because getEquipmentItem
	    // reads fk to look up the area's approval type. For a new record pk comes from
	    // getNewPkEquipment; when editing, Populate has already set pk, and PassedPK is the image
	    // owner's key.
	    save.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
	    		   if(RequiredFieldValidator() == true){
	    			   if (isUpdate == false) {
	    				   pk = ((Exveritas) getApplication()).dbAdapter.getNewPkEquipment();
	    				   storeImage(image, pk);
					   } else {
	    				   storeImage(image, Integer.parseInt(PassedPK));
					   }
					   fk = 0;
	    	    	   // The root area keeps fk at 0; any other area name is mapped to its key by
	    	    	   // getAreaPK.
	    	    	   if (!sparent.getSelectedItem().toString().equals(getString(R.string.sub_area_root))){
	    	    		   fk = ((Exveritas) getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString());
	    	    	   }
	    	    	   EquipmentItem item = getEquipmentItem();
	    	    	   ((Exveritas) getApplication()).dbAdapter.InsertEquipmentFromForm(item);
	    	    	   finish();
	    	       }
	       }
	    });
	    
	    saveandinspect = (Button)findViewById(R.id.newEquipamentSaveInspect);
	    // Follows the same save path as the plain save button, then opens the inspection screen
	    // with the saved equipment's key, area key, reference and protection concept.
	    saveandinspect.setOnClickListener(new OnClickListener() {
		       public void onClick(View v) {
		    	    if(RequiredFieldValidator() == true){
				    	   // Here isUpdate is set directly from PassedPK, so the item built below
				    	   // carries the right mode even without Populate.
				    	   if (PassedPK == null){
				    		   isUpdate = false;
				    		   pk = ((Exveritas) getApplication()).dbAdapter.getNewPkEquipment();
							   storeImage(image, pk);
				    	   } else {
				    		   isUpdate = true;
				    		   storeImage(image, Integer.parseInt(PassedPK));
						   }
						   fk = 0;
					   	   if (!sparent.getSelectedItem().toString().equals(getString(R.string.sub_area_root))){
					    		  fk = ((Exveritas) getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString());
					    	   }

					    	   ((Exveritas) getApplication()).dbAdapter.InsertEquipmentFromForm(getEquipmentItem());
					    	   Intent activityChangeIntent2 = new Intent(Screen_New_Equipament.this, Screen_New_Inspection.class);
					    	   activityChangeIntent2.putExtra("PKEquipment", String.valueOf(pk));
					    	   activityChangeIntent2.putExtra("FKEquipment", String.valueOf(fk));
					    	   activityChangeIntent2.putExtra("ReferenceEquipment", mRef.getText().toString());
					    	   activityChangeIntent2.putExtra("ConceptEquipment", sconcet.getSelectedItem().toString());
					    	   // finish removes this form, so going back from the inspection
					    	   // screen does not return to it.
					    	   startActivity(activityChangeIntent2);
					    	   finish();
				    	   }
		       }
		    });	
		
	    //************************************ Finish ***										   

	    //************************************* Listener to show picture ***
	    showPicture = (Button)findViewById(R.id.ViewImage);
	    // Opens PicturePreview for the stored equipment key; the button is hidden for a new
	    // record, which has no key yet.
	    showPicture.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {

			   Intent activityChangeIntent2 = new Intent(Screen_New_Equipament.this, PicturePreview.class);
			   activityChangeIntent2.putExtra("PKEquipment", PassedPK);
			   activityChangeIntent2.putExtra("IsItem", "true");
	    	   startActivity(activityChangeIntent2);	        
	       }
	    });	
	    //************************************* Finish ***


		Button photoButton = (Button)findViewById(R.id.button1);
		RelativeLayout rvBottom = findViewById(R.id.rvBottom);

		if (PassedPK != null){
			rvBottom.setVisibility(View.GONE);
		}
		// The camera only starts once permission is held; see checkCameraPermission.
		photoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkCameraPermission();

			}

		});
		// The preview button is shown by default and hidden again below when there is no record to
		// preview.
		showPicture.setVisibility(View.VISIBLE);

		files = (Button) findViewById(R.id.newEquipmentFiles);
		// Opens the file list with sKey "item"; the "pk" extra is added only when editing, so a
		// new record's list gets no key.
		files.setOnClickListener(new OnClickListener() {

							public void onClick(View view) {

								Intent i = new Intent(Screen_New_Equipament.this, Screen_list_files.class);
								if (PassedPK != null) {
									i.putExtra("pk", PassedPK);
								}
								i.putExtra("sKey", "item");
								startActivity(i);
							}
						});

		// Populate has to run after LoadSpinners, because it picks entries by searching the
		// spinners' adapters.
		if (PassedPK != null) {
			EquipmentItem item = ((Exveritas) getApplication()).dbAdapter.GetSingleEquipment(PassedPK);
			Populate(item);
		} else {
			showPicture.setVisibility(View.INVISIBLE);

		}	    
	}
	
	
	/**
	 * Keeps the photo path, so onCreate can restore it if the activity is recreated while the
	 * camera app is in front; onActivityResult decodes from this path.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", mCurrentPhotoPath);
	}

    /**
     * Long toast on the application context, used to report Populate failures.
     */
    private void ShowError(String err) {
    	Toast.makeText(getApplicationContext(),  err, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
    	super.onResume();
		// Runs on every return to this screen. When a stored equipment image file exists, image is
		// reloaded from it, unless a photo was taken here, which is kept.
		PassedPK = getIntent().getStringExtra("pk");
		if(PassedPK != null && mCurrentPhotoPath == null) {

			LoadImage();
		}
    }
	
	/**
	 * Builds each spinner's adapter from a lookup list chosen by a group id string; the EPL
	 * spinner uses seplValues and the parent spinner uses area names. mDesc is also bound here
	 * rather than in setEditText.
	 */
	private void LoadSpinners() {
	//************************************ Load spinners Start ***  
		
		sparent = ((Spinner) findViewById(R.id.newequiParentspinner));
		mDesc = (EditText) findViewById(R.id.newequiDescriptionSpinner);
        sconcet = (Spinner) findViewById(R.id.newequiProtectionSpinner);
        sepl = (Spinner) findViewById(R.id.newequiEPLSpinner);
        satex = (Spinner) findViewById(R.id.newequiATEXSpinner);
        sgasgroup = (Spinner) findViewById(R.id.newequiGasGSpinner);
        sgasclass = (Spinner) findViewById(R.id.newequiTSpinner);
        sip = (Spinner) findViewById(R.id.newequiIPSpinner);
        sdgRequired = (Spinner) findViewById(R.id.newequiDustGroupRequiredSpinner);

        //Concept array of protection and complete database
        ArrayAdapter<String> adapterconcetc = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("62"));
        adapterconcetc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sconcet.setAdapter(adapterconcetc);
        
        //Equipamento protection level array
        ArrayAdapter<String> adapterepl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seplValues);
        adapterepl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sepl.setAdapter(adapterepl);
        
        //Atex Category array and complete database
        ArrayAdapter<String> adaptereatex = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("48"));
        adaptereatex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        satex.setAdapter(adaptereatex);
        
        //Gas Group array and complete database
        ArrayAdapter<String> adaptergasgroupl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("74"));
        adaptergasgroupl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sgasgroup.setAdapter(adaptergasgroupl);
        
        //Temperature classification array and complete database
        ArrayAdapter<String> adaptergasclass = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("88"));
        adaptergasclass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sgasclass.setAdapter(adaptergasclass);
        
        //Ingress protection array and complete database
        ArrayAdapter<String> adapterip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("72"));
        adapterip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sip.setAdapter(adapterip);

        //Required Dust Zone Required array and complete database
        ArrayAdapter<String> adapterRequired = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("78"));
        adapterRequired.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sdgRequired.setAdapter(adapterRequired);

        //Parent array and complete database
        ArrayAdapter<String> adapterparent = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getAreas(""));
        adapterparent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sparent.setAdapter(adapterparent);
	}
	
	/**
	 * Fills the form from a loaded record and switches to update mode. Spinner values are matched
	 * by their text through getIndex and getParentIndex, which fall back to the first entry when
	 * nothing matches. Any exception stops filling at that field and is shown as a toast with the
	 * key.
	 */
	private void Populate (EquipmentItem item)
	{				
		//Try to use the item details to populate the form
		try
		{			
				isUpdate = true;
                this.setTitle("Edit Equipment");
				// pk must be set here, because both save handlers write the record under this key
				// when editing.
				pk = Integer.parseInt(PassedPK);
				
				mRef.setText(item.getEquipmentReference());
				mDesc.setText(item.getEquipmentName());
				sconcet.setSelection(getIndex(sconcet, item.getProtectionConcept(), "62"));
				sepl.setSelection(((ArrayAdapter) sepl.getAdapter()).getPosition(item.getEPL()));
				mAmbMin.setText(item.getAmbientTempMin());
				mAmbMax.setText(item.getAmbientTempMax());
				sgasgroup.setSelection(getIndex(sgasgroup, item.getGasGroup(), "74"));
				sgasclass.setSelection(getIndex(sgasclass, item.getTClassGas(), "88"));
				mLayMin.setText(item.getTClassDustLow());
				satex.setSelection(getIndex(satex, item.getATEXCat(), "48"));
				mManuf.setText(item.getManufacturer());
				mModel.setText(item.getTypeModel());
				mSerial.setText(item.getSerialNumber());
				mCert.setText(item.getCertificateNumber());
				mCircuit.setText(item.getCircuitReference());
				sip.setSelection(getIndex(sip, item.getIP(), "72"));
				// The area is selected by its display name, found from the stored key by
				// getParentIndex, while fk keeps the numeric key itself.
				sparent.setSelection(getParentIndex(sparent, Integer.toString(item.getAreaFK())));
				fk = item.getAreaFK();
				mSpecial.setText(item.getSpecialConditions());
				sdgRequired.setSelection(getIndex(sdgRequired, item.getDustGroupRequired(), "78"));
				mC1.setText(item.getCustomField1());
				mC2.setText(item.getCustomField2());
				mC3.setText(item.getEquipmentLabelMarking());
				
		}catch (Exception e){
			ShowError(e.getMessage().toString() + " Passed PK="+PassedPK);
		}
	}
	
	/**
	 * Builds the record from the form as it stands: text fields as typed and spinners as their
	 * shown text. It reads pk, fk and isUpdate, so callers set those first, and the approval type
	 * is looked up from fk at the moment of the call.
	 */
	private EquipmentItem getEquipmentItem() {
		return new EquipmentItem()
				.setPK(pk)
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
				.setApprovalType(((Exveritas) getApplication()).dbAdapter.getAreaApproval(Integer.toString(fk)))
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
	 * Looks up the area name for the given area key, then returns the first spinner position whose
	 * text matches it ignoring case. Returns 0 when nothing matches, so an unknown area selects
	 * the first entry.
	 */
	private int getParentIndex(Spinner spinner, String myString)
	{
		int index = 0;
		String friendlyName = ((Exveritas) getApplication()).dbAdapter.LookUpStringArea(myString);
		
	    for (int i=0;i<spinner.getCount();i++){
	        if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(friendlyName)){
	            index = i;
	            break;
	        }
	    }
	    return index;
	}

	/**
	 * Translates a stored value into display text with LookUpString for the given lookup group,
	 * using the value itself when the lookup returns an empty string. It then returns the first
	 * position whose text matches ignoring case, or 0 when none does. For example, a value whose
	 * lookup text is "X" selects the position showing "x" or "X".
	 */
	private int getIndex(Spinner spinner, String myString, String fk)
	{
		int index = 0;
		String friendlyName = ((Exveritas) getApplication()).dbAdapter.LookUpString(myString,fk);
		String lookupString;
		if (friendlyName == ""){
			lookupString = myString;
		} else {
			lookupString = friendlyName;
		}
		
	    for (int i=0;i<spinner.getCount();i++){
	        if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(lookupString)){
	            index = i;
	            break;
	        }
	    }
	    return index;
	}	
	
	/**
	 * Parses the lookup id for a value within a group; any failure, such as a non-numeric id, is
	 * printed and gives 0.
	 */
	private int getLookupId(String myString, String fk){
		int lookUpId = 0;
		try{
	    	String lookUpIdStr = ((Exveritas) getApplication()).dbAdapter.LookUpId(myString,fk);
	    	lookUpId = Integer.parseInt(lookUpIdStr);
	    }catch (Exception e){
	    	e.printStackTrace();
	    }
	    return lookUpId;
	}
	/**
	 * Checks required inputs in a fixed order and stops at the first missing one, so each tap
	 * shows only one toast. Empty means a zero-length string, so whitespace counts as filled. The
	 * dust ignition field is required only while isDust is true.
	 */
	private boolean RequiredFieldValidator () {
		boolean validator = true;
		if(mRef.getText().toString().equals("")){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_ref), Toast.LENGTH_LONG).show();
		}else if(mAmbMin.getText().toString().equals("") || mAmbMax.getText().toString().equals("")){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_temAmb), Toast.LENGTH_LONG).show();
		}else if(mManuf.getText().toString().equals("")){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_manuf), Toast.LENGTH_LONG).show();
		}else if(mModel.getText().toString().equals("")){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_model), Toast.LENGTH_LONG).show();
		}else if(mSerial.getText().toString().equals("")){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_serial), Toast.LENGTH_LONG).show();
		}else if(mLayMin.getText().toString().equals("") && isDust == true){
			validator = false;
			Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_dustignition), Toast.LENGTH_LONG).show();
		}else if (mCert.getText().toString().equals("")) {
    		validator = false;
    		Toast.makeText(getBaseContext(), "Please insert a Certificate Number", Toast.LENGTH_LONG).show();
    	}else if (mCircuit.getText().toString().equals("")) {
    		validator = false;
    		Toast.makeText(getBaseContext(), "Please insert a Circuit Reference", Toast.LENGTH_LONG).show();
    	}else if (sparent.getSelectedItem().toString().equals("")) {
    		validator = false;
    		Toast.makeText(getBaseContext(), getString(R.string.new_equi_error_no_parent), Toast.LENGTH_LONG).show();
    	}else if (image == null && PassedPK == null) {
    		validator = false;
    		Toast.makeText(getBaseContext(), "Please Upload Image", Toast.LENGTH_LONG).show();
    	}
		return validator;
	}

	private boolean equipmentValueValidator() {
		boolean validator = true;

		String parentPK = Integer.toString((((Exveritas) getApplication()).dbAdapter.getAreaPK(sparent.getSelectedItem().toString())));
		String[] data = ((Exveritas) getApplication()).dbAdapter.GetSingleLocation(parentPK);

		if (isGas) {
			if (Integer.valueOf(data[18]) < getLookupId(satex.getSelectedItem().toString(), "48"))
			{
				Toast.makeText(getBaseContext(), "Atex Category is Less than Area Gas Area Classification", Toast.LENGTH_LONG).show();
				validator = false;
			}

			if (getLookupId(sgasgroup.getSelectedItem().toString(), "74") < Integer.valueOf(data[11]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_gas_group_incorrect), Toast.LENGTH_LONG).show();
			}

			if (getLookupId(sgasclass.getSelectedItem().toString(), "88") < Integer.valueOf(data[12]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_temp_classification_incorrect), Toast.LENGTH_LONG).show();
			}
		}

		if (isDust) {

			if (Integer.valueOf(data[18]) > getLookupId(sdgRequired.getSelectedItem().toString(), "78"))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_dust_group_not_sufficient), Toast.LENGTH_LONG).show();
			}
			if (Integer.valueOf(mLayMin.getText().toString()) > Integer.valueOf(data[17]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_equipment_ignition_temp_more), Toast.LENGTH_LONG).show();
			}
		}

		if (!data[21].equalsIgnoreCase("None")) {
			if (Integer.valueOf(mAmbMin.getText().toString()) > Integer.valueOf(data[13]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_ambient_min), Toast.LENGTH_LONG).show();
			}

			if (Integer.valueOf(mAmbMax.getText().toString()) < Integer.valueOf(data[14]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_ambient_max), Toast.LENGTH_LONG).show();
			}

			if (getLookupId(sip.getSelectedItem().toString(), "72") < Integer.valueOf(data[7]))
			{
				validator = false;
				Toast.makeText(getBaseContext(), getString(R.string.error_equipment_ip_rating), Toast.LENGTH_LONG).show();
			}
		}

		return validator;
	}

    /**
     * Rebuilds the EPL spinner from the current flags, always starting with N/A. Gas and dust give
     * all six levels, gas alone gives the G levels, and every other case, including neither, gives
     * the D levels. The adapter is created before the list is refilled but wraps the same list, so
     * it shows the new entries. The saved EPL of the record under PassedPK is then selected again.
     */
    protected void checkEPLSpinners() {
    	ArrayAdapter<String> seplAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seplValues);
    	
	    EquipmentItem item = ((Exveritas) getApplication()).dbAdapter.GetSingleEquipment(PassedPK);
	    
	    seplValues.clear();
	    
	    seplValues.add("N/A"); //Default value
	    if (isGas && isDust) {
	    	seplValues.add("Ga");
			seplValues.add("Gb");
			seplValues.add("Gc");
			seplValues.add("Da");
			seplValues.add("Db");
			seplValues.add("Dc");    		
	    } else if (isGas && !isDust)
	    {
	    	seplValues.add("Ga");
			seplValues.add("Gb");
			seplValues.add("Gc");    		
	    }else {
		    	seplValues.add("Da");
				seplValues.add("Db");
				seplValues.add("Dc");    		    	
	    }
    	
        seplAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sepl.setAdapter(seplAdapter);

		sepl.setSelection(getIndex(sepl, item.getEPL(),"71"));  	
    }	
    
    /**
     * Binds the text fields and prefills the reference from a "ref" extra when one is present. The
     * ambient range starts from default strings, and the two custom-field labels are named from
     * the database.
     */
    private void setEditText() {   	    
	    mRef = (EditText) findViewById(R.id.newequiReferenceEditText);
	    if(getIntent() !=null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ref")) {
	    	mRef.setText(getIntent().getExtras().getString("ref"));
	    } 
	    mManuf = (EditText) findViewById(R.id.newequiManufacturerEditText);
	    mModel = (EditText) findViewById(R.id.newequiTypeEditText);
	    mSerial = (EditText) findViewById(R.id.newequiSerialEditText);
	    mCert = (EditText) findViewById(R.id.newequiCertEditText);
	    mCircuit =(EditText) findViewById(R.id.newequiCircuitEditText);
	    

	    mAmbMin = (EditText) findViewById(R.id.newequiambientminEditText);
	    mAmbMin.setText(getString(R.string.new_area_default_min));
	    mAmbMax = (EditText) findViewById(R.id.newequiambientmaxEditText);
	    mAmbMax.setText(getString(R.string.new_area_default_max));
	    mLayMin = (EditText) findViewById(R.id.newequiDustIgnitionminEditText);
	    mSpecial = (EditText) findViewById(R.id.newequiSpecial);
	    mC1 = (EditText) findViewById(R.id.newequiC1);
	    mC2 = (EditText) findViewById(R.id.newequiC2);
	    mC3 = (EditText) findViewById(R.id.newequiLabelMarkText);
	    
	    TextView tc1 = (TextView) findViewById(R.id.newequiTextC1);
	    tc1.setText(((Exveritas) getApplication()).dbAdapter.getEquipmentC1());
	    TextView tc2 = (TextView) findViewById(R.id.newequiTextC2);
	    tc2.setText(((Exveritas) getApplication()).dbAdapter.getEquipmentC2()); 
    }

	/**
	 * Back finishes the screen directly, dropping unsaved input, and skips the default key
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}	
	  return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes an area key as a string. Sets isGas and isDust from the area's material text; a value
	 * it does not recognise leaves the previous flags. It then rebuilds the EPL list and enables
	 * inputs by approval: ATEX disables EPL and resets it to N/A, IEC disables the ATEX category,
	 * and anything else enables both. DisableRequired then applies the flags to the gas and dust
	 * inputs.
	 */
	private void Validation (String area){
		
      // Set up initial values for Gas/Dust type to be used to deactivate fields
       String material = ((Exveritas) getApplication()).dbAdapter.getAreaGasDustAll(area);
       Log.d(TAG,"Validation material= " + material);
       if (material.equals("Gas"))	
   	   {
       		isGas = true;
       		isDust = false;
		   
       } else if (material.equals("Dust")){
   	        Log.d(TAG,"dust");
   	        isDust = true;
   	        isGas = false;
   	
       } else if (material.equals("Gas and Dust")){
   	        isGas = true;
   	        isDust = true;
   	
       } else if (material.equals("None")) 
   	   {
   	        isGas = false;
   	        isDust = false;
       }      	   
       
       checkEPLSpinners();
       Log.d("Spinner TEST", "EPL Spinner Checks");
       
      // Handle Disable EPL or Atex Spinner 
	   String dustarea = ((Exveritas) getApplication()).dbAdapter.getAreaApproval(area);
	   Log.d(TAG,"Validation dustarea= " + dustarea + " area pk " + area);
       if (dustarea.equals("ATEX")){ 
    	   Log.d(TAG,"ATEX");
       	   sepl.setEnabled(false); 
       	   sepl.setSelection(0);
    	   satex.setEnabled(true);
       } else if (dustarea.equals("IEC")){
    	   Log.d(TAG,"IEC");
       	   sepl.setEnabled(true); 
    	   satex.setEnabled(false);
       }
       else 
       {
    	   sepl.setEnabled(true); 
    	   satex.setEnabled(true);
       }

       if(material != "0")
       { 
    	   DisableRequired();
       }
	}
	
	/**
	 * Enables the gas group and temperature class spinners only while isGas is true, and the dust
	 * ignition field and dust group spinner only while isDust is true. The field's border drawable
	 * is swapped to match its state.
	 */
	private void DisableRequired() {
		if (!isGas){
			Log.d(TAG,"!gas");
			sgasgroup.setEnabled(false);   
			sgasclass.setEnabled(false);
		}else
		{
			sgasgroup.setEnabled(true);   
			sgasclass.setEnabled(true);       	
		}
	    
		if (!isDust){
			mLayMin.setEnabled(false);
			mLayMin.setBackgroundResource(R.drawable.edittextborder_disabled);
			sdgRequired.setEnabled(false);
		}else
		{
			mLayMin.setEnabled(true);
			mLayMin.setBackgroundResource(R.drawable.edittextborder);
			sdgRequired.setEnabled(true);
		}
	}

	/**
	 * With permission granted, this creates the target file, records its path and passes a
	 * FileProvider content URI as EXTRA_OUTPUT, so the camera writes the full-size photo to that
	 * file. The authority string has to match the provider declared for the app. Without
	 * permission it only asks and returns, and onRequestPermissionsResult calls back in on a
	 * grant.
	 */
	private void checkCameraPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {

			// Permission is not granted, request it; the result comes back in onRequestPermissionsResult
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						CAMERA_PERMISSION_REQUEST);
		}else{
			// Permission has already been granted
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = getOutputMediaFile();
			mCurrentPhotoPath = f.getAbsolutePath();
			Uri photoURI = FileProvider.getUriForFile(Screen_New_Equipament.this, "com.norverix.exveritas.fileprovider", f);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		}
	}

	/**
	 * Returns a new path in the app-specific pictures directory, creating the directory if needed,
	 * or null when it cannot be made. The name is PassedPK followed by a random number below
	 * 99999; for example, key "12" and 345 give 12345.jpg. For a new record the key part is the
	 * text "null".
	 */
	private File getOutputMediaFile()
	{
		File mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if(!mediaStorageDir.exists())
			if(!mediaStorageDir.mkdirs())
				return null;
		Random r = new Random();
		String filename = PassedPK + r.nextInt(99999) + ".jpg";
		return new File(mediaStorageDir.getPath() + File.separator + filename);
	}

	//If the camera has been called for a result and the result was okay then set the picture on the item image
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful camera result is handled; any other result leaves image as it was.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)
		{
			// Target dimensions of the decoded image
			int targetW = 800;
			int targetH = 800;

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// The first decode reads only the photo's width and height into the options, without
			// allocating pixels.
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

			// Decode the image file into a scaled down Bitmap
			bmOptions.inJustDecodeBounds = false;
			// Worked example: a 4000x3000 photo gives min(4000/800, 3000/800) = min(5, 3) = 3, so
			// each side is sampled down by about that factor. A photo under 800 on a side gives 0,
			// which the decoder treats like 1, so it is not scaled down.
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
			// The sampled bitmap becomes image, which the required-field check accepts and the
			// save handlers pass to storeImage.
			image = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a grant runs the check again, which then launches the camera. A denial leaves the
		// screen as it was.
		if(requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			checkCameraPermission();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 85 over the file at mCurrentPhotoPath, replacing the
	 * camera's original, then records it as an "item" attachment for the given key. It returns at
	 * once when there is no bitmap, so saving without a photo adds no attachment. The parameter
	 * named PassedPK shadows the field and carries the key being saved.
	 */
	private void storeImage(Bitmap image, int PassedPK) {
		if (image == null) {
			return;
		}

		if(mCurrentPhotoPath == null)
			mCurrentPhotoPath = getOutputMediaFile().getAbsolutePath();
		File pictureFile = new File(mCurrentPhotoPath);
		pictureFile.delete();
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();

			// The extension includes the dot, giving ".jpg" for paths from getOutputMediaFile.
			String extension = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("."));

			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String date = sdf.format(c.getTime());

			//Retrieve and add the new image to the database
			attach_types = ((Exveritas) getApplication()).dbAdapter.getAttachtype();
			// sys stays 0 when no type is labelled "Equipment Image"; entries with a null label
			// are skipped, and the loop stops at the first match.
			int sys = 0;
			if (attach_types != null) {
				boolean found = false;
				int i = 0;
				//Search for the attachment type "Equipment Image" in the list
				while (!found && i < attach_types.size()) {
					if (attach_types.get(i)[1] != null)
						if (attach_types.get(i)[1].equals("Equipment Image")) {
							sys = Integer.parseInt(attach_types.get(i)[0]);
							found = true;
						}
					i++;
				}
			}
			((Exveritas) getApplication()).dbAdapter.insertAttachments(0, "item", mCurrentPhotoPath, date, PassedPK, extension, sys, 1);

		} catch (FileNotFoundException e) {
			// Write failures are only logged, so the equipment row is still saved without this
			// attachment.
			Log.d(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}
	}

	/**
	 * Loads the full-size bitmap stored for PassedPK into image. When the path from the database
	 * names no existing file, image keeps its previous value.
	 */
	protected void LoadImage() {
		String imagePath = ((Exveritas) getApplication()).dbAdapter.GetEquipmentImage(PassedPK);

		File imagedata = new File(imagePath);

		if (imagedata.exists()) {
			image = BitmapFactory.decodeFile(imagedata.getAbsolutePath());
		}
	}

}
