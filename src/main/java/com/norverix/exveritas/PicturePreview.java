/*
 * Lets the user photograph a piece of equipment or an inspection area and shows the stored picture
 * for it. Tapping the button checks the camera permission, asking for it first if needed, and then
 * opens the camera with a target file whose path is kept in mCurrentPhotoPath. When the camera
 * returns, that file is decoded at reduced size, rewritten as a JPEG and recorded as an attachment
 * through the application's dbAdapter. LoadImage then shows whichever image path the database
 * holds for PassedPK. The photo path is saved in the instance state so that it survives the screen
 * being rebuilt while the camera is open.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class PicturePreview extends iexmenu {

	private static final String TAG =  DBAdapter.class.getSimpleName() ;
	/**
	 * Request codes that match the camera result and the permission answer back to this screen.
	 */
	private static final int CAMERA_REQUEST = 1888;
    private static final int CAMERA_PERMISSION_REQUEST = 1878;

    private static final int PERMISSION_CAMERA = 0x01;

    private ImageView imageView;
    /**
     * Rows from getAttachtype, read as column 0 holding the numeric id and column 1 holding the
     * type name.
     */
    private ArrayList<String[]> attach_types;

	/**
	 * Absolute path of the file the camera writes into. It is set before the camera starts and
	 * read again in onActivityResult and storeImage.
	 */
	private String mCurrentPhotoPath;

	/**
	 * Primary key of the equipment or location, taken from the launching intent.
	 */
	String PassedPK ="";
	/**
	 * Compared case-insensitively with "true" to choose between equipment and location for both
	 * loading and storing.
	 */
	String IsItem = "true";
	Boolean ViewOnly = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_picture_preview);
		// A screen rebuilt while the camera was in front gets the photo's path back.
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("photoPath");

		Intent intent = getIntent();

		PassedPK = intent.getStringExtra("PKEquipment");
		IsItem = intent.getStringExtra("IsItem");

		// In view-only mode the capture button and its label are hidden, so only the stored image
		// is shown.
		ViewOnly =  intent.getBooleanExtra("ViewOnly", false);

		this.imageView = (ImageView)findViewById(R.id.imageView);

		Button photoButton = (Button) this.findViewById(R.id.button1);
		photoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkCameraPermission();
			}
		});

		if(ViewOnly){
			photoButton.setVisibility(View.GONE);
			TextView ButtonText = (TextView)findViewById(R.id.textViewPicture);
			ButtonText.setVisibility(View.GONE);
		}
		
		LoadImage();		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "photoPath" key that onCreate reads back.
		outState.putString("photoPath", mCurrentPhotoPath);
	}

	/**
	 * Called from the button and again after the permission is granted, so the camera starts only
	 * once permission is held.
	 */
	private void checkCameraPermission() {
		if (ContextCompat.checkSelfPermission(PicturePreview.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
		}else {
			// Permission has already been granted
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File f = getOutputMediaFile();
			mCurrentPhotoPath = f.getAbsolutePath();

			// The authority string has to match a FileProvider declared for the app, because the
			// camera app writes through this content URI.
			Uri photoURI = FileProvider.getUriForFile(PicturePreview.this, "com.norverix.exveritas.fileprovider",f);

			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		}
	}

	/**
	 * Asks the database for the equipment or location image path and shows it only if a file
	 * exists there. Otherwise the view keeps whatever it already showed.
	 */
	protected void LoadImage(){
		String file = "";
		if(IsItem.equalsIgnoreCase("true")) {
			 file = ((Exveritas) this.getApplication()).dbAdapter.GetEquipmentImage(PassedPK);
			 Log.e("image","path" + file);
		}else{
			 Log.e("file","sent");
			file = ((Exveritas) this.getApplication()).dbAdapter.GetLocationImage(PassedPK);
		}

		File image = new File(file);
		if(image.exists()){
			this.imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
		}		
	}
	
	/**
	 * Replaces the camera's full-size file with the downscaled bitmap at JPEG quality 85 under the
	 * same path, then inserts an attachment row that points to that path.
	 */
	private void storeImage(Bitmap image) {
		Log.e("data" ,"abc");
		File pictureFile =new File(mCurrentPhotoPath);
		pictureFile.delete();
		try {
		    FileOutputStream fos = new FileOutputStream(pictureFile);
		    image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		    fos.close();
			// Takes the extension including the dot, for example ".jpg" from a path ending in
			// "42731.jpg".
			String photoDatatype = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("."));

			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String date = sdf.format(c.getTime());

			attach_types = ((Exveritas) this.getApplication()).dbAdapter.getAttachtype();
			Log.e("attach","type"+ attach_types);
			// Look up the id of the "Equipment Image" attachment type
			int sys = 0;
			if(attach_types != null){
				boolean found = false;
				// Stops at the first row named "Equipment Image". If there is none, sys stays 0.
				for(int aa = 0;!found&&(aa<attach_types.size());aa++){
					if(attach_types.get(aa)[1]!= null &&attach_types.get(aa)[1].equals("Equipment Image")){
						sys = Integer.parseInt(attach_types.get(aa)[0]);
						found = true;
					}
				}
			}

			// Equipment photos use the looked-up type id, while location photos pass a fixed type
			// value.
			if(IsItem.equalsIgnoreCase("true")){
				((Exveritas) this.getApplication()).dbAdapter.insertAttachments(0, "item", mCurrentPhotoPath, date, Integer.parseInt(PassedPK), photoDatatype,sys,1);
			}else{
				((Exveritas) this.getApplication()).dbAdapter.insertAttachments(0, "inspectionarea", mCurrentPhotoPath, date, Integer.parseInt(PassedPK), photoDatatype,318,1);
			}



		} catch (FileNotFoundException e1) {
		    Log.d(TAG, "File not found: " + e1.getMessage());
		} catch (IOException e1) {
		    Log.d(TAG, "Error accessing file: " + e1.getMessage());
		}
	}

	private File getOutputMediaFile() {

		File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		if ( !storageDirectory.exists())  {
			if(!storageDirectory.mkdirs()) {
				return null;
			}
		}
		
		Random r = new Random();
		// The name is the key followed by a random number from 0 to 99998, for example PK "42" and
		// 731 give "42731.jpg".
		String filename = PassedPK + r.nextInt(99999) + ".jpg";
		
		return new File(storageDirectory.getPath() + File.separator  + filename);

	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {  
	
	     if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) 
	     {  
	    	 int targetW = 800;
	    	 int targetH = 800;
	    	    
	    	// Get the dimensions of the bitmap
	    	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    	bmOptions.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	    	int photoW = bmOptions.outWidth;
	    	int photoH = bmOptions.outHeight;
	    	    
	    	// Determine how much to scale down the image
	    	int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
	    	    
	    	// Decode the image file into a Bitmap sized to fill the view
	    	bmOptions.inJustDecodeBounds = false;
	    	bmOptions.inSampleSize = scaleFactor;
	    	bmOptions.inPurgeable = true;
	    	    
	    	Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);			

			storeImage(photo);
			LoadImage();
	     }
	 }

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		// The camera is reopened only when the first permission result is granted. A refusal
		// leaves the screen unchanged.
		if (requestCode == CAMERA_PERMISSION_REQUEST
				&& grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			checkCameraPermission();
		}
	}
}
