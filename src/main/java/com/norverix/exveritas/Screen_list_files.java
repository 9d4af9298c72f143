/*
 * Lists the attachments stored for a key pair passed in the intent and opens a tapped file in
 * another app. onCreate reads the "pk" and "sKey" extras, asks the database for matching rows and
 * shows them through Adapter_files_list. A tap turns the row's path into a content URI through
 * FileProvider, picks a MIME type from the file name and sends an ACTION_VIEW intent.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.control.Adapter_files_list;

import java.io.File;
import java.util.List;

public class Screen_list_files extends iexmenu {

    private List<String[]> rowItems;
    private Adapter_files_list FilesList;
    ListView listView;

    String PassedPK;
    String PassedSKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list_files);


        //get passed values
        if(getIntent().hasExtra("pk")) {
            PassedPK = getIntent().getStringExtra("pk");
        }

        if(getIntent().hasExtra("sKey")) {
            PassedSKey = getIntent().getStringExtra("sKey");
        }

        Log.e("hello", "coming" + PassedSKey);
        // Both extras are needed; if either is missing, the list is never filled and no tap
        // handler is set.
        if((PassedPK!=null)&&(PassedSKey!=null))
        {
            rowItems = ((Exveritas) getApplication()).dbAdapter.getAttachmentList(PassedPK, PassedSKey);
            listView = (ListView) findViewById(R.id.list);
            FilesList = new Adapter_files_list(this, rowItems);

            listView.setAdapter(FilesList);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id)
                {
                    // Index 1 of each row holds the file's full path.
                    String selectedFileName = rowItems.get(position)[1];
                    // The authority must match the provider declared for the app; FileProvider
                    // throws IllegalArgumentException when the file lies outside its configured
                    // paths.
                    Uri uri = FileProvider.getUriForFile(Screen_list_files.this, "com.norverix.exveritas.fileprovider", new File(selectedFileName));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Types are chosen by substring rather than by ending, and the first matching
                    // branch wins: "a.docx" matches ".doc", and "notes.pdf.txt" is sent as
                    // application/pdf.
                    if (selectedFileName.contains(".doc") || selectedFileName.contains(".docx")) {
                        intent.setDataAndType(uri, "application/msword");
                    } else if (selectedFileName.contains(".pdf")) {
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (selectedFileName.contains(".ppt") || selectedFileName.contains(".pptx")) {
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (selectedFileName.contains(".xls") || selectedFileName.contains(".xlsx")) {
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (selectedFileName.contains(".zip") || selectedFileName.contains(".rar")) {
                        // Inside the branch the name is tested again to choose between the zip and
                        // rar types.
                        intent.setDataAndType(uri, selectedFileName.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                    } else if (selectedFileName.contains(".rtf")) {
                        intent.setDataAndType(uri, "application/rtf");
                    } else if (selectedFileName.contains(".wav") || selectedFileName.contains(".mp3")) {
                        // Names containing ".wav" or ".mp3" both get the "audio/x-wav" type.
                        intent.setDataAndType(uri, "audio/x-wav");
                    } else if (selectedFileName.contains(".gif")) {
                        intent.setDataAndType(uri, "image/gif");
                    } else if (selectedFileName.contains(".jpg") || selectedFileName.contains(".jpeg") || selectedFileName.contains(".png")) {
                        intent.setDataAndType(uri, selectedFileName.contains(".png") ? "image/png" : "image/jpeg");
                    } else if (selectedFileName.contains(".txt")) {
                        intent.setDataAndType(uri, "text/plain");
                    } else if (selectedFileName.contains(".3gp") || selectedFileName.contains(".mpg") ||
                            selectedFileName.contains(".mpeg") || selectedFileName.contains(".mpe") || selectedFileName.contains(".mp4") || selectedFileName.contains(".avi")) {
                        intent.setDataAndType(uri, "video/*");
                    } else {
                        intent.setDataAndType(uri, "*/*");
                    }

                    // Starts the viewer in a new task, allowed to read the file.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                }
            });
        }

    }

}
