package com.norverix.exveritas;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.dao.Question_item;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Screen_Inspection extends iexmenu {

	/**
	 * Log entries from this screen appear under the DBAdapter class name, not this class's name.
	 */
	private static final String TAG = DBAdapter.class.getSimpleName();

	private String mCurrentPhotoPath;

	private Button btnequip;

	private Button btninfo;

	private Button inspection_save_as_draft;

	private Button btninspection;

	private Button btnnote;

	private Button btnsave;

	private Spinner prioritySpinner;

	private LinearLayout llinspection_save;

	protected List<Question_item> rowItems;

	protected String pk;
	protected String fk;
	protected String notes = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole inspection while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_screen__inspection);

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("pk")) {
			pk = getIntent().getExtras().getString("pk");
			Log.e("pk", "come" + pk);
		}
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("fk")) {
			fk = getIntent().getExtras().getString("fk");
		}
		// New inspections and scans pass only pk: the inspected equipment comes from the inspection.
		if (fk == null)
			fk = ((Exveritas) getApplication()).dbAdapter.GetEquipmentPKFromInspectionPK(pk);
		// Questions load off the UI thread. rowItems stays null until onPostExecute hands over the
		// full list, so saving before the load finishes has no list to walk.
		LoadQuestions loader = new LoadQuestions();
		// From API 11 this runs on the thread pool instead of the serial queue, so it does not
		// wait behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else

			loader.execute();

		btninfo = (Button) findViewById(R.id.inspection_info_button);
		btninspection = (Button) findViewById(R.id.inspection_details_button);
		btninspection.setOnClickListener(btnFragmentOnClickListener);
		btninfo.setOnClickListener(btnFragmentOnClickListener);
		btnnote = (Button) findViewById(R.id.inspection_note_button);
		btnnote.setOnClickListener(btnFragmentOnClickListener);
		btnequip = (Button) findViewById(R.id.inspection_equip_button);
		btnequip.setOnClickListener(btnFragmentOnClickListener);

		btnsave = (Button) findViewById(R.id.inspection_save);
		inspection_save_as_draft = (Button) findViewById(R.id.inspection_save_as_draft);

		// The inspection status update runs before the questions are saved. A non-empty message
		// from saveQuestions does not undo it.
		this.btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((Exveritas) getApplication()).dbAdapter
						.updateInspection(pk);
				String saveq = saveQuestions();
				// An empty string means success and closes the screen. Any other text is shown as
				// a toast and the screen stays open.
				if (saveq.equals("")) {
					Screen_Inspection.this.finish();
				} else {
					Toast.makeText(Screen_Inspection.this, saveq,
							Toast.LENGTH_LONG).show();

				}
			}
		});

		// Same flow as Save, but marks the inspection to finish later instead of complete.
		this.inspection_save_as_draft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((Exveritas) getApplication()).dbAdapter
						.updatesaveforlaterInspection(pk);
				String saveq = saveQuestions();
				if (saveq.equals("")) {
					Screen_Inspection.this.finish();
				} else {
					Toast.makeText(Screen_Inspection.this, saveq,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		prioritySpinner = (Spinner) findViewById(R.id.inspection_priority);
		llinspection_save = (LinearLayout) findViewById(R.id.llinspection_save);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adpt = ArrayAdapter.createFromResource(
				this, R.array.priority_spinner_options,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		prioritySpinner.setAdapter(adpt);
	}

	/**
	 * The three detail buttons show the save row. Every other button, including info, opens the
	 * equipment fragment and hides it.
	 */
	View.OnClickListener btnFragmentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {

				Fragment newFragment;

				if (v == Screen_Inspection.this.btninspection) {
					newFragment = new Screen_inspection_info();
					llinspection_save.setVisibility(View.VISIBLE);
				} else if (v == Screen_Inspection.this.btnequip) {
					newFragment = new Screen_inspection_area();
					llinspection_save.setVisibility(View.VISIBLE);
				} else if (v == Screen_Inspection.this.btnnote) {
					newFragment = new Screen_inspection_note();
					llinspection_save.setVisibility(View.VISIBLE);
				} else {
					// The row is hidden before fk is parsed. If fk is not a number, parseInt
					// throws, the catch below swallows it, and the fragment does not change.
					llinspection_save.setVisibility(View.GONE);
					Log.e("PK", String.valueOf(fk));
					Bundle bundle = new Bundle();
					bundle.putInt("pk", Integer.parseInt(fk));
					bundle.putSerializable("singleuipment", ((Exveritas) getApplication()).dbAdapter.GetSingleEquipment(fk));
					newFragment = new Screen_New_Equipament_Fragment();
					newFragment.setArguments(bundle);
				}

				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();

				transaction.replace(R.id.inspection_fragment, newFragment);
				// Each switch goes on the back stack, so Back returns to the previous tab
				// fragment.
				transaction.addToBackStack(null);

				transaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Blank or whitespace-only notes are never written, so an existing note is not cleared by an
	 * empty one. pk must parse as an int.
	 */
	private void saveNotes() {
		if (!notes.trim().equals("")) {
			((Exveritas) getApplication()).dbAdapter.updateNotes(Integer.parseInt(pk), notes);
		}
	}

	public class LoadQuestions extends AsyncTask<Void, Void, Void> {

		private static final String TAG = "LoadQuestions";

		/** Filled off the UI thread; the screen sees it only once complete. */
		private final List<Question_item> loaded = new ArrayList<Question_item>();

		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Each row gives the question id (parsed as int), then two string fields. pk is attached
		 * to every item.
		 */
		protected Void doInBackground(Void... arg0) {

			ArrayList<String[]> questions2 = ((Exveritas) getApplication()).dbAdapter
					.getInspectionQuestions(pk);

			for (int i = 0; i < questions2.size(); i++) {

				loaded.add(new Question_item(Integer
						.parseInt(questions2.get(i)[0]), questions2.get(i)[1],
						questions2.get(i)[2], pk));

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// A screen already left or rotated away shows nothing more.
			if (isDestroyed())
				return;
			rowItems = loaded;

			// The info fragment is put in only after rowItems is filled. replace drops the one a
			// rotation restored, and the state may already be saved when the user has left.
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Screen_inspection_info myFragment = new Screen_inspection_info();
			fragmentTransaction.replace(R.id.inspection_fragment, myFragment);
			fragmentTransaction.commitAllowingStateLoss();

		}
	}

	/**
	 * Every answer is stored with PK 1 and FK taken from its question's inspection id. The single
	 * priority chosen in the spinner becomes the severity of all answers. A failed answer without a
	 * note and a photo stops the save there and gives the message to show.
	 */
	private String saveQuestions() {
		String r = "";
		// Before the questions load there is no answer to save.
		if (rowItems == null)
			return r;

		for (Question_item q : rowItems) {

			Log.d(TAG, "saveQuestions");
			if ("".equals(r) && "Fail".equals(q.getPassStatus()) && !validateFailed(q))
				r = getString(R.string.inspection_error_failed);
			if ("".equals(r)) {
				((Exveritas) getApplication()).dbAdapter
						.updateInspectionQuestion(
								pk,
								new AnsweredInspectionQuestion()
										.setPK(1)
										.setFK(Integer.parseInt(q
												.getInspectionID()))
										.setQUESTION(q.getDescription())
										.setPassFailStatus(q.getPassStatus())
										.setFailedPhoto(q.getPhoto())
										.setFailedNote(q.getFailedNote())
										.setSeverity(
												prioritySpinner
														.getSelectedItem()
														.toString())
										.setUpdated(1) );
			}
		}

		return r;
	}

	/**
	 * Passes only with a non-blank photo path, a non-empty note (whitespace counts) and an
	 * existing file. The path is relative to the external storage root.
	 */
	private boolean validateFailed(Question_item question_item) {
		if (question_item.getPhoto() == null
				|| question_item.getPhoto().trim().isEmpty()
				|| question_item.getFailedNote() == null
				|| question_item.getFailedNote().isEmpty())
			return false;
		File imgFile = new File(Environment.getExternalStorageDirectory(),
				question_item.getPhoto());
		if (!imgFile.isFile())
			return false;
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveNotes();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish() also leads to onPause, which calls saveNotes again with the same text.
			saveNotes();
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code is RESULT_OK only if the user captures an Image
		Log.d("CAMARA PHOTO V2", "data: " + data);
		Log.d("CAMARA PHOTO V2", "requestCode: " + requestCode);

		if (resultCode == RESULT_OK) {

			if (requestCode == 1337) {
				// Assumes the info fragment is in the container. Any other fragment there makes
				// this cast throw.
				mCurrentPhotoPath = ((Screen_inspection_info) getFragmentManager()
						.findFragmentById(R.id.inspection_fragment))
						.getCurrentPhotoPath();

				// resize the bitmap to save memory.
				int targetW = 800;
				int targetH = 800;
				// Get the dimensions of the bitmap
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				// Reads only the dimensions; no pixel memory is allocated.
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
				int photoW = bmOptions.outWidth;
				int photoH = bmOptions.outHeight;
				// Determine how much to scale down the image
				int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

				// Decode the image file into a downsampled Bitmap
				bmOptions.inJustDecodeBounds = false;
				bmOptions.inSampleSize = scaleFactor;
				bmOptions.inPurgeable = true;

				Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath,
						bmOptions);

				// Overwrites the camera file with the downsampled copy.
				storeImage(photo);
			}

		}
	}

	private void storeImage(Bitmap image) {

		File pictureFile = new File(mCurrentPhotoPath);

		// The full-size capture is removed first; the same path then receives a JPEG at quality
		// 85.
		pictureFile.delete();

		try {
			Log.d("CAMARA PHOTO V2", "path: " + mCurrentPhotoPath);
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();

		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}
	}

}
