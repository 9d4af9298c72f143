package com.norverix.exveritas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.communication.ISocket;
import com.norverix.exveritas.communication.RestClient;
import com.norverix.exveritas.communication.SocketFactory;
import com.norverix.exveritas.config.Keys;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;
import com.norverix.exveritas.models.Attachment;
import com.norverix.exveritas.models.AttachmentRequestWrapper;
import com.norverix.exveritas.models.AttachmentType;
import com.norverix.exveritas.models.AttachmentTypeRequestWrapper;
import com.norverix.exveritas.models.BaseRequest;
import com.norverix.exveritas.models.CustomColumnRequestWrapper;
import com.norverix.exveritas.models.CustomColumnTitle;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.EquipmentLookup;
import com.norverix.exveritas.models.EquipmentLookupWrapper;
import com.norverix.exveritas.models.FileRequest;
import com.norverix.exveritas.models.Inspection;
import com.norverix.exveritas.models.InspectionArea;
import com.norverix.exveritas.models.LookUp;
import com.norverix.exveritas.models.LookUpsRequestWrapper;
import com.norverix.exveritas.models.MultiAnsweredQuestionWrapper;
import com.norverix.exveritas.models.MultiAttachmentRequestWrapper;
import com.norverix.exveritas.models.MultiEquipmentRequestWrapper;
import com.norverix.exveritas.models.MultiInspectionAreasRequestWrapper;
import com.norverix.exveritas.models.MultiInspectionRequestWrapper;
import com.norverix.exveritas.models.MultiNotesRequestWrapper;
import com.norverix.exveritas.models.Note;
import com.norverix.exveritas.models.NoteRequestWrapper;
import com.norverix.exveritas.models.Question;
import com.norverix.exveritas.models.QuestionsRequestWrapper;
import com.norverix.exveritas.models.SyncRequestObject;
import com.norverix.exveritas.utils.AppUtils;
import com.norverix.exveritas.utils.Base64FileConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Holds the views found in onCreate plus state shared by the three AsyncTask inner classes, which
 * read and write these fields as the enclosing instance from both the background thread and the
 * main-thread callbacks.
 */
public class Screen_Sync extends iexmenu {

    /**
     * Tag for the Log calls in this screen; it is the simple name of DBAdapter, so these entries
     * appear under that class's name in logcat.
     */
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Dialog built by showAlertDialog; the choice handler dismisses it through this field, which
     * works because create() assigns it before show() makes a choice possible.
     */
    AlertDialog alert;
    private Button btnShareLogs;
    private Button btnDeleteLogs;

    //state
    private boolean isSyncWorking = false;

    //views
    private Button sync;
    private Button syncFiles;
    private Button sync_desktop;
    /**
     * CSV log for the current sync run, set in the click handlers just before a full or
     * non-attachment task starts; while it is null appendLog writes nothing, and each new run
     * replaces it so every run gets its own file.
     */
    private File file;
    private TextView text;
    /**
     * Determinate bar that shows step counts; its maximum is set by the progress updates, 15 for
     * the two full tasks and 5 for the attachment task.
     */
    private ProgressBar progress;
    /**
     * Second bar that the code only shows or hides and never gives a value; onProgressUpdate hides
     * it during downloads and shows it for the preparing and upload stages, and it is shown again
     * when a run ends.
     */
    private ProgressBar progress_upload;
    /**
     * Application context, kept so the tasks can read resources and Configuration values without
     * going through the activity.
     */
    private Context context;

    Boolean isSyncWithAttach = false;

    /**
     * Builds the screen, shows the app version in a toast and wires the buttons only for non-demo
     * accounts; the tasks later look up views from the same layout through findViewById, so the
     * layout set here must contain all of their ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is visible, so the device does not sleep the
        // screen during a long sync.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screen__sync);
        // Log folder is Documents/<app name> on shared storage; the click handlers build each
        // run's file path from it, so it has to be set before any button is used, and appendLog
        // creates it when it does not exist yet.
        logFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.app_name));
        context = getApplicationContext();

        //find all the views
        text = findViewById(R.id.sync_progress_file);
        progress = findViewById(R.id.sync_progressBar);
        progress_upload = findViewById(R.id.sync_upload_progressBar);

        //set the app version
        String versionName = "Unknown";
        // getPackageInfo for this app's own package; if it throws NameNotFoundException the toast
        // shows "Unknown" instead of a version name.
        try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e1) {}
        Toast.makeText(getApplicationContext(), "Version : " + versionName, Toast.LENGTH_SHORT).show();

        sync = findViewById(R.id.buttonSync);
        syncFiles = findViewById(R.id.buttonSyncFiles);
        btnShareLogs = findViewById(R.id.btnShareLog);
        btnDeleteLogs = findViewById(R.id.btnDeleteLogs);


        // Only non-demo accounts get listeners; for the demo account the buttons keep their layout
        // visibility, get no handlers, and the header shows the demo text instead.
        if(!Configuration.isDemoUser(context))
        {
            ((TextView) findViewById(R.id.syncTop)).setText(getString(R.string.SYNC));
            sync.setVisibility(View.VISIBLE);
            syncFiles.setVisibility(View.VISIBLE);
            btnShareLogs.setVisibility(View.VISIBLE);
            btnDeleteLogs.setVisibility(View.VISIBLE);



            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing starts unless RestClient.checkConex reports a connection; otherwise
                    // the click does nothing further here.
                    if (RestClient.checkConex(getApplicationContext())) {
                        // ExistAttachmenet decides the path: false opens the dialog to choose a
                        // sync with or without attachments, true skips the dialog and runs the
                        // full SyncThread with a fresh log file.
                        boolean fileExit= ((Exveritas)getApplication()).dbAdapter.ExistAttachmenet();
                       if (!fileExit){
                           showAlertDialog();
                       }
                     else {
                           // Each run writes to its own file named Sync_Log_ plus day, month,
                           // year, an underscore and the 24-hour time to the second, with a .csv
                           // extension; sendEmail later picks logs by that prefix.
                           file  =  new File(logFolder.getAbsolutePath()+ "/" + CreateLogfileName() + ".csv");
                           SyncThread sync = new SyncThread();
                           sync.execute();
                       }
                    }

                }
            });

            // Sharing logs needs a connection as reported by AppUtils.isOnline; offline the user
            // only sees a toast.
            btnShareLogs.setOnClickListener(view -> {
                if(AppUtils.isOnline(Screen_Sync.this)) {
                    sendEmail();
                } else{
                    Toast.makeText(Screen_Sync.this, "Please turn on Internet to send logs over email", Toast.LENGTH_SHORT).show();
                }
            });

            // Opens the screen that deletes stored logs; nothing is deleted from this activity.
            btnDeleteLogs.setOnClickListener(view -> {
                Intent activityChangeIntent = new Intent(Screen_Sync.this, Screen_Delete_Logs.class);
                startActivity(activityChangeIntent);

            });

            // Starts the attachment-only task. The button is hidden while a sync runs.
            syncFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The attachments-only task also needs RestClient.checkConex to report a
                    // connection; unlike the main sync it never asks about attachments and never
                    // sets a log file.
                    if(RestClient.checkConex(getApplicationContext())) {
                        SyncAttachmentsThread sync = new SyncAttachmentsThread();
                        sync.execute();
                    }
                }

            });

            // sync_desktop is only looked up in the non-demo branch; the tasks' onPreExecute hide
            // it, and those tasks can only be started from this branch, where the view has been
            // found.
            sync_desktop = findViewById(R.id.buttonSyncDesktop);

            // The desktop import button shows only when ExistImport returns true; a successful
            // importDB calls Configuration.setDatabaseUpdate and hides the button, while a failed
            // one leaves it visible for another try.
            if (((Exveritas) getApplication()).dbAdapter.ExistImport()) {
                sync_desktop.setVisibility(View.VISIBLE);
                sync_desktop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((Exveritas) getApplication()).dbAdapter.importDB()) {
                            Configuration.setDatabaseUpdate(context);
                            sync_desktop.setVisibility(View.INVISIBLE);
                            Toast.makeText(getBaseContext(), getString(R.string.SyncButtonDesktopDone), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.SyncButtonDesktopDoneError), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }


        }
        else {
            // Demo accounts get a debug log line and the demo text in the header and nothing else.
            Log.d("demo","show demo message");
            ((TextView) findViewById(R.id.syncTop)).setText(getString(R.string.sync_demo));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Emails the newest sync log. It lists the log folder, finds the largest last-modified time,
     * and attaches every file with exactly that time whose name contains Sync_Log_. If the newest
     * file has some other name, nothing is attached and a toast says no files were found, even
     * when older sync logs exist.
     */
    private void sendEmail() {
        String[] emailList = {"logs@mailbox.example"};

        // Same path as the logFolder field set in onCreate; this local variable shadows the field
        // inside the method.
        File logFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.app_name));
        ArrayList<Long> listOfModified = new ArrayList<>();
         File[] folderFiles=logFolder.listFiles();

        // listFiles returns null when the folder does not exist or is not a directory, so both
        // that case and an empty folder end here with a toast.
        if(folderFiles == null || folderFiles.length == 0) {
            Toast.makeText(this, "No folder found to send logs, please select Sync Options then try to send log", Toast.LENGTH_SHORT).show();
            return;
        }

        // Collects every file's modification time so the newest can be found by sorting.
        for (int i = 0; i < folderFiles.length; i++) {
            listOfModified.add(folderFiles[i].lastModified());
        }
        // Ascending sort, so the last element is the newest time; with times 100, 250 and 250 the
        // last element is 250 and both files stamped 250 are candidates below.
        Collections.sort(listOfModified);

        ArrayList<Uri> uriList=new ArrayList<>();
        for (int i = 0; i < folderFiles.length; i++) {
            // A file qualifies only with exactly the newest time and Sync_Log_ in its name; files
            // without that text in the name are never attached.
            if (folderFiles[i].lastModified() == listOfModified.get(listOfModified.size() - 1) && folderFiles[i].getName().contains("Sync_Log_")) {
                // Files are shared as content URIs from FileProvider under this authority rather
                // than as file paths; getUriForFile throws IllegalArgumentException when the
                // authority or the file's location is not configured for FileProvider.
                Uri uri = FileProvider.getUriForFile(Screen_Sync.this, "com.norverix.exveritas.fileprovider", folderFiles[i]);
                uriList.add(uri);
            }
        }
        if(!uriList.isEmpty()) {
            Log.e("TAG", "onCreate: uriList -> $uriList");

            // ACTION_SEND_MULTIPLE with EXTRA_STREAM as an ArrayList of URIs lets several logs
            // with the same newest time go in one message.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Log details");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attachments");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            // The read grant lets the receiving app open the content URIs; without it the
            // attachments could not be read. setFlags replaces any flags set earlier on this
            // intent.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Restricts the intent to one mail app package, so only that app can handle it.
            emailIntent.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(emailIntent, "Email:"));
        } else{
            // Reached when the newest file in the folder is not a sync log.
            Toast.makeText(this, "No Files found to share", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Set in onCreate; appendLog and the click handlers that build the log file path read it.
     */
    File logFolder;

    /**
     * Appends one row of operation name, time, status and message to the current run's CSV file,
     * adding a header first when the file is empty. The SyncThread and SyncThreadWithoutAttachment
     * methods call it from their background thread around every step, so a run's file reads as a
     * sequence of STARTED, UPDATING, COMPLETED and ERROR rows.
     */
    public void appendLog(String operationName, String status, String message) {

        // The row is written when at least one of the two storage permissions is granted; only
        // when both are denied does it ask for them with request code 123, and this row is then
        // dropped rather than written later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            // The folder is created on first use, so a run on a fresh install still gets a log.
            if (!logFolder.exists()) {
                try {
                    logFolder.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Rotation: when the folder holds exactly eleven entries, the file or files with the
            // oldest modification time are deleted, and a run that then creates its new log brings
            // the count back to eleven. The check runs on every appended row, not once per run.
            if (logFolder.listFiles().length == 11) {
                ArrayList<Long> listOfModified = new ArrayList<>();
                for (int i = 0; i < logFolder.listFiles().length; i++) {
                    listOfModified.add(logFolder.listFiles()[i].lastModified());
                }
                Collections.sort(listOfModified);

                // Each listFiles call reads the directory again; the times gathered just above
                // decide which entries count as oldest.
                for (int i = 0; i < logFolder.listFiles().length; i++) {
                    if (logFolder.listFiles()[i].lastModified() == listOfModified.get(0)) {
                        logFolder.listFiles()[i].delete();
                    }
                }
            }
            // Writer opened per call and closed in finally, so each row reaches the file before
            // the next step and an interrupted run keeps the rows written so far.
            BufferedWriter buf = null;
            // No file chosen yet, for example before any sync button was used, means nothing is
            // written.
            if (file != null) {
                try {
                    // Append mode, so rows from one run accumulate in the same file.
                    buf = new BufferedWriter(new FileWriter(file, true));
                    // An empty file gets a header first: the full date and 12-hour time with AM/PM
                    // on one line, then the column titles from string resources; after that each
                    // row carries only the time of day.
                    if (file.length() == 0) {
                        buf.write(getCurrentDateAndTime());
                        buf.newLine();
                        buf.write(getString(R.string.label_operation_name) + "," + getString(R.string.label_time_stamp) + "," + getString(R.string.label_status) + "," + getString(R.string.label_message));
                        buf.newLine();
                    }
                    Log.e(TAG, "appendLog: file -> " + file.canWrite());
                    // Fields are joined with bare commas, so a message containing a comma spreads
                    // over extra columns, and a null message from an exception is written as the
                    // text null; a row looks like UPDATE ITEMS,02:15:07 PM,COMPLETED, with an
                    // empty last field.
                    buf.write(operationName + "," + getCurrentTime() + "," + status + "," + message);
                    buf.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    // close() flushes the buffer to the file; an IOException while writing still
                    // reaches this point, so the file handle is released.
                    if (buf != null) {
                        try {
                            buf.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Full date with a 12-hour clock and AM/PM marker, used once per file in the header; returns
     * an empty string if formatting throws.
     */
    private String getCurrentDateAndTime() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            return format.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Time of day only, 12-hour with AM/PM, for each log row's time column.
     */
    private String getCurrentTime() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");
            return format.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the per-run log name with a 24-hour clock, so two runs on the same day get different
     * names unless they start in the same second; the Sync_Log_ prefix is what sendEmail filters
     * on.
     */
    private String CreateLogfileName() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy_HHmmss");
            return "Sync_Log_" + format.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String fileName() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
            return "Sync_Log_" + format.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    //back is blocked while a sync is running
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches by returning true, so the system's default
        // back handling never runs here; the screen closes only through finish() when no task is
        // working, and other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isSyncWorking)
            {
                finish();
            }
            else
            {
                Toast.makeText(this, getString(R.string.sync_working_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //classes
    //sync Async task
    private class SyncThread extends AsyncTask<String,Integer,String>
    {

        //vars
        String[] download_string;
        /**
         * SyncThread runs the full sync, including attachment records and files. The three arrays
         * hold labels indexed by the step number sent with each progress stage: download labels
         * are read at steps 0 to 9, install labels at 1 to 6 and upload labels at 0 to 4, so the
         * resource arrays need at least 10, 7 and 5 entries.
         */
        String[] install_string;
        String[] upload_string;
        /**
         * The update methods reset this field to zero, but the bar values come from the local
         * counters in download and upload, not from it.
         */
        int local_progress = 0;
        public SyncThread()
        {
            // The arrays are read from the application context's resources when the task is
            // created on the main thread, before execute.
            download_string = context.getResources().getStringArray(R.array.syncDownload);
            install_string = context.getResources().getStringArray(R.array.syncInstalling);
            upload_string = context.getResources().getStringArray(R.array.syncUpload);

        }
        /**
         * Downloads server data in two passes. First, four update methods each replace a local
         * table inside its own transaction; then six typed requests are sent, successes are
         * collected in items, and each reply is installed by deleting its table and inserting the
         * received rows. Each request failure is logged and skipped so the other tables still
         * update. ret is never changed, so a run that reaches the end returns an empty string,
         * which doInBackground treats as success.
         */
        private String download()
        {
            //setup to install phase
            publishProgress(2, 0);

            String ret = "";


            // The list positions matter: index 0 attachments, 1 notes, 2 questions, 3 lookups, 4
            // attachment types and 5 custom column titles, matching the sockets.get calls below.
            ArrayList<ISocket> sockets = new ArrayList<ISocket>() {{
                add(SocketFactory.getUpdateAttachmentsSocket());
                add(SocketFactory.getUpdateNotesSocket());
                add(SocketFactory.getUpdateQuestionsSocket());
                add(SocketFactory.getUpdateLookupsSocket());
                add(SocketFactory.getUpdateAttachmentTypesSocket());
                add(SocketFactory.getUpdateCustomColumnsTitlesSocket());
            }};

            // Replies are kept in request order; a request that throws adds nothing, so its table
            // keeps its current rows.
            ArrayList<BaseRequest> items = new ArrayList<>();

            //this is for the progress bar
            int local_progress = 0;

            // Step 0 of the download stage: bar value 0 out of 15 and the first download label.
            publishProgress(0, local_progress);

            //make the items for each socket
            BaseRequest request = new BaseRequest();
            // Credentials here come from Configuration's email, password and IEX code getters,
            // while the update methods use the SyncRequestObject from
            // Configuration.getSyncRequestObject.
            request.setUsername(Configuration.getEmail(Screen_Sync.this));
            request.setPassword(Configuration.getPass(Screen_Sync.this));
            request.setIEXNo(Configuration.getIEXCode(Screen_Sync.this));
            //pull all the data needed for the Old update data
            appendLog("UPDATE INSPECTION AREAS", "STARTED", "");
            // Each update method logs its own UPDATING and ERROR rows between these STARTED and
            // COMPLETED rows; COMPLETED is written even when the update failed, so the ERROR row
            // is what shows a failure.
            updateInspectionAreas();
            appendLog("UPDATE INSPECTION AREAS", "COMPLETED", "");
            // After the three updates the counter stands at 3; updateItems publishes no step of
            // its own, so label 3 stays on screen while it runs.
            publishProgress(0, ++local_progress);
            appendLog("UPDATE INSPECTIONS", "STARTED", "");
            updateInspections();
            appendLog("UPDATE INSPECTIONS", "COMPLETED", "");
            publishProgress(0, ++local_progress);
            appendLog("UPDATE INSPECTION QUESTIONS", "STARTED", "");
            updateInspectionQuestions();
            appendLog("UPDATE INSPECTION QUESTIONS", "COMPLETED", "");
            publishProgress(0, ++local_progress);
            appendLog("UPDATE ITEMS", "STARTED", "");
            updateItems();
            appendLog("UPDATE ITEMS", "COMPLETED", "");
            //for new updates
            AttachmentRequestWrapper requestAttachment = new AttachmentRequestWrapper();
            // Each typed wrapper gets the same username, password and IEX number; only the wrapper
            // class differs, which sets how the reply is parsed and which branch installs it.
            requestAttachment.setUsername(request.getUsername());
            requestAttachment.setPassword(request.getPassword());
            requestAttachment.setIEXNo(request.getIEXNo());
            NoteRequestWrapper requestNote = new NoteRequestWrapper();
            requestNote.setUsername(request.getUsername());
            requestNote.setPassword(request.getPassword());
            requestNote.setIEXNo(request.getIEXNo());
            QuestionsRequestWrapper requestQuestion = new QuestionsRequestWrapper();
            requestQuestion.setUsername(request.getUsername());
            requestQuestion.setPassword(request.getPassword());
            requestQuestion.setIEXNo(request.getIEXNo());
            LookUpsRequestWrapper requestLookup = new LookUpsRequestWrapper();
            requestLookup.setUsername(request.getUsername());
            requestLookup.setPassword(request.getPassword());
            requestLookup.setIEXNo(request.getIEXNo());
            AttachmentTypeRequestWrapper requestAttachmentType = new AttachmentTypeRequestWrapper();
            requestAttachmentType.setUsername(request.getUsername());
            requestAttachmentType.setPassword(request.getPassword());
            requestAttachmentType.setIEXNo(request.getIEXNo());
            CustomColumnRequestWrapper requestCustomColumn = new CustomColumnRequestWrapper();
            requestCustomColumn.setUsername(request.getUsername());
            requestCustomColumn.setPassword(request.getPassword());
            requestCustomColumn.setIEXNo(request.getIEXNo());


            try {
                // Steps 4 to 9 are published before each request, so the label names the request
                // in flight; after the sixth request the bar stands at 9 of 15.
                publishProgress(0,++local_progress);
                appendLog("REQUEST ATTACHMENT", "STARTED", "");
                // POSTone parses the reply into the class passed in; the catch covers only this
                // request, so the next one still runs.
                items.add(sockets.get(0).POSTone(AttachmentRequestWrapper.class, requestAttachment));
                appendLog("REQUEST ATTACHMENT", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST ATTACHMENT", "ERROR", e.getMessage());
            }

            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST NOTE", "STARTED", "");
                items.add(sockets.get(1).POSTone(NoteRequestWrapper.class, requestNote));
                appendLog("REQUEST NOTE", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST NOTE", "ERROR", e.getMessage());
            }

            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST QUESTION", "STARTED", "");
                items.add(sockets.get(2).POSTone(QuestionsRequestWrapper.class, requestQuestion));
                appendLog("REQUEST QUESTION", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST QUESTION", "ERROR", e.getMessage());
            }
            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST LOOKUP", "STARTED", "");
                items.add(sockets.get(3).POSTone(LookUpsRequestWrapper.class, requestLookup));
                appendLog("REQUEST LOOKUP", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST LOOKUP", "ERROR", e.getMessage());
            }
            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST ATTACHMENT TYPE", "STARTED", "");
                items.add(sockets.get(4).POSTone(AttachmentTypeRequestWrapper.class, requestAttachmentType));
                appendLog("REQUEST ATTACHMENT TYPE", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST ATTACHMENT TYPE", "ERROR", e.getMessage());
            }
            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST CUSTOM COLUMN", "STARTED", "");
                items.add(sockets.get(5).POSTone(CustomColumnRequestWrapper.class, requestCustomColumn));
                appendLog("REQUEST CUSTOM COLUMN", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST CUSTOM COLUMN", "ERROR", e.getMessage());
            }

            // Install counter starts at 1 and rises once per installed reply; onProgressUpdate
            // adds 9, so six replies move the bar from 10 to 15 of 15.
            int prog=1;
            // Replies are installed in the order they were requested, each in its own branch
            // chosen by wrapper type.
            for (BaseRequest item : items) {
                // An errored reply (a refused login, say) holds no data, so no table is replaced.
                if (item != null && item.isErrored()) continue;

                // Attachments differ from the other tables: a reply without a list keeps the local
                // attachments instead of clearing them.
                if (item instanceof AttachmentRequestWrapper) {
                    // A reply without a list leaves the local attachments as they are.
                    if (((AttachmentRequestWrapper) item).getItems() == null) continue;

                    ((Exveritas) getApplication()).dbAdapter.deleteAttachments();
                    Log.d(TAG, "Attachments: " + ((AttachmentRequestWrapper) item).getItems().size());
                    Log.d(TAG, "Attachments: iTemmmssssss " + ((AttachmentRequestWrapper) item).getItems());
                    // The log row records how many attachments the reply listed before any file is
                    // downloaded.
                    appendLog("ATTACHMENTS", "STARTED", "TOTAL ATTACHMENTS - " + ((AttachmentRequestWrapper) item).getItems().size());
                    for (Attachment attachment : ((AttachmentRequestWrapper) item).getItems()) {
                        Log.e(TAG, "Attachments download: " + attachment.FileName);
                        Log.e(TAG, "Attachments download: " + attachment.ID);
                        Log.e(TAG, "Attachments download: " + attachment.sKEY);
                        Log.e(TAG, "Attachments download: " + attachment.FileType);
                        Log.e(TAG, "Attachments download: " + attachment.SysType);
                        Log.e(TAG, "For loop called times: " + ((AttachmentRequestWrapper) item).getItems().size());
                        // Each attachment's file is downloaded through saveImage before its row is
                        // inserted, inside its own transaction. saveImage is evaluated as an
                        // argument, so if the download throws, insertAttachments never runs and
                        // that attachment has no row after the delete above.
                        try {
                            ((Exveritas) getApplication()).dbAdapter.startTransaction();
                            ((Exveritas) getApplication()).dbAdapter.insertAttachments(attachment.ID, attachment.sKEY, saveImage(attachment.FileName), attachment.DateAdded, attachment.FK, attachment.FileType, attachment.SysType, 0);
                        } catch (Exception e) {
                            // A failed attachment is logged under the reply's class name in upper
                            // case, and the loop continues with the next one.
                            Log.e(TAG, "Attachments Exception" + e.getMessage());
                            appendLog(item.getClass().getSimpleName().toUpperCase(), "ERROR", "" + e.toString());
                            e.printStackTrace();
                        } finally {
                            ((Exveritas) getApplication()).dbAdapter.endTransaction();
                        }
                    }

                    // One install step per table, not per attachment.
                    publishProgress(1,prog++);
                    appendLog("ATTACHMENTS", "COMPLETED", "");
                } else if (item instanceof NoteRequestWrapper) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteNotes();

                    // Notes, questions, lookups, attachment types and custom columns are deleted
                    // before this null check, so a reply whose list is null empties its table;
                    // only a thrown request or an errored reply keeps the old rows.
                    if (((NoteRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Notes: " + ((NoteRequestWrapper) item).getItems().size());
                        appendLog("NOTES", "STARTED", "TOTAL NOTES - " + ((NoteRequestWrapper) item).getItems().size());
                        for (Note notes : ((NoteRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertNotes(notes.sKey, notes.ID, notes.Notes, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("NOTES", "COMPLETED", "");
                } else if ((item instanceof QuestionsRequestWrapper)) {


                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteQuestions();

                    // Questions follow the same delete-then-insert pattern in one transaction;
                    // each row is built from the Question, Concept and Inspection fields of the
                    // reply.
                    if (((QuestionsRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Questions: " + ((QuestionsRequestWrapper) item).getItems().size());
                        appendLog("QUESTIONS", "STARTED", "TOTAL QUESTIONS - " + ((QuestionsRequestWrapper) item).getItems().size());
                        for (Question questions : ((QuestionsRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertQuestions(questions.Question, questions.Concept, questions.Inspection, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("QUESTIONS", "COMPLETED", "");
                } else if ((item instanceof LookUpsRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteLookups();
                    // Lookups are replaced as a whole; each row takes FK, LookUp and FriendlyName
                    // from the reply.
                    if (((LookUpsRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Look ups: " + ((LookUpsRequestWrapper) item).getItems().size());
                        appendLog("LOOK UPS", "STARTED", "TOTAL LOOK UPS - " + ((LookUpsRequestWrapper) item).getItems().size());
                        for (LookUp lookups : ((LookUpsRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertLookUps(lookups.FK, lookups.LookUp, lookups.FriendlyName, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("LOOK UPS", "COMPLETED", "");
                } else if ((item instanceof AttachmentTypeRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteAttachmentTypes();
                    // Attachment types are replaced as a whole from ID and AttchType.
                    if (((AttachmentTypeRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Attachment types: " + ((AttachmentTypeRequestWrapper) item).getItems().size());
                        appendLog("ATTACHMENT TYPES", "STARTED", "TOTAL ATTACHMENT TYPES - " + ((AttachmentTypeRequestWrapper) item).getItems().size());
                        for (AttachmentType attachmentType : ((AttachmentTypeRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertAttachtypes(attachmentType.ID, attachmentType.AttchType, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("ATTACHMENT TYPES", "COMPLETED", "");
                }
                else if ((item instanceof CustomColumnRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteCustomColumns();
                    // Custom column titles are replaced as a whole; insertCustom gets PK and the
                    // four title fields IACF1, IACF2, ICF1 and ICF2.
                    if (((CustomColumnRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Columns: " + ((CustomColumnRequestWrapper) item).getItems().size());
                        appendLog("COLUMNS", "STARTED", "TOTAL COLUMNS - " + ((CustomColumnRequestWrapper) item).getItems().size());
                        for (CustomColumnTitle columns : ((CustomColumnRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertCustom(columns.PK, columns.IACF1, columns.IACF2, columns.ICF1, columns.ICF2);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("COLUMNS", "COMPLETED", "");
                } else {
                    Log.d(TAG, "Error, instance of non of the wrappers");
                    appendLog("NO INSTANCE FOUND FOR ANY WRAPPERS", "ERROR", "");
                }

            }


            return ret;

        }

        /**
         * Sends local changes in a fixed order: inspection areas, equipment item changes,
         * inspections, answered questions, attachments, then notes. The order lets key remaps flow
         * forward: new area keys are written into equipment items before items are sent, new item
         * keys into inspections and attachments before those are sent, and new inspection keys
         * into notes and questions before they are sent. CleanAttachments runs once after all
         * steps return, and ret is never changed, so the method returns an empty string.
         */
        private String upload()
        {
            //this is for the progress bar
            String ret = "";
            int local_progress = 0;
            //upload the multiple update types
            publishProgress(4,local_progress);
            // Stage-4 labels follow this counter, but uploadItemChanges, uploadInspections and
            // uploadInspectionQuestions also publish steps 4, 1 and 3 themselves, so the label can
            // move back and forth; every index stays between 0 and 4.
            appendLog("UPLOAD INSPECTION AREAS", "STARTED", "");
            uploadInspectionAreas();
            appendLog("UPLOAD INSPECTION AREAS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD ITEM CHANGES", "STARTED", "");
            uploadItemChanges();
            appendLog("UPLOAD ITEM CHANGES", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD INSPECTIONS", "STARTED", "");
            uploadInspections();
            appendLog("UPLOAD INSPECTIONS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD INSPECTION QUESTIONS", "STARTED", "");
            uploadInspectionQuestions();
            appendLog("UPLOAD INSPECTION QUESTIONS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD ATTACHMENTS", "STARTED", "");
            uploadAttachments();
            appendLog("UPLOAD ATTACHMENTS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD NOTES", "STARTED", "");
            uploadNotes();
            appendLog("UPLOAD NOTES", "COMPLETED", "");

            ((Exveritas) getApplication()).dbAdapter.CleanAttachments();

            return ret;

        }

        private int toInt(String new_value)
        {
            int ret = 0;
            try
            {
                ret = Integer.parseInt(new_value.replaceAll("[^\\d.]", ""));
            }
            catch(NumberFormatException exception)
            {

            }
            return ret;
        }

        /**
         * True when the configured email, lower-cased, equals the demo account's address; demo
         * accounts skip the upload and are flagged through Configuration.setDemoUser after a
         * download.
         */
        private boolean userIsdemo()
        {
            return Configuration.getEmail(context).toLowerCase().equals("demo@demo-account.example");
        }

        /**
         * Runs on the main thread before doInBackground: all sync buttons and the log row are
         * hidden, and isSyncWorking makes onKeyDown refuse back while the task runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //setup everything for the progress bar
            sync.setVisibility(View.GONE);
            syncFiles.setVisibility(View.GONE);
            sync_desktop.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.SyncProgress));
            findViewById(R.id.sync_progress_title).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_send_delete).setVisibility(View.GONE);
            isSyncWorking = true;

        }

        /**
         * Runs on the background thread. Uploads first only when getCurrentInspector is not -1 and
         * the account is not the demo one, then downloads. Since upload and download as shown
         * return empty strings, the result is "Sync complete" unless something throws, in which
         * case the exception's toString() becomes the result shown in the title.
         */
        @Override
        protected String doInBackground(String... strings) {
            String error;
            String upload_result = "Sync complete";
            try
            {
                //upload the info needed
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1 && !userIsdemo())
                {
                    error = upload();
                    if(!error.equals(""))
                    {
                        Log.d(TAG, "error uploadprepare " + error);
                        appendLog("UPLOAD PREPARE", "ERROR", error);
                        return error;
                    }
                }
                // The download runs for every account, including demo accounts and ones without an
                // inspector set.
                error = download();
                if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else
                {
                    // A demo account is marked through Configuration.setDemoUser only after its
                    // download ends without an exception.
                    if(userIsdemo())
                    {
                        Configuration.setDemoUser(context);
                    }
                    return upload_result;
                }
            }
            catch(Exception e)
            {
                // Any exception from the upload, the download or a database call ends the run
                // here, and the ERROR UPLOAD row is written whichever phase threw.
                e.printStackTrace();
                error = getString(R.string.sync_no_server_error);
                Log.d(TAG, "error upload done " + e.toString());
                appendLog("ERROR UPLOAD", "ERROR", e.getMessage());
                return e.toString();
            }
        }

        /**
         * Main-thread handler for publishProgress(stage, step). Download steps set the bar
         * directly, and install steps are offset by 9, so install step 2 shows 11 of 15. A step
         * beyond a label array's length throws ArrayIndexOutOfBoundsException on the main thread.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            /**
             * values[0] -> type of call
             * values[1] -> current step
             * if type 0 then it is the download stage
             * if type 1 then it is the install stage
             * type 2 is the preparing stage, types 3 and 4 the upload stage
             *
             * throw back the different progress bars for the progress status
             */
            Log.d(TAG, "onProgressUpdate " + values[0] + " : " + values[1]);
            if(values[0] == 0)
            {
                progress_upload.setVisibility(View.GONE);
                // Maximum 15 covers nine download steps plus six install steps.
                progress.setMax(15);
                progress.setVisibility(View.VISIBLE);
                text.setText(download_string[values[1]]);
                progress.setProgress(values[1]);
            }
            else if(values[0] == 1)
            {
                progress.setProgress(values[1]);
                progress.setMax(15);
                text.setText(install_string[values[1]]);
                // The offset places install after the nine download steps; this call overrides the
                // setProgress a few lines above.
                progress.setProgress(values[1]+9);

            }
            else if(values[0] == 2)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                // Preparing stage: the upload bar shows and the label is centred; no step value is
                // used.
                text.setText(getResources().getString(R.string.sync_preparing));
                text.setGravity(Gravity.CENTER);

            }
            else if(values[0] == 3)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
            else if(values[0] == 4)
            {
                //uploading
                text.setText(upload_string[values[1]]);
            }
        }

        /**
         * Main thread, after doInBackground. Every branch puts the result in the title; only when
         * neither download nor upload appears in it and an inspector is set does "Sync complete"
         * turn the title green and call Configuration.setDatabaseUpdate. Afterwards the sync
         * button becomes a finish button, while syncFiles stays hidden.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.contains("download"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else if(result.contains("upload"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1)
                {
                    // A "Sync complete" result while getCurrentInspector returns -1 keeps the
                    // default colour and records no update.
                    if(result.contains("Sync complete"))
                    {
                        ((TextView) findViewById(R.id.sync_progress_title)).setTextColor(Color.parseColor("#00B233"));
                        //update the db last update
                        Configuration.setDatabaseUpdate(context);
                    }
                }


            }
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // Only the sync button comes back, with a new icon and a listener that closes the
            // screen, so a second sync needs the screen to be opened again.
            sync.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_send_delete).setVisibility(View.VISIBLE);
            isSyncWorking = false;
            sync.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.icon_finish,null));
            // Replaces the sync listener set in onCreate; from here a click only finishes the
            // activity.
            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        /**
         * Main thread, after a cancel instead of onPostExecute. It shows the cancel text, still
         * calls Configuration.setDatabaseUpdate, brings back both sync buttons and the log row,
         * and clears isSyncWorking; unlike onPostExecute, it keeps the original sync listener.
         */
        @Override
        protected void onCancelled() {
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.sync_cancel_error));
            Configuration.setDatabaseUpdate(context);
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            sync.setVisibility(View.VISIBLE);
            syncFiles.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_send_delete).setVisibility(View.VISIBLE);
            isSyncWorking = false;
        }

        //updates
        private void updateItems()
        {
            // Pulls all equipment items. A thrown request, including a null reply that makes
            // isErrored throw, leaves items null and the table untouched; an errored reply is
            // logged, and its list is still applied if present.
            ISocket socket = SocketFactory.getGetEquipmentItemsSocket();
            MultiEquipmentRequestWrapper request = new MultiEquipmentRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiEquipmentRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiEquipmentRequestWrapper.class, request);
                appendLog("UPDATE ITEMS", "UPDATING", "");
                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE ITEMS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE ITEMS", "ERROR", e.getMessage());
            }

            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();

            // Delete and inserts run inside the transaction opened just above; startTransaction
            // and endTransaction run even when there is nothing to apply.
            if (items != null && items.getItems() != null) {
                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteEquipment();
                for (EquipmentItem pb : items.getItems()) {
                    ((Exveritas) getApplication()).dbAdapter.insertEquipment(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        private void updateInspectionAreas()
        {
            // Replaces local inspection areas with the server's. A thrown request, or a reply
            // without a list, leaves the local areas untouched.
            ISocket socket = SocketFactory.getGetInspectionAreasSocket();
            MultiInspectionAreasRequestWrapper request = new MultiInspectionAreasRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiInspectionAreasRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiInspectionAreasRequestWrapper.class, request);
                appendLog("UPDATE INSPECTION AREAS", "UPDATING", "");

                // An errored reply that still carries a list replaces the areas like a normal one.
                if (items.isErrored()){
                    Log.e(TAG, items.getMessage() + "");
                    appendLog("UPDATE INSPECTION AREAS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTION AREAS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();
            if (items != null && items.getItems() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteInspectionAreas();

                for (InspectionArea pb : items.getItems()) {
                    ((Exveritas) getApplication()).dbAdapter.insertInspectionArea(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        private void updateInspections()
        {
            // Replaces local inspections with the server's only when a reply with a list arrived.
            // An errored reply is logged, and applied if it still carries a list.
            ISocket socket = SocketFactory.getGetInspectionsSocket();
            MultiInspectionRequestWrapper request = new MultiInspectionRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiInspectionRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiInspectionRequestWrapper.class, request);
                appendLog("UPDATE INSPECTIONS", "UPDATING", "");

                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE INSPECTIONS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTIONS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();
            // Uses getInspections rather than getItems, since this wrapper keeps its rows under
            // that accessor.
            if (items != null && items.getInspections() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteInspections();

                for (Inspection pb : items.getInspections()) {
                    //Load the items arrays
                    ((Exveritas) getApplication()).dbAdapter.insertInspection(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        private void updateInspectionQuestions()
        {
            // Refills answered questions from the server. The upload step has just cleared the
            // sent ones through DeleteQuestionAnswers; unsent ones are kept.
            ISocket socket = SocketFactory.getGetAnsweredQuestionsSocket();
            MultiAnsweredQuestionWrapper request = new MultiAnsweredQuestionWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiAnsweredQuestionWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiAnsweredQuestionWrapper.class, request);
                appendLog("UPDATE INSPECTION QUESTIONS", "UPDATING", "");

                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE INSPECTION QUESTIONS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTION QUESTIONS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();

            // A reply with a list deletes through DeleteQuestionAnswers first and then inserts
            // every received answer, all in the transaction opened above.
            if (items != null && items.getQuestions() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteQuestionAnswers();

                for (AnsweredInspectionQuestion pb : items.getQuestions()) {
                    //Load the items arrays
                    ((Exveritas) getApplication()).dbAdapter.insertInspectionQuestion(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        //uploads
        private void uploadItemChanges()
        {
            // Shows upload label 4 as this step begins, while upload's own counter is still at 1.
            publishProgress(4,4);
            //create a list of the items from the function then check if they are empty
            ArrayList<EquipmentItem>  items = ((Exveritas) getApplication()).dbAdapter.getUpdatedEquipmentItems();
            if(items.size() < 1)
            {
                return;
            }
            for(EquipmentItem item : items)
            {
                // Items go one per request so each reply can be matched to the single key it
                // replaces.
                ArrayList<EquipmentItem> singleItem = new ArrayList<>();
                singleItem.add(item);
                // The key before upload; compared with Keys.NEW_PKS below to tell keys that need
                // remapping, at or above that value, from the rest.
                int oldPK = item.getPK();
                ISocket socket = SocketFactory.getUpdateEquipmentItemSocket();
                MultiEquipmentRequestWrapper request = new MultiEquipmentRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setItems(singleItem);
                // request is replaced only when POSTmany returns. If it throws, request still
                // holds the item that was sent, so the fix calls below map the old PK onto itself
                // and the local key stays for the next sync. A reply without items fixes nothing.
                try
                {
                    request = socket.POSTmany(MultiEquipmentRequestWrapper.class, request);
                    appendLog("UPLOAD ITEM CHANGES", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD ITEM CHANGES", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD ITEM CHANGES", "ERROR", e.getMessage());
                }
                // Remapping happens only for keys at or above Keys.NEW_PKS and only when the reply
                // holds at least one item. Example: an item sent as NEW_PKS + 3 and returned with
                // key 812 has its inspections and attachments repointed from NEW_PKS + 3 to 812;
                // an item keyed below NEW_PKS is passed over.
                if (oldPK < Keys.NEW_PKS || request.getItems() == null || request.getItems().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all inspections that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixInspectionsFK(oldPK,request.getItems().get(0).getPK());

                //search for all attachments that have this old PK then change them
                ((Exveritas) getApplication()).dbAdapter.fixAttachmentFK(oldPK,request.getItems().get(0).getPK());
            }
        }

        /**
         * Sends each exported inspection area alone and, for keys at or above Keys.NEW_PKS, points
         * equipment items at the area key from the reply. If the request throws, request still
         * holds the area that was sent, so fixEquipmentItemFK maps the old key onto itself and
         * nothing changes.
         */
        private void uploadInspectionAreas()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<InspectionArea> items = ((Exveritas) getApplication()).dbAdapter.exportInspectionArea();
            if(items.size() < 1)
            {
                return;
            }
            for(InspectionArea item : items)
            {
                ArrayList<InspectionArea> singleItem = new ArrayList<>();
                singleItem.add(item);
                // Areas expose PK as a field rather than a getter; it is read before request is
                // replaced by the reply.
                int oldPK = item.PK;
                ISocket socket = SocketFactory.getUploadInspectionAreasSocket();
                MultiInspectionAreasRequestWrapper request = new MultiInspectionAreasRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setItems(singleItem);
                try
                {
                    request = socket.POSTmany(MultiInspectionAreasRequestWrapper.class, request);
                    appendLog("UPLOAD INSPECTION AREAS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD INSPECTION AREAS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTION AREAS", "ERROR", e.getMessage());
                }
                if (oldPK < Keys.NEW_PKS || request.getItems() == null || request.getItems().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all equipment items that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixEquipmentItemFK(oldPK,request.getItems().get(0).PK);


            }
        }

        /**
         * One attachment per request. An attachment whose file can't be converted to base64 is
         * not sent. FileName is cut to its last path segment before sending.
         */
        private void uploadAttachments()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<Attachment> items = ((Exveritas) getApplication()).dbAdapter.exportAttachments();
            // An empty export sends nothing.
            if(items.size() < 1)
            {
                return;
            }
            for(Attachment item : items)
            {
                // A new socket and wrapper are built for each attachment, with credentials read
                // again from Configuration each time.
                ISocket socket = SocketFactory.getUploadAttachmentsSocket();
                MultiAttachmentRequestWrapper request = new MultiAttachmentRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);

                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info
                File file = new File(item.FileName);

                // The whole file is read into a base64 string held on the attachment, about four
                // thirds of the file's size in memory while this request is built.
                try{
                    item.base64 = Base64FileConverter.convertToBase64(file);
                }
                catch(Exception e)
                {
                    // A file that can't be read is not sent empty.
                    e.printStackTrace();
                    continue;
                }
                // Only the last path segment is sent: "/storage/ExVeritas/pump 1.jpg" becomes
                // "pump 1.jpg". A name without slashes is kept as it is, and a name made only of
                // slashes splits to an empty array and stays unchanged.
                String[] pathComps = item.FileName.split("/");
                if(pathComps.length > 0)
                {
                    item.FileName = pathComps[pathComps.length - 1];
                }
                ArrayList<Attachment> singleItem = new ArrayList<>();
                singleItem.add(item);

                request.setItems(singleItem);
                try
                {
                    // The reply replaces request but only its error state is read; no local row is
                    // updated for the attachment here.
                    request = socket.POSTmany(MultiAttachmentRequestWrapper.class, request);
                    appendLog("UPLOAD ATTACHMENTS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD ATTACHMENTS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD ATTACHMENTS", "ERROR", e.getMessage());
                }
            }
        }

        /**
         * Sends every exported note in a single request after giving blank ones a single space of
         * text; the reply is only checked for an error and nothing is changed locally.
         */
        private void uploadNotes()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<Note> items = ((Exveritas) getApplication()).dbAdapter.exportNotes();
            if(items.size() < 1)
            {
                return;
            }
            ISocket socket = SocketFactory.getUploadNotesSocket();
            MultiNotesRequestWrapper request = new MultiNotesRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);

            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            for(Note item : items)
            {
                // A null or empty note text becomes one space, so no note goes out with an empty
                // text field; this changes only the in-memory objects.
                if(item.Notes == null || item.Notes.isEmpty()) item.Notes = " ";
            }

            request.setItems(items);

            try
            {
                request = socket.POSTmany(MultiNotesRequestWrapper.class, request);
                appendLog("UPLOAD NOTES", "UPDATING", "");

                if (request.isErrored()){
                    Log.e(TAG, request.getMessage());
                    appendLog("UPLOAD NOTES", "ERROR", request.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPLOAD NOTES", "ERROR", e.getMessage());
            }
        }

        /**
         * Sends each inspection from getInspectionsForExport alone. For keys at or above
         * Keys.NEW_PKS with a reply that lists an inspection, notes and answered questions still
         * holding the old key are repointed to the first returned key, so the questions and notes
         * uploaded after this carry the server key.
         */
        private void uploadInspections()
        {

            // Shows upload label 1 at entry, after upload's own counter has already reached 2.
            publishProgress(4,1);
            //create a list of the items from the function then check if they are empty
            ArrayList<Inspection> items = ((Exveritas) getApplication()).dbAdapter.getInspectionsForExport();
            if(items.size() < 1)
            {
                return;
            }
            for(Inspection item : items)
            {
                ArrayList<Inspection> singleItem = new ArrayList<>();
                singleItem.add(item);
                // Key before upload; if the request throws, request still holds the sent
                // inspection and the remap maps this key onto itself.
                int oldPK = item.getPK();
                ISocket socket = SocketFactory.getUpdateInspectionsSocket();
                MultiInspectionRequestWrapper request = new MultiInspectionRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setInspections(singleItem);
                try
                {
                    request = socket.POSTmany(MultiInspectionRequestWrapper.class, request);
                    appendLog("UPLOAD INSPECTIONS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD INSPECTIONS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTIONS", "ERROR", e.getMessage());
                }
                if (oldPK < Keys.NEW_PKS || request.getInspections() == null || request.getInspections().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all notes and questions that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixNotesFK(oldPK,request.getInspections().get(0).getPK());
                ((Exveritas) getApplication()).dbAdapter.fixQuestionsFK(oldPK,request.getInspections().get(0).getPK());

            }
        }

        /**
         * Sends each changed answered question on its own. For a failed question with a photo
         * path, the photo is uploaded first from the external storage root. If that file is
         * missing, the whole question is skipped, not only the photo. After the loop
         * DeleteQuestionAnswers clears the answers the server took; the skipped and failed ones
         * stay to be sent again. updateInspectionQuestions, in the download that follows, refills
         * the table from the server.
         */
        private void uploadInspectionQuestions()
        {
            // Shows upload label 3 as the step starts, the same label upload published just before
            // calling it.
            publishProgress(4,3);
            //create a list of the items from the function then check if they are empty

            ArrayList<AnsweredInspectionQuestion> items = ((Exveritas) getApplication()).dbAdapter.getUpdatedAnsweredInspectionQuestions();
            if(items.size() < 1)
            {
                return;
            }
            // One photo socket serves every question in the loop.
            ISocket fileSocket = SocketFactory.getQuestionPhotoSocket();
            for(AnsweredInspectionQuestion item : items)
            {
                // Photo handling applies only to the status exactly "Fail", case-sensitive;
                // calling equals on the literal keeps a null status from throwing.
                if("Fail".equals(item.getPassFailStatus())
                    && item.getFailedPhoto() != null) {
                    //handle attached photo
                    File file = new File(Environment.getExternalStorageDirectory(), item.getFailedPhoto());
                    if ( ! file.isFile()) {
                        continue;
                    }
                    // A photo that fails to encode or upload is only printed; the answer is still
                    // sent below.
                    try {
                        FileRequest fRequest = new FileRequest()
                                .setFile64(Base64FileConverter.convertToBase64(file))
                                .setFileName(file.getName());
                        SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                        fRequest.setUsername(reqObj.getEmail());
                        fRequest.setPassword(reqObj.getPassword());
                        fRequest.setIEXNo(reqObj.getIEXCode());
                        // The photo goes in its own POSTone with the file's base name and base64
                        // body, before the answer that refers to it.
                        fRequest = fileSocket.POSTone(FileRequest.class, fRequest);
                        if (fRequest.isErrored()) {
                            Log.e(TAG, fRequest.getMessage());
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Each answer travels alone, so an error affects only that question.
                ArrayList<AnsweredInspectionQuestion> singleQuestion = new ArrayList<>();
                singleQuestion.add(item);
                ISocket socket = SocketFactory.getUpdateAnsweredQuestionsSocket();
                MultiAnsweredQuestionWrapper request = new MultiAnsweredQuestionWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setQuestions(singleQuestion);
                try
                {
                    // Only a reply that is not errored marks the question; a thrown request or an
                    // errored reply leaves it as it was.
                    request = socket.POSTmany(MultiAnsweredQuestionWrapper.class, request);
                    appendLog("UPLOAD INSPECTION QUESTIONS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG, request.getMessage());
                        appendLog("UPLOAD INSPECTION QUESTIONS", "ERROR", request.getMessage());
                    }
                    else
                    {
                        // Marked as sent, so DeleteQuestionAnswers clears it; an unsent one stays.
                        ((Exveritas) getApplication()).dbAdapter.updateInspectionQuestion(String.valueOf(item.getFK()), item.setUpdated(0));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTION QUESTIONS", "ERROR", e.getMessage());
                }
            }
            ((Exveritas) getApplication()).dbAdapter.DeleteQuestionAnswers();
        }

        /**
         * Downloads one attachment file by name from the server's Documents path and stores it
         * locally, returning the stored path that goes into the attachments table. The base is the
         * exveritas.server system property, or a default base URL when it is unset. From API level
         * R on, files go under the shared Documents folder, before that under ExVeritas at the
         * external storage root. Any failure throws to the caller, which then inserts no row for
         * that attachment.
         */
        public String saveImage(String name) throws Exception {

                String imgurl = System.getProperty("exveritas.server", "https://documents.server.example/") + "Documents/" + name ;

                // Only spaces are encoded: "pump 1.jpg" is requested as "pump%201.jpg", while
                // other characters such as # or ? go into the URL unchanged.
                imgurl = imgurl.replace(" ", "%20");     //encode spaces in the file name

                URL url = new URL(imgurl);

                Log.e("Urls",url.toString());

                // Both timeouts use Keys.SERVER_TIMEOUT, in milliseconds for URLConnection; a
                // timeout ends the download with an exception.
                URLConnection con = url.openConnection();
                con.setConnectTimeout(Keys.SERVER_TIMEOUT);
                con.setReadTimeout(Keys.SERVER_TIMEOUT);
                // getInputStream opens the connection; for HTTP, an error status surfaces here as
                // an IOException.
                InputStream is = con.getInputStream();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // fileInFolder makes the folder and throws IOException for a name that would
                    // land outside it, before any file is opened; an existing file of the same
                    // name is overwritten.
                    OutputStream os = new FileOutputStream(fileInFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//ExVeritas", name));
                    byte[] b = new byte[Keys.BUFFER_SIZE];
                    int length;
                    // read returns -1 only at end of stream. length can be less than BUFFER_SIZE, so
                    // only that many bytes are written each pass.
                    while ((length = is.read(b)) != -1) {
                        os.write(b, 0, length);
                    }
                    // Both streams are closed after the copy ends.
                    is.close();
                    os.close();
                    // The returned string is built apart from the path fileInFolder resolved, and
                    // it is what insertAttachments stores.
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//ExVeritas/" + name;
                }
                else {
                    // Before API level R, files go to ExVeritas at the external storage root.
                    OutputStream os = new FileOutputStream(fileInFolder(Environment.getExternalStorageDirectory() + "/ExVeritas", name));
                    byte[] b = new byte[Keys.BUFFER_SIZE];
                    int length;
                    while ((length = is.read(b)) != -1) {
                        os.write(b, 0, length);
                    }
                    is.close();
                    os.close();
                    return Environment.getExternalStorageDirectory() + "/ExVeritas/" + name;

                }
        }
    }

    /**
     * SyncThreadWithoutAttachment is SyncThread without attachment data: its download skips the
     * attachment and attachment-type requests, its upload skips uploadAttachments and
     * CleanAttachments, and its labels come from the Without string arrays. Apart from that, and a
     * saveImage that writes only under the external storage root, its methods behave as in
     * SyncThread.
     */
    private class SyncThreadWithoutAttachment extends AsyncTask<String,Integer,String>
    {

        //vars
        String[] download_string;
        String[] install_string;
        String[] upload_string;
        /**
         * The update methods reset this field; the bar uses the local counters in download and
         * upload.
         */
        int local_progress = 0;
        /**
         * Download labels are read at steps 0 to 7, install labels at 1 to 4 and upload labels at
         * 0 to 4, so the Without arrays need at least 8, 5 and 5 entries.
         */
        public SyncThreadWithoutAttachment()
        {
            download_string = context.getResources().getStringArray(R.array.syncDownloadWithout);
            install_string = context.getResources().getStringArray(R.array.syncInstallingWithout);
            upload_string = context.getResources().getStringArray(R.array.syncUploadWithout);

        }

        /**
         * Same two passes as in SyncThread but with four typed requests: notes, questions, lookups
         * and custom column titles. Local attachments and attachment types are left as they are,
         * and an empty string is returned when the end is reached.
         */
        private String download()
        {
            //setup to install phase
            publishProgress(2, 0);

            String ret = "";


            // Built the same way as in SyncThread; only indices 1, 2, 3 and 5 are requested below,
            // so the list positions must stay as they are.
            ArrayList<ISocket> sockets = new ArrayList<ISocket>() {{
                add(SocketFactory.getUpdateAttachmentsSocket());
                add(SocketFactory.getUpdateNotesSocket());
                add(SocketFactory.getUpdateQuestionsSocket());
                add(SocketFactory.getUpdateLookupsSocket());
                add(SocketFactory.getUpdateAttachmentTypesSocket());
                add(SocketFactory.getUpdateCustomColumnsTitlesSocket());
            }};

            ArrayList<BaseRequest> items = new ArrayList<>();

            //this is for the progress bar
            int local_progress = 0;

            // Download steps run 0 to 7 here: three after the updates, then one before each of the
            // four requests.
            publishProgress(0, local_progress);

            //make the items for each socket
            BaseRequest request = new BaseRequest();
            request.setUsername(Configuration.getEmail(Screen_Sync.this));
            request.setPassword(Configuration.getPass(Screen_Sync.this));
            request.setIEXNo(Configuration.getIEXCode(Screen_Sync.this));
            //pull all the data needed for the Old update data
            appendLog("UPDATE INSPECTION AREAS", "STARTED", "");
            updateInspectionAreas();
            appendLog("UPDATE INSPECTION AREAS", "COMPLETED", "");
            publishProgress(0, ++local_progress);
            appendLog("UPDATE INSPECTIONS", "STARTED", "");
            updateInspections();
            appendLog("UPDATE INSPECTIONS", "COMPLETED", "");
            publishProgress(0, ++local_progress);
            appendLog("UPDATE INSPECTION QUESTIONS", "STARTED", "");
            updateInspectionQuestions();
            appendLog("UPDATE INSPECTION QUESTIONS", "COMPLETED", "");
            publishProgress(0, ++local_progress);
            appendLog("UPDATE ITEMS", "STARTED", "");
            updateItems();
            appendLog("UPDATE ITEMS", "COMPLETED", "");
            //for new updates
            NoteRequestWrapper requestNote = new NoteRequestWrapper();
            // Same credentials as every other request in this run.
            requestNote.setUsername(request.getUsername());
            requestNote.setPassword(request.getPassword());
            requestNote.setIEXNo(request.getIEXNo());
            QuestionsRequestWrapper requestQuestion = new QuestionsRequestWrapper();
            requestQuestion.setUsername(request.getUsername());
            requestQuestion.setPassword(request.getPassword());
            requestQuestion.setIEXNo(request.getIEXNo());
            LookUpsRequestWrapper requestLookup = new LookUpsRequestWrapper();
            requestLookup.setUsername(request.getUsername());
            requestLookup.setPassword(request.getPassword());
            requestLookup.setIEXNo(request.getIEXNo());
            CustomColumnRequestWrapper requestCustomColumn = new CustomColumnRequestWrapper();
            requestCustomColumn.setUsername(request.getUsername());
            requestCustomColumn.setPassword(request.getPassword());
            requestCustomColumn.setIEXNo(request.getIEXNo());

            try {
                // Steps 4 to 7, one before each request, so the label names the request in flight.
                publishProgress(0,++local_progress);
                appendLog("REQUEST NOTE", "STARTED", "");
                items.add(sockets.get(1).POSTone(NoteRequestWrapper.class, requestNote));
                appendLog("REQUEST NOTE", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST NOTE", "ERROR", e.getMessage());
            }

            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST QUESTION", "STARTED", "");
                items.add(sockets.get(2).POSTone(QuestionsRequestWrapper.class, requestQuestion));
                appendLog("REQUEST QUESTION", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST QUESTION", "ERROR", e.getMessage());
            }
            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST LOOKUP", "STARTED", "");
                items.add(sockets.get(3).POSTone(LookUpsRequestWrapper.class, requestLookup));
                appendLog("REQUEST LOOKUP", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST LOOKUP", "ERROR", e.getMessage());
            }
            try {
                publishProgress(0,++local_progress);
                appendLog("REQUEST CUSTOM COLUMN", "STARTED", "");
                items.add(sockets.get(5).POSTone(CustomColumnRequestWrapper.class, requestCustomColumn));
                appendLog("REQUEST CUSTOM COLUMN", "COMPLETED", "");
            } catch (Exception e) {
                e.printStackTrace();
                appendLog("REQUEST CUSTOM COLUMN", "ERROR", e.getMessage());
            }

            // With at most four replies the install steps run 1 to 4, leaving the bar at 13 of 15
            // at most.
            int prog=1;
            // Same install rules as in SyncThread: errored replies are skipped, and a reply with a
            // null list empties its table.
            for (BaseRequest item : items) {
                // An errored reply (a refused login, say) holds no data, so no table is replaced.
                if (item != null && item.isErrored()) continue;

                if (item instanceof NoteRequestWrapper) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteNotes();

                    if (((NoteRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Notes: " + ((NoteRequestWrapper) item).getItems().size());
                        appendLog("NOTES", "STARTED", "TOTAL NOTES - " + ((NoteRequestWrapper) item).getItems().size());
                        for (Note notes : ((NoteRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertNotes(notes.sKey, notes.ID, notes.Notes, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("NOTES", "COMPLETED", "");
                } else if ((item instanceof QuestionsRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteQuestions();

                    if (((QuestionsRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Questions: " + ((QuestionsRequestWrapper) item).getItems().size());
                        appendLog("QUESTIONS", "STARTED", "TOTAL QUESTIONS - " + ((QuestionsRequestWrapper) item).getItems().size());
                        for (Question questions : ((QuestionsRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertQuestions(questions.Question, questions.Concept, questions.Inspection, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("QUESTIONS", "COMPLETED", "");
                } else if ((item instanceof LookUpsRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteLookups();

                    if (((LookUpsRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Look ups: " + ((LookUpsRequestWrapper) item).getItems().size());
                        appendLog("LOOK UPS", "STARTED", "TOTAL LOOK UPS - " + ((LookUpsRequestWrapper) item).getItems().size());
                        for (LookUp lookups : ((LookUpsRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertLookUps(lookups.FK, lookups.LookUp, lookups.FriendlyName, 0);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("LOOK UPS", "COMPLETED", "");
                } else if ((item instanceof EquipmentLookupWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteEquipmentLookups();

                    if (((EquipmentLookupWrapper) item).getItems() != null) {
                        Log.d(TAG, "sync-> Equipment Look ups: " + ((EquipmentLookupWrapper) item).getItems().size());
                        appendLog("EQUIPMENT LOOK UPS", "STARTED", "TOTAL EQUIPMENT LOOK UPS - " + ((EquipmentLookupWrapper) item).getItems().size());
                        for (EquipmentLookup lookups : ((EquipmentLookupWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertEquipmentLookUps(lookups, false);
                        }

                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    Log.e(TAG, "sync-> end db: Equipment Look ups");
                    appendLog("EQUIPMENT LOOK UPS", "COMPLETED", "");
                }
                else if ((item instanceof CustomColumnRequestWrapper)) {

                    ((Exveritas) getApplication()).dbAdapter.startTransaction();
                    ((Exveritas) getApplication()).dbAdapter.deleteCustomColumns();

                    if (((CustomColumnRequestWrapper) item).getItems() != null) {
                        Log.d(TAG, "Columns: " + ((CustomColumnRequestWrapper) item).getItems().size());
                        appendLog("COLUMNS", "STARTED", "TOTAL COLUMNS - " + ((CustomColumnRequestWrapper) item).getItems().size());
                        for (CustomColumnTitle columns : ((CustomColumnRequestWrapper) item).getItems()) {
                            ((Exveritas) getApplication()).dbAdapter.insertCustom(columns.PK, columns.IACF1, columns.IACF2, columns.ICF1, columns.ICF2);
                        }
                    }
                    ((Exveritas) getApplication()).dbAdapter.endTransaction();

                    publishProgress(1,prog++);
                    appendLog("COLUMNS", "COMPLETED", "");
                } else {
                    Log.d(TAG, "Error, instance of non of the wrappers");
                    appendLog("NO INSTANCE FOUND FOR ANY WRAPPERS", "ERROR", "");
                }

            }


            return ret;

        }

        /**
         * Same upload order as in SyncThread minus attachments, so inspections, questions and
         * notes still receive remapped keys before they are sent; CleanAttachments is not called,
         * and an empty string is returned.
         */
        private String upload()
        {
            //this is for the progress bar
            String ret = "";
            int local_progress = 0;
            //upload the multiple update types
            publishProgress(4,local_progress);
            appendLog("UPLOAD INSPECTION AREAS", "STARTED", "");
            uploadInspectionAreas();
            appendLog("UPLOAD INSPECTION AREAS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD ITEM CHANGES", "STARTED", "");
            uploadItemChanges();
            appendLog("UPLOAD ITEM CHANGES", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD INSPECTIONS", "STARTED", "");
            uploadInspections();
            appendLog("UPLOAD INSPECTIONS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD INSPECTION QUESTIONS", "STARTED", "");
            uploadInspectionQuestions();
            appendLog("UPLOAD INSPECTION QUESTIONS", "COMPLETED", "");
            publishProgress(4,++local_progress);

            appendLog("UPLOAD NOTES", "STARTED", "");
            uploadNotes();
            appendLog("UPLOAD NOTES", "COMPLETED", "");


            return ret;

        }

        private int toInt(String new_value)
        {
            int ret = 0;
            try
            {
                ret = Integer.parseInt(new_value.replaceAll("[^\\d.]", ""));
            }
            catch(NumberFormatException exception)
            {

            }
            return ret;
        }

        /**
         * Same demo-account check as in SyncThread.
         */
        private boolean userIsdemo()
        {
            return Configuration.getEmail(context).toLowerCase().equals("demo@demo-account.example");
        }

        /**
         * Same setup as SyncThread.onPreExecute: buttons and log row hidden, progress layout
         * shown, isSyncWorking set.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //setup everything for the progress bar
            sync.setVisibility(View.GONE);
            syncFiles.setVisibility(View.GONE);
            sync_desktop.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.SyncProgress));
            findViewById(R.id.sync_progress_title).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_send_delete).setVisibility(View.GONE);
            isSyncWorking = true;

        }

        /**
         * Same decision as in SyncThread: upload only with an inspector set and a non-demo
         * account, then download; the result is "Sync complete" or the exception text.
         */
        @Override
        protected String doInBackground(String... strings) {
            String error;
            String upload_result = "Sync complete";
            try
            {
                //upload the info needed
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1 && !userIsdemo())
                {
                    error = upload();
                    if(!error.equals(""))
                    {
                        Log.d(TAG, "error uploadprepare " + error);
                        appendLog("UPLOAD PREPARE", "ERROR", error);
                        return error;
                    }
                }
                error = download();
                if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else
                {
                    if(userIsdemo())
                    {
                        Configuration.setDemoUser(context);
                    }
                    return upload_result;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                error = getString(R.string.sync_no_server_error);
                Log.d(TAG, "error upload done " + e.toString());
                appendLog("ERROR UPLOAD", "ERROR", e.getMessage());
                return e.toString();
            }
        }

        /**
         * Same mapping as in SyncThread, with labels from the Without arrays; with four install
         * steps the bar ends at 13 of 15.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            /**
             * values[0] -> type of call
             * values[1] -> current step
             * if type 0 then it is the download stage
             * if type 1 then it is the install stage
             * type 2 is the preparing stage, types 3 and 4 the upload stage
             *
             * throw back the different progress bars for the progress status
             */
            Log.d(TAG, "onProgressUpdate " + values[0] + " : " + values[1]);
            if(values[0] == 0)
            {
                progress_upload.setVisibility(View.GONE);
                progress.setMax(15);
                progress.setVisibility(View.VISIBLE);
                text.setText(download_string[values[1]]);
                progress.setProgress(values[1]);
            }
            else if(values[0] == 1)
            {
                progress.setProgress(values[1]);
                progress.setMax(15);
                text.setText(install_string[values[1]]);
                progress.setProgress(values[1]+9);

            }
            else if(values[0] == 2)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                text.setText(getResources().getString(R.string.sync_preparing));
                text.setGravity(Gravity.CENTER);

            }
            else if(values[0] == 3)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
            else if(values[0] == 4)
            {
                //uploading
                text.setText(upload_string[values[1]]);
            }
        }

        /**
         * Same ending as in SyncThread: the title shows the result, turns green and calls
         * Configuration.setDatabaseUpdate only for "Sync complete" with an inspector set, and the
         * sync button becomes a finish button.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.contains("download"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else if(result.contains("upload"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1)
                {
                    if(result.contains("Sync complete"))
                    {
                        ((TextView) findViewById(R.id.sync_progress_title)).setTextColor(Color.parseColor("#00B233"));
                        //update the db last update
                        Configuration.setDatabaseUpdate(context);
                    }
                }


            }
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            sync.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_send_delete).setVisibility(View.VISIBLE);
            isSyncWorking = false;
            sync.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.icon_finish,null));
            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        /**
         * Same as SyncThread.onCancelled, including the Configuration.setDatabaseUpdate call and
         * showing both sync buttons.
         */
        @Override
        protected void onCancelled() {
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.sync_cancel_error));
            Configuration.setDatabaseUpdate(context);
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            sync.setVisibility(View.VISIBLE);
            syncFiles.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_send_delete).setVisibility(View.VISIBLE);
            isSyncWorking = false;
        }

        //updates
        private void updateItems()
        {
            // Same as SyncThread.updateItems: a thrown or null reply keeps local equipment, and
            // any reply with a list replaces it.
            ISocket socket = SocketFactory.getGetEquipmentItemsSocket();
            MultiEquipmentRequestWrapper request = new MultiEquipmentRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiEquipmentRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiEquipmentRequestWrapper.class, request);
                appendLog("UPDATE ITEMS", "UPDATING", "");
                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE ITEMS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE ITEMS", "ERROR", e.getMessage());
            }

            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();

            if (items != null && items.getItems() != null) {
                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteEquipment();
                for (EquipmentItem pb : items.getItems()) {
                    ((Exveritas) getApplication()).dbAdapter.insertEquipment(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        private void updateInspectionAreas()
        {
            // As in SyncThread, the areas are replaced only when a reply with a list arrives.
            ISocket socket = SocketFactory.getGetInspectionAreasSocket();
            MultiInspectionAreasRequestWrapper request = new MultiInspectionAreasRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiInspectionAreasRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiInspectionAreasRequestWrapper.class, request);
                appendLog("UPDATE INSPECTION AREAS", "UPDATING", "");

                if (items.isErrored()){
                    Log.e(TAG, items.getMessage() + "");
                    appendLog("UPDATE INSPECTION AREAS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTION AREAS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();
            if (items != null && items.getItems() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteInspectionAreas();

                for (InspectionArea pb : items.getItems()) {
                    ((Exveritas) getApplication()).dbAdapter.insertInspectionArea(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        /**
         * Replaces local inspections only when a reply with a list arrives; an errored reply that
         * still has a list is applied.
         */
        private void updateInspections()
        {
            ISocket socket = SocketFactory.getGetInspectionsSocket();
            MultiInspectionRequestWrapper request = new MultiInspectionRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiInspectionRequestWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiInspectionRequestWrapper.class, request);
                appendLog("UPDATE INSPECTIONS", "UPDATING", "");

                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE INSPECTIONS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTIONS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();
            if (items != null && items.getInspections() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteInspections();

                for (Inspection pb : items.getInspections()) {
                    //Load the items arrays
                    ((Exveritas) getApplication()).dbAdapter.insertInspection(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        private void updateInspectionQuestions()
        {
            // Runs after upload in doInBackground, so answers sent in this run have already been
            // marked when DeleteQuestionAnswers runs here.
            ISocket socket = SocketFactory.getGetAnsweredQuestionsSocket();
            MultiAnsweredQuestionWrapper request = new MultiAnsweredQuestionWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            //run the socket request
            MultiAnsweredQuestionWrapper items = null;
            try
            {
                items = socket.POSTmany(MultiAnsweredQuestionWrapper.class, request);
                appendLog("UPDATE INSPECTION QUESTIONS", "UPDATING", "");

                if (items.isErrored()){
                    Log.e(TAG,items.getMessage());
                    appendLog("UPDATE INSPECTION QUESTIONS", "ERROR", items.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPDATE INSPECTION QUESTIONS", "ERROR", e.getMessage());
            }
            local_progress = 0;
            ((Exveritas) getApplication()).dbAdapter.startTransaction();

            // Refills answered questions; DeleteQuestionAnswers keeps those not sent yet.
            if (items != null && items.getQuestions() != null) {

                //delete the local version and insert the new version and the return object
                ((Exveritas) getApplication()).dbAdapter.DeleteQuestionAnswers();

                for (AnsweredInspectionQuestion pb : items.getQuestions()) {
                    //Load the items arrays
                    ((Exveritas) getApplication()).dbAdapter.insertInspectionQuestion(pb);
                }
            }
            ((Exveritas) getApplication()).dbAdapter.endTransaction();
        }

        //uploads
        private void uploadItemChanges()
        {
            // Label 4 at entry, as in SyncThread.
            publishProgress(4,4);
            //create a list of the items from the function then check if they are empty
            ArrayList<EquipmentItem>  items = ((Exveritas) getApplication()).dbAdapter.getUpdatedEquipmentItems();
            if(items.size() < 1)
            {
                return;
            }
            for(EquipmentItem item : items)
            {
                ArrayList<EquipmentItem> singleItem = new ArrayList<>();
                singleItem.add(item);
                int oldPK = item.getPK();
                ISocket socket = SocketFactory.getUpdateEquipmentItemSocket();
                MultiEquipmentRequestWrapper request = new MultiEquipmentRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setItems(singleItem);
                try
                {
                    request = socket.POSTmany(MultiEquipmentRequestWrapper.class, request);
                    appendLog("UPLOAD ITEM CHANGES", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD ITEM CHANGES", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD ITEM CHANGES", "ERROR", e.getMessage());
                }
                // Same remap rule as in SyncThread: keys at or above Keys.NEW_PKS with a non-empty
                // reply repoint inspections and attachments to the returned key.
                if (oldPK < Keys.NEW_PKS || request.getItems() == null || request.getItems().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all inspections that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixInspectionsFK(oldPK,request.getItems().get(0).getPK());

                //search for all attachments that have this old PK then change them
                ((Exveritas) getApplication()).dbAdapter.fixAttachmentFK(oldPK,request.getItems().get(0).getPK());
            }
        }

        /**
         * Same as SyncThread.uploadInspectionAreas: one area per request, with equipment items
         * repointed from keys at or above Keys.NEW_PKS.
         */
        private void uploadInspectionAreas()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<InspectionArea> items = ((Exveritas) getApplication()).dbAdapter.exportInspectionArea();
            if(items.size() < 1)
            {
                return;
            }
            for(InspectionArea item : items)
            {
                ArrayList<InspectionArea> singleItem = new ArrayList<>();
                singleItem.add(item);
                int oldPK = item.PK;
                ISocket socket = SocketFactory.getUploadInspectionAreasSocket();
                MultiInspectionAreasRequestWrapper request = new MultiInspectionAreasRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setItems(singleItem);
                try
                {
                    request = socket.POSTmany(MultiInspectionAreasRequestWrapper.class, request);
                    appendLog("UPLOAD INSPECTION AREAS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD INSPECTION AREAS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTION AREAS", "ERROR", e.getMessage());
                }
                if (oldPK < Keys.NEW_PKS || request.getItems() == null || request.getItems().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all equipment items that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixEquipmentItemFK(oldPK,request.getItems().get(0).PK);


            }
        }

        private void uploadAttachments()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<Attachment> items = ((Exveritas) getApplication()).dbAdapter.exportAttachments();
            if(items.size() < 1)
            {
                return;
            }
            for(Attachment item : items)
            {
                ISocket socket = SocketFactory.getUploadAttachmentsSocket();
                MultiAttachmentRequestWrapper request = new MultiAttachmentRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);

                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info
                File file = new File(item.FileName);

                try{
                    item.base64 = Base64FileConverter.convertToBase64(file);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                String[] pathComps = item.FileName.split("/");
                if(pathComps.length > 0)
                {
                    item.FileName = pathComps[pathComps.length - 1];
                }
                ArrayList<Attachment> singleItem = new ArrayList<>();
                singleItem.add(item);

                request.setItems(singleItem);
                try
                {
                    request = socket.POSTmany(MultiAttachmentRequestWrapper.class, request);
                    appendLog("UPLOAD ATTACHMENTS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD ATTACHMENTS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD ATTACHMENTS", "ERROR", e.getMessage());
                }
            }
        }

        /**
         * Same single-request note upload as in SyncThread, with blank texts sent as one space.
         */
        private void uploadNotes()
        {
            //create a list of the items from the function then check if they are empty
            ArrayList<Note> items = ((Exveritas) getApplication()).dbAdapter.exportNotes();
            if(items.size() < 1)
            {
                return;
            }
            ISocket socket = SocketFactory.getUploadNotesSocket();
            MultiNotesRequestWrapper request = new MultiNotesRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);

            request.setUsername(reqObj.getEmail());
            request.setPassword(reqObj.getPassword());
            request.setIEXNo(reqObj.getIEXCode());

            for(Note item : items)
            {
                if(item.Notes == null || item.Notes.isEmpty()) item.Notes = " ";
            }

            request.setItems(items);

            try
            {
                request = socket.POSTmany(MultiNotesRequestWrapper.class, request);
                appendLog("UPLOAD NOTES", "UPDATING", "");

                if (request.isErrored()){
                    Log.e(TAG, request.getMessage());
                    appendLog("UPLOAD NOTES", "ERROR", request.getMessage());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appendLog("UPLOAD NOTES", "ERROR", e.getMessage());
            }
        }

        /**
         * Same per-inspection upload and remap of notes and questions as in SyncThread.
         */
        private void uploadInspections()
        {

            publishProgress(4,1);
            //create a list of the items from the function then check if they are empty
            ArrayList<Inspection> items = ((Exveritas) getApplication()).dbAdapter.getInspectionsForExport();
            if(items.size() < 1)
            {
                return;
            }
            for(Inspection item : items)
            {
                ArrayList<Inspection> singleItem = new ArrayList<>();
                singleItem.add(item);
                int oldPK = item.getPK();
                ISocket socket = SocketFactory.getUpdateInspectionsSocket();
                MultiInspectionRequestWrapper request = new MultiInspectionRequestWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setInspections(singleItem);
                try
                {
                    request = socket.POSTmany(MultiInspectionRequestWrapper.class, request);
                    appendLog("UPLOAD INSPECTIONS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG,request.getMessage());
                        appendLog("UPLOAD INSPECTIONS", "ERROR", request.getMessage());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTIONS", "ERROR", e.getMessage());
                }
                if (oldPK < Keys.NEW_PKS || request.getInspections() == null || request.getInspections().isEmpty())
                {
                    continue;
                }

                //need to change the old data here
                //search for all notes and questions that have this PK value then change them
                ((Exveritas) getApplication()).dbAdapter.fixNotesFK(oldPK,request.getInspections().get(0).getPK());
                ((Exveritas) getApplication()).dbAdapter.fixQuestionsFK(oldPK,request.getInspections().get(0).getPK());

            }
        }

        /**
         * Same as SyncThread.uploadInspectionQuestions: photos for failed questions go first, a
         * photo path that is not a file skips the question, and DeleteQuestionAnswers runs after
         * the loop.
         */
        private void uploadInspectionQuestions()
        {
            publishProgress(4,3);
            //create a list of the items from the function then check if they are empty

            ArrayList<AnsweredInspectionQuestion> items = ((Exveritas) getApplication()).dbAdapter.getUpdatedAnsweredInspectionQuestions();
            if(items.size() < 1)
            {
                return;
            }
            ISocket fileSocket = SocketFactory.getQuestionPhotoSocket();
            for(AnsweredInspectionQuestion item : items)
            {
                if("Fail".equals(item.getPassFailStatus())
                        && item.getFailedPhoto() != null) {
                    //handle attached photo
                    File file = new File(Environment.getExternalStorageDirectory(), item.getFailedPhoto());
                    if ( ! file.isFile()) {
                        continue;
                    }
                    try {
                        FileRequest fRequest = new FileRequest()
                                .setFile64(Base64FileConverter.convertToBase64(file))
                                .setFileName(file.getName());
                        SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                        fRequest.setUsername(reqObj.getEmail());
                        fRequest.setPassword(reqObj.getPassword());
                        fRequest.setIEXNo(reqObj.getIEXCode());
                        fRequest = fileSocket.POSTone(FileRequest.class, fRequest);
                        if (fRequest.isErrored()) {
                            Log.e(TAG, fRequest.getMessage());
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                ArrayList<AnsweredInspectionQuestion> singleQuestion = new ArrayList<>();
                singleQuestion.add(item);
                ISocket socket = SocketFactory.getUpdateAnsweredQuestionsSocket();
                MultiAnsweredQuestionWrapper request = new MultiAnsweredQuestionWrapper();
                SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);
                request.setUsername(reqObj.getEmail());
                request.setPassword(reqObj.getPassword());
                request.setIEXNo(reqObj.getIEXCode());
                //make the request object then fill in the info

                request.setQuestions(singleQuestion);
                try
                {
                    request = socket.POSTmany(MultiAnsweredQuestionWrapper.class, request);
                    appendLog("UPLOAD INSPECTION QUESTIONS", "UPDATING", "");

                    if (request.isErrored()){
                        Log.e(TAG, request.getMessage());
                        appendLog("UPLOAD INSPECTION QUESTIONS", "ERROR", request.getMessage());
                    }
                    else
                    {
                        // Marked as sent, so DeleteQuestionAnswers clears it; an unsent one stays.
                        ((Exveritas) getApplication()).dbAdapter.updateInspectionQuestion(String.valueOf(item.getFK()), item.setUpdated(0));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    appendLog("UPLOAD INSPECTION QUESTIONS", "ERROR", e.getMessage());
                }
            }
            ((Exveritas) getApplication()).dbAdapter.DeleteQuestionAnswers();
        }

        /**
         * Unlike SyncThread.saveImage, this version writes under ExVeritas at the external storage
         * root whatever the API level; the download itself works the same way.
         */
        public String saveImage(String name) throws Exception {
            // Builds the same URL in one expression: server base, Documents/, then the name with
            // spaces as %20.
            URL url = new URL((System.getProperty("exveritas.server", "https://documents.server.example/") + "Documents/" + name).replace(" ", "%20"));
            URLConnection con = url.openConnection();
            con.setConnectTimeout(Keys.SERVER_TIMEOUT);
            con.setReadTimeout(Keys.SERVER_TIMEOUT);
            InputStream is = con.getInputStream();
            // fileInFolder confines the name to the folder before the file is opened.
            OutputStream os = new FileOutputStream(fileInFolder(Environment.getExternalStorageDirectory() + "/ExVeritas", name));
            byte[] b = new byte[Keys.BUFFER_SIZE];
            int length;
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
            is.close();
            os.close();
            return Environment.getExternalStorageDirectory() + "/ExVeritas/" + name;
        }
    }

    //same purpose as above but sync for attachments only
    private class SyncAttachmentsThread extends AsyncTask<String,Integer,String>
    {

        //vars
        int local_progress = 0;
        /**
         * Fixed labels for this task, shown whatever step number arrives.
         */
        String download_string = "Downloading Attachments";
        String install_string = "Installing Attachments";
        String upload_string = "Uploading Attachment Files";
        /**
         * Attachments-only task: uploads every attachment in one request, then downloads the
         * attachment list and each file. It writes no CSV log rows and leaves the send and delete
         * row visible.
         */
        public SyncAttachmentsThread()
        {

        }

        /**
         * Sends one request for the attachment list. A thrown request returns its toString(),
         * which doInBackground returns as the task result. With a good reply, local attachments
         * are deleted and each file is downloaded and inserted, one install step per attachment.
         */
        private String download()
        {
            //setup to install phase
            publishProgress(2, 0);
            String ret = "";



            ISocket socket = SocketFactory.getUpdateAttachmentsSocket();


            ArrayList<BaseRequest> items = new ArrayList<>();

            //make the items for each socket
            AttachmentRequestWrapper requestWrapper = new AttachmentRequestWrapper();
            // Credentials from Configuration, as in the full sync's download.
            requestWrapper.setUsername(Configuration.getEmail(Screen_Sync.this));
            requestWrapper.setPassword(Configuration.getPass(Screen_Sync.this));
            requestWrapper.setIEXNo(Configuration.getIEXCode(Screen_Sync.this));
            //pull all the data needed for the Old update data
            publishProgress(0,++local_progress);
            // Step 1 of 5 is shown before the request.
            try
            {
                items.add(socket.POSTone(AttachmentRequestWrapper.class, requestWrapper));
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Unlike the full sync, a failed list request ends this task with the exception
                // text instead of moving on.
                return e.toString();
            }

            //now step through the list and message appropriate data to be processed
            int prog=0;
            // deleteAttachments runs only when a reply with a list arrived, so a failed request or
            // an errored reply leaves local attachments as they were.
            for(BaseRequest item : items)
            {
                //do the list updates
                if(item instanceof AttachmentRequestWrapper && !item.isErrored() && ((AttachmentRequestWrapper) item).getItems() != null)
                {
                    //need to delete and import
                    ((Exveritas)getApplication()).dbAdapter.deleteAttachments();
                    if(((AttachmentRequestWrapper) item).getItems() != null)
                    {
                        for(Attachment pb : ((AttachmentRequestWrapper) item).getItems())
                        {
                            try {
                                // Each attachment runs in its own transaction, and saveImage is
                                // evaluated before insertAttachments, so a failed download inserts
                                // no row; the failure is only printed and the loop goes on.
                                Log.e(TAG,"download 123123:: " + pb);
                                ((Exveritas) getApplication()).dbAdapter.startTransaction();

                                ((Exveritas) getApplication()).dbAdapter.insertAttachments(pb.ID, pb.sKEY, saveImage(pb.FileName), pb.DateAdded, pb.FK, pb.FileType, pb.SysType,0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                ((Exveritas) getApplication()).dbAdapter.endTransaction();
                            }

                            // Install steps count attachments; the bar's maximum is 5 and
                            // ProgressBar caps larger values at the maximum, so from the fifth
                            // attachment on the bar stays full.
                            publishProgress(1, ++prog);
                        }
                    }
                }
            }

            return ret;

        }

        /**
         * Unlike the full sync, all attachments go in one request. CleanAttachments runs only when
         * that POST went through; otherwise the error is returned.
         */
        private String upload()
        {
            //this is for the progress bar
            String ret = "";
            int local_progress = 0;
            //upload the multiple update types
            publishProgress(3,local_progress);

            // An empty export returns the empty string, which doInBackground treats as success
            // before going on to download.
            ArrayList<Attachment> items = ((Exveritas) getApplication()).dbAdapter.exportAttachments();
            if(items.size() < 1)
            {
                return ret;
            }
            ISocket socket = SocketFactory.getUploadAttachmentsSocket();
            MultiAttachmentRequestWrapper requestWrapper = new MultiAttachmentRequestWrapper();
            SyncRequestObject reqObj = Configuration.getSyncRequestObject(context);

            requestWrapper.setUsername(reqObj.getEmail());
            requestWrapper.setPassword(reqObj.getPassword());
            requestWrapper.setIEXNo(reqObj.getIEXCode());

            // Attachments whose file can't be read are not sent empty.
            ArrayList<Attachment> unreadable = new ArrayList<>();
            // Every attachment is encoded first; failures are collected and removed after the
            // loop, because removing from items inside this for-each would throw
            // ConcurrentModificationException.
            for(Attachment item : items)
            {
                File file = new File(item.FileName);
                try{
                    item.base64 = Base64FileConverter.convertToBase64(file);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    unreadable.add(item);
                }
                // The name is cut to its last path segment for every attachment, including ones
                // that failed to encode.
                String[] pathComps = item.FileName.split("/");
                if(pathComps.length > 0)
                {

                    item.FileName = pathComps[pathComps.length - 1];
                }
            }

            // removeAll matches entries through Attachment's equals; if every file fails to
            // encode, an empty list is still posted.
            items.removeAll(unreadable);
            requestWrapper.setItems(items);

            try
            {
                // One POSTmany carries every readable attachment with its full base64 body.
                requestWrapper = socket.POSTmany(MultiAttachmentRequestWrapper.class, requestWrapper);
                // An errored reply is only logged; the task still reaches CleanAttachments and the
                // download.
                if (requestWrapper.isErrored()){
                    Log.e(TAG,requestWrapper.getMessage());
                }
            }
            catch(Exception e)
            {
                // Nothing was sent: the attachments stay marked for the next sync and the error
                // is shown.
                e.printStackTrace();
                return e.toString();
            }
            //update progress
            publishProgress(4,++local_progress);
            ((Exveritas) getApplication()).dbAdapter.CleanAttachments();

            return ret;

        }

        /**
         * Same demo-account check as in the other tasks; demo accounts skip the upload.
         */
        private boolean userIsdemo()
        {
            return Configuration.getEmail(context).toLowerCase().equals("demo@demo-account.example");
        }

        /**
         * Hides the buttons and shows the progress layout; the send and delete row stays visible
         * here, unlike in the other tasks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //setup everything for the progress bar
            sync.setVisibility(View.GONE);
            syncFiles.setVisibility(View.GONE);
            sync_desktop.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.SyncProgress));
            findViewById(R.id.sync_progress_title).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.VISIBLE);
            isSyncWorking = true;

        }

        /**
         * Same shape as the other tasks, but here upload and download can return an error text, so
         * the result is "Sync complete", a returned exception text, or the text of an exception
         * thrown elsewhere.
         */
        @Override
        protected String doInBackground(String... strings) {
            String error;
            String upload_result = "Sync complete";
            try
            {
                //upload the info needed
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1 && !userIsdemo())
                {
                    error = upload();
                    if(!error.equals(""))
                    {
                        Log.d(TAG, "error uploadprepare " + error);
                        return error;
                    }
                }
                // Runs for demo accounts and with no inspector set too, since only the upload is
                // guarded.
                error = download();
                if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else if(!error.equals(""))
                {
                    Log.d(TAG, "error download " + error);
                    return error;
                }
                else
                {
                    if(userIsdemo())
                    {
                        Configuration.setDemoUser(context);
                    }
                    return upload_result;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                error = getString(R.string.sync_no_server_error);
                Log.d(TAG, "error upload done " + e.toString());
                return e.toString();
            }
        }

        /**
         * Labels are fixed strings here, so only the bar uses the step number; its maximum is 5.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            /**
             * values[0] -> type of call
             * values[1] -> current step
             * if type 0 then it is the download stage
             * if type 1 then it is the install stage
             * type 2 is the preparing stage, types 3 and 4 the upload stage
             *
             * throw back the different progress bars for the progress status
             */
            Log.d(TAG, "onProgressUpdate" + values[0] + ":" + values[1]);
            if(values[0] == 0)
            {
                progress_upload.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // Maximum 5 is set only in the download stage; install steps reuse it.
                progress.setMax(5);
                text.setText(download_string);
                progress.setProgress(values[1]);

            }
            else if(values[0] == 1)
            {
                // Install steps are shown without the offset of 9 used in the other tasks.
                text.setText(install_string);
                progress.setProgress(values[1]);

            }
            else if(values[0] == 2)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                text.setText(getResources().getString(R.string.sync_preparing));
                text.setGravity(Gravity.CENTER);

            }
            else if(values[0] == 3)
            {
                //started
                progress_upload.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
            else if(values[0] == 4)
            {
                text.setText(upload_string);
            }
        }

        /**
         * Same title handling as the other tasks; instead of an icon the sync button gets the done
         * text, and its listener then closes the screen.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.contains("download"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else if(result.contains("upload"))
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
            }
            else
            {
                ((TextView) findViewById(R.id.sync_progress_title)).setText(result);
                if(Configuration.getCurrentInspector(getApplicationContext()) != -1)
                {
                    if(result.contains("Sync complete"))
                    {
                        ((TextView) findViewById(R.id.sync_progress_title)).setTextColor(Color.parseColor("#00B233"));
                        //update the db last update
                        Configuration.setDatabaseUpdate(context);
                    }
                }


            }
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            sync.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            isSyncWorking = false;
            sync.setText(getString(R.string.sync_Button_Done));

            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        /**
         * Same restore as the other tasks' onCancelled, without the send and delete row, which
         * this task never hid.
         */
        @Override
        protected void onCancelled() {
            ((TextView) findViewById(R.id.sync_progress_title)).setText(getString(R.string.sync_cancel_error));
            Configuration.setDatabaseUpdate(context);
            progress_upload.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            sync.setVisibility(View.VISIBLE);
            syncFiles.setVisibility(View.VISIBLE);
            findViewById(R.id.sync_progress_layout).setVisibility(View.GONE);
            isSyncWorking = false;
        }

        /**
         * Same as SyncThread.saveImage, storing under the shared Documents folder from API level R
         * and under the external storage root before; declared to throw IOException.
         */
        public String saveImage(String name) throws IOException {
            URL url = new URL((System.getProperty("exveritas.server", "https://documents.server.example/") + "Documents/" + name).replace(" ", "%20"));        //built the url to connect to download image


            URLConnection con = url.openConnection();
            con.setConnectTimeout(Keys.SERVER_TIMEOUT);
            con.setReadTimeout(Keys.SERVER_TIMEOUT);
            InputStream is = con.getInputStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                OutputStream os = new FileOutputStream(fileInFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//ExVeritas", name));
                byte[] b = new byte[Keys.BUFFER_SIZE];
                int length;
                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
                is.close();
                os.close();
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "//ExVeritas/" + name;
            }
            else {
                OutputStream os = new FileOutputStream(fileInFolder(Environment.getExternalStorageDirectory() + "/ExVeritas", name));
                byte[] b = new byte[Keys.BUFFER_SIZE];
                int length;
                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
                is.close();
                os.close();
                return Environment.getExternalStorageDirectory() + "/ExVeritas/" + name;

            }
        }

    }



    /**
     * Lets the user pick a full sync or one without attachments; both choices dismiss the dialog
     * through the alert field, set a fresh log file and start the chosen task.
     */
    private void showAlertDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Select Sync Type");
        // Position 0 is with attachments and 1 without; the switch below depends on this order.
        final CharSequence[] items = {"Sync with Attachments", "Sync without Attachments"};

        // -1 means no item starts checked, so any tap is a real choice.
        alertDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        alert.dismiss();
                        isSyncWithAttach=true;
                        // Each choice builds its own log file name at the moment of the tap.
                        file  =  new File(logFolder.getAbsolutePath()+ "/" + CreateLogfileName() + ".csv");
                        SyncThread sync = new SyncThread();
                        sync.execute();
                        break;
                    case 1:
                        alert.dismiss();
                        isSyncWithAttach=false;
                        file  =  new File(logFolder.getAbsolutePath()+ "/" + CreateLogfileName() + ".csv");
                        SyncThreadWithoutAttachment syncWithout = new SyncThreadWithoutAttachment();
                        syncWithout.execute();
                        break;
                }
            }
        });

        // Showing Alert Message
        alert = alertDialog.create();
        alert.show();
    }


    /**
     * Resolves name inside folder and rejects any name whose canonical path leaves it. For
     * example, name "../x.jpg" resolves beside the folder and throws IOException. The separator
     * added to dirPath stops a sibling such as "ExVeritas2" from passing. An empty name resolves
     * to the folder itself and is rejected too. Canonical paths also resolve symbolic links. A
     * missing folder is made.
     */
    private static File fileInFolder(String folder, String name) throws IOException {
        File dir = new File(folder);
        // mkdirs returns false when the folder already exists, which is not treated as an error
        // here.
        dir.mkdirs();
        // The name may contain separators; new File(dir, name) joins them, and the check below
        // decides whether the result stays inside dir.
        File target = new File(dir, name);
        String dirPath = dir.getCanonicalPath();
        // Canonical paths remove . and .. segments, so "photos/../x.jpg" resolves to x.jpg in the
        // folder and passes, while "../x.jpg" does not. A name with a subfolder such as "a/b.jpg"
        // also passes, but only the top folder was made, so opening it needs "a" to exist.
        if (!target.getCanonicalPath().startsWith(dirPath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Writes data to LogFile.txt in Documents/LogFolder on shared storage, replacing what the file
     * held; it is separate from the CSV sync logs written by appendLog.
     */
    public void writeToFile(String data) {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS + "/LogFolder/");
        // Make sure the path directory exists.
        if (!path.exists()) {
            // Make it, if it doesn't exit
            path.mkdirs();
        }

        final File file = new File(path, "LogFile.txt");

        try {
            // createNewFile does nothing when the file already exists; the FileOutputStream below
            // truncates it either way, so each call keeps only the latest data.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            // append adds to the writer's output, not to earlier file contents, because the stream
            // opened above started the file empty.
            myOutWriter.append(data);

            // Closing the writer flushes it and closes fOut as well.
            myOutWriter.close();

            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            // A failure is logged and the method returns normally, so callers cannot tell whether
            // the write happened.
            Log.e("Exception", "File write failed: " + e.toString());
        }

    }

}
