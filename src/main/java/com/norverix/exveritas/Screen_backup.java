/*
 * Copies the app's database file to a fixed file in the app's files directory and back again,
 * triggered by two buttons. backUp and restore both stream the bytes through a 1 KB buffer. Each
 * returns 0 on success, 1 when a file cannot be opened and 2 on any other I/O error. The click
 * handlers treat any non-zero code as failure and show the matching message. restore reads the
 * file that backUp writes, so a restore before any backup ends with code 1.
 */
package com.norverix.exveritas;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Screen_backup extends iexmenu {
Button backupButton;
Button restoreButton;
TextView message;
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_backup);
		message = (TextView)findViewById(R.id.backupTop);
		backupButton = (Button)findViewById(R.id.buttonBackup);
		backupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only zero counts as success; codes 1 and 2 both show the same failure text.
				if(backUp() == 0)
				{
					message.setText(getString(R.string.backup_ok));
				}
				else
				{
					message.setText(getString(R.string.backup_fail));
				}
			}
		});
		restoreButton = (Button)findViewById(R.id.buttonRestore);
		restoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(restore() == 0)
				{
					message.setText(getString(R.string.restore_ok));
				}
				else
				{
					message.setText(getString(R.string.restore_fail));
				}
				
			}
		});
	 

	
}

private int backUp()
{
	int backupresult = 0;
	try {    
        // getDatabasePath only gives the path; a missing database surfaces below as
        // FileNotFoundException when opened, giving code 1.
        File dbFile = getDatabasePath("ExVeritasAndroid_export_v1.db");
        
	    FileInputStream fis = new FileInputStream(dbFile);
	    // The copy stays in the app's private storage, out of other apps' reach.
	    String outFileName = getFilesDir() +  "/database_copy.db";
	    File outFileNameFile = new File(outFileName);
	    if (!outFileNameFile.exists()) {
			outFileNameFile.createNewFile();
		}
	 
	    // Open the backup file as the output stream
	    OutputStream output = new FileOutputStream(outFileNameFile, false);
 
	    // Transfer bytes from the input file to the output file
	    byte[] buffer = new byte[1024];
	    int length;
	    // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
	    // actually read.
	    while ((length = fis.read(buffer)) > 0) {
	        output.write(buffer, 0, length);
	    }
 
	    // Close the streams
	    output.flush();
	    output.close();
	    fis.close();
    } catch (FileNotFoundException e) {
        e.printStackTrace();
        backupresult = 1;
    } catch (IOException e) {
        e.printStackTrace();
        backupresult = 2;
    }
	return backupresult;
}

private int restore()
{
	int restoreresult = 0;
	String dbFilePath = getFilesDir() +  "/database_copy.db";
    try {
		File currentDB = new File(dbFilePath);
		FileInputStream fis = new FileInputStream(currentDB);
		String backupDBFilePath = getDatabasePath("ExVeritasAndroid_export_v1.db").getPath();
		// Overwrites the live database file in place with the copy's contents.
		OutputStream output = new FileOutputStream(backupDBFilePath);
		
		 byte[] buffer = new byte[1024];
		 int length;
		 while ((length = fis.read(buffer)) > 0) {
		 output.write(buffer, 0, length);
		 }
		
		// Close the streams
		 output.flush();
		 output.close();
		 fis.close();
     }
     catch (FileNotFoundException e) {
         e.printStackTrace();
         restoreresult = 1;
     }
     catch (IOException e) {
         e.printStackTrace();
         restoreresult = 2;
     }  	
	
	
	return restoreresult;
}
	

}
