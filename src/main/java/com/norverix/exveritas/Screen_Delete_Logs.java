/*
 * Lists the files in the app-named folder under the public Documents directory and lets the user
 * delete them one at a time. The adapter reports a delete request through the
 * LogFileItemClickListener callback. The callback asks for confirmation and removes the file from
 * disk before removing its row from the list. The empty label and the list swap visibility
 * whenever no files remain.
 */
package com.norverix.exveritas;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norverix.exveritas.control.Adapter_Logs_List;

import java.io.File;
import java.util.ArrayList;

public class Screen_Delete_Logs extends Activity implements Adapter_Logs_List.LogFileItemClickListener {

	private RecyclerView listLogsFiles;
	private TextView labelNoFiles;
	private ArrayList<File> files = new ArrayList<>();
	private Adapter_Logs_List adapterLogsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_screen_delete_logs);

		listLogsFiles = findViewById(R.id.list_logs_files);
		labelNoFiles = findViewById(R.id.label_no_files);

		File logFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.app_name));

		File[] folderFiles = logFolder.listFiles();

		// listFiles returns null when the folder is missing or unreadable. In that case the
		// adapter is not set and neither view's visibility is changed.
		if (folderFiles != null) {
			for (int i = 0; i < folderFiles.length; i++) {
				files.add(folderFiles[i]);
			}

			if (!files.isEmpty()) {
				adapterLogsList = new Adapter_Logs_List(this, files, this);
				listLogsFiles.setAdapter(adapterLogsList);
				labelNoFiles.setVisibility(View.GONE);
				listLogsFiles.setVisibility(View.VISIBLE);
			} else {
				labelNoFiles.setVisibility(View.VISIBLE);
				listLogsFiles.setVisibility(View.GONE);
			}


		}
	}

	@Override
	public void deleteLogFile(File file, Integer position) {
		File logFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.app_name));

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(file.getName());
		alertDialog.setMessage(getString(R.string.label_confirm_delete));

		alertDialog.setPositiveButton(getString(R.string.label_yes), (dialogInterface, i) -> {

			boolean isDeleted = file.delete();

			if (isDeleted) {
				Log.e("TAG", "deleteLogFile: file deleted , position -> " + position);

				runOnUiThread(() -> {
					adapterLogsList.deleteFromList(position);

					// Once the last row is gone, the empty label is shown instead of the list.
					if (adapterLogsList.getItemCount() == 0) {
						labelNoFiles.setVisibility(View.VISIBLE);
						listLogsFiles.setVisibility(View.GONE);
					}
				});

			}
		});

		alertDialog.setNegativeButton(getString(R.string.label_no), (dialogInterface, i) -> dialogInterface.dismiss());

		alertDialog.create();
		alertDialog.show();
	}
}
