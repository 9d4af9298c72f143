/*
 * Finds the record that matches a reference code, which is either typed in or filled in from a
 * barcode scan. The barcode button opens the reader, and a successful result only puts the raw
 * value into the text field. The user then presses the other button to run HandleScan on the
 * field's text. HandleScan asks the database in a fixed order and opens the screen for the first
 * match.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.norverix.exveritas.application.Exveritas;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

public class ScanInput extends iexmenu {

	
	Button btnScan ;
    EditText txtRef;

	boolean isCapital = true;

	Button barcodeScanBtn;

	private static int BARCODE_READER_ACTIVITY_REQUEST = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_input);
		btnScan = (Button) findViewById(R.id.button2);
	    txtRef = (EditText) findViewById(R.id.editText);
		barcodeScanBtn = findViewById(R.id.scan_barcode_btn);

		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HandleScan(txtRef.getText().toString());
			}
	    });

		barcodeScanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(getApplicationContext(), true, false);
				startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
			}
		});

	}
	
	
	/**
	 * The database returns "0" when nothing matches. An existing inspection wins, then existing
	 * equipment opens a new inspection, and otherwise a new equipment screen opens with the
	 * reference filled in.
	 */
	private void HandleScan(String content){
		String insp =  ((Exveritas)this.getApplication()).dbAdapter.findInspectionsByRef(content);
		Log.e("save","inspect" + insp);
		if(!"0".equals(insp)){
			Log.e("save","inspect" + insp);
			LauchNewWindows(new Intent(ScanInput.this, Screen_Inspection.class).putExtra("pk",insp));
	    }else{
	    	String equi =  ((Exveritas)this.getApplication()).dbAdapter.existEquipment(content);
	    	Log.e("equi","data   " +equi);



	    	if(!"0".equals(equi)){
	    		LauchNewWindows(new Intent(ScanInput.this, Screen_New_Inspection.class).putExtra("pk",equi));
	    	}else{
	    		LauchNewWindows(new Intent(ScanInput.this, Screen_New_Equipament.class).putExtra("ref",content));
	    	}
	    }
	}
	
	private void LauchNewWindows(Intent i) {
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancelled scan, shows the error toast.
		if(resultCode == RESULT_OK) {
			if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
				Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);

				txtRef.setText(barcode.rawValue);
			}
		} else   {
			Toast.makeText(this,"error in scanning", Toast.LENGTH_SHORT).show();
		}
	}
}
