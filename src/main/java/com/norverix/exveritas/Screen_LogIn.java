/*
 * Runs the login screen: it collects an email, a password and an IEX code, posts them to the login
 * service on a background task, stores the returned inspector locally and then opens the main
 * menu. When a remaining user is already stored and the stored current inspector passes the check,
 * onCreate skips the form and opens the main menu directly. Editing the IEX code first asks for
 * confirmation and, if accepted, forgets stored users and inspectors. A click on the login button
 * runs SyncThread, whose onPostExecute stores the inspector id and only then calls login(), which
 * reads that id back. loginLogg collects progress notes, and writeToFile rewrites a log file with
 * whatever text it is given.
 */
package com.norverix.exveritas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.communication.ISocket;
import com.norverix.exveritas.communication.RestClient;
import com.norverix.exveritas.communication.SocketFactory;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.User;
import com.norverix.exveritas.models.UserRequestWrapper;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Screen_LogIn extends AppCompatActivity {

    private EditText email, password;
    private Button login;
    private EditText iex;
    private CheckBox showpass;
    /**
     * The log tag is DBAdapter's simple name, so this screen's debug lines appear under the same
     * tag as that class.
     */
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Guards the IEX confirmation dialog. It is true while a dialog is open or after a change was
     * accepted, so further keystrokes open no second dialog; a login click sets it back to false.
     */
    private boolean showingvalidation = false;

    /**
     * Set when a new IEX code is confirmed and cleared by onPostExecute once a login round trip
     * ends.
     */
    private boolean codeChanged = false;
    /**
     * Set true in onPreExecute and false in onCancelled.
     */
    protected boolean isSyncWorking = false;
    /**
     * Each login click starts this text afresh, and later steps append to it before passing the
     * whole text to writeToFile.
     */
    String loginLogg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen__log_in);

        email = (EditText) findViewById(R.id.EmailAddressEdit);
        password = (EditText) findViewById(R.id.PasswordEdit);
        login = (Button) findViewById(R.id.buttonLogIn);
        showpass = (CheckBox) findViewById(R.id.Login_showPassword);

        TextView versiontext = (TextView) findViewById(R.id.versionapptxt);
        String versionName="";
        try {
            // If the package lookup throws, versionName stays empty and the label reads just
            // "Version ".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        versiontext.setText("Version " + versionName);

        iex = (EditText) findViewById(R.id.syncIEX);
        // The field is filled before the TextWatcher is attached, so restoring the saved code does
        // not raise the change dialog.
        iex.setText(Configuration.getIEXCode(getApplicationContext()));
        iex.setSelection(iex.getText().length());

        if(Configuration.isRemainingUser(getApplicationContext())) {
            Log.d(TAG,  "User: " + Configuration.getUser_Name(getApplicationContext()));
            // The check passes for -1 and for positive ids. A stored 0, which onPostExecute writes
            // after a failed login, or any value below -1 gives the error toast instead; for
            // example, 15 opens the main menu and 0 does not.
            if(Configuration.getCurrentInspector(getApplicationContext()) <=0 && Configuration.getCurrentInspector(getApplicationContext()) != -1) {
                Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_LONG).show();
            } else {
                // Re-registers the saved name and password with the code now in the field;
                // finish() then removes this screen from the back stack.
                Configuration.setUser(getApplicationContext(), Configuration.getUser_Name(getApplicationContext()), Configuration.getUser_Pass(getApplicationContext()), iex.getText().toString());
                Log.d("Login", "remaining");
                // changing activity
                Intent activityChangeIntent = new Intent(Screen_LogIn.this, Screen_Main_Menu.class);
                startActivity(activityChangeIntent);

                // finish current activity
                this.finish();
            }
        }

        iex.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG,  "onchangeText "+showingvalidation);

                // An empty field never prompts, so clearing the code does not open the dialog.
                if(!showingvalidation && !iex.getText().toString().equals("")) {

                    showingvalidation = true;
                    changeIEXConfirm();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){

                if (isChecked) {
                    // setInputType can move the cursor, so both branches put the selection back at
                    // the end and refocus the field.
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setSelection(password.getText().length());
                    password.setCursorVisible(true);
                    password.requestFocus();
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().length());
                    password.setCursorVisible(true);
                    password.requestFocus();
                }

            }
        });

        login.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {
                try {
                    // Re-arms the IEX change dialog for the next edit.
                    showingvalidation = false;
                    loginLogg = "Click On Login Button\n";
                    writeToFile(loginLogg);

                    // With no connection, only a toast is shown and no task starts.
                    if (!RestClient.checkConex(getApplicationContext())) {
                        Toast.makeText(Screen_LogIn.this, getString(R.string.login_error_nointernet), Toast.LENGTH_LONG).show();
                    } else {
                        loginLogg += "RestClient calling\n";
                        writeToFile(loginLogg);
                        SyncThread sync = new SyncThread();
                        // The order matters: doInBackground reads index 0 as the username, 1 as
                        // the password and 2 as the IEX number.
                        sync.execute(
                                new String[]{
                                        email.getText().toString(),
                                        password.getText().toString(),
                                        iex.getText().toString()
                                }
                        );
                    }
                }
                catch (Exception ex){
                    // This assigns rather than appends, so the log file then holds only the
                    // exception message.
                    loginLogg= ex.getMessage() + "\n";
                    writeToFile(loginLogg);
                }

            }


        });

    }

    /**
     * Completes a login after SyncThread has stored the current inspector. An empty IEX field
     * gives the no-IEX toast, and an id of 0 gives the login error. Otherwise the code and
     * credentials are saved and the main menu opens. Exceptions are only logged.
     */
    private void login(){
        try {
            loginLogg += "login\n";
            writeToFile(loginLogg);
            if(!iex.getText().toString().equals("")) {

                Log.d(TAG,  "pre login");

                if (Configuration.getCurrentInspector(getApplicationContext()) <= 0 && Configuration.getCurrentInspector(getApplicationContext()) != -1) {
                    Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_LONG).show();
                } else {
                    // Saving the typed code here is what makes onPostExecute's code comparison
                    // match afterwards, which is why that comparison runs before this method is
                    // called.
                    Configuration.setIEXCode(getApplicationContext(), iex.getText().toString());
                    Configuration.setRemainingUser(getApplicationContext(), email.getText().toString(), password.getText().toString());
                    Configuration.setUser(getApplicationContext(), email.getText().toString(), password.getText().toString(), iex.getText().toString());
                    // Any login other than the demo address removes the stored demo user.
                    if (!Configuration.getEmail(getApplicationContext()).toLowerCase().equals("demo@app-demo.example")) {

                        Log.d("demouser", "delete");
                        Configuration.DeleteDemoUser(getApplicationContext());

                    }
                    // changing activity
                    Intent activityChangeIntent = new Intent(Screen_LogIn.this, Screen_Main_Menu.class);
                    // This activity is not finished here, so going back returns to it; the
                    // password is cleared for that case.
                    startActivity(activityChangeIntent);

                    password.setText("");
                    // Unchecking fires the showpass listener, which already resets the input type;
                    // the explicit reset below leaves the same state.
                    showpass.setChecked(false);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().length());
                    password.setCursorVisible(true);
                    password.requestFocus();
                }

            }else {
                Log.d(TAG,  iex.getText().toString());
                Toast.makeText(this, getString(R.string.login_error_noiex), Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            loginLogg += ex.getMessage() + "\n";
            writeToFile(loginLogg);
            ex.printStackTrace();


        }
    }

    private void changeIEXConfirm(){

        // The dialog is not cancelable, so the back key does not dismiss it and the user must pick
        // a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.SyncIEXchangingbody))
                .setTitle(getResources().getString(R.string.SyncIEXchangingtitle))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.MainLogOffNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //go back to previous logins
                        iex.setText(Configuration.getIEXCode(getApplicationContext()));
                        iex.setSelection(iex.getText().length());
                        showingvalidation = false;
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.MainLogOffYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // forget stored users and inspectors for the new code

                        codeChanged = true;
                        Configuration.DeleteDemoUser(getApplicationContext());
                        Configuration.DeleteRemainingUser(getApplicationContext());
                        ((Exveritas) getApplication()).dbAdapter.cleanINSPECTORS();
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Background login task: it takes the three login strings, reports Integer progress, and
     * yields the server's User, or null when the login failed.
     */
    private class SyncThread extends AsyncTask<String,Integer,User> {

        /**
         * current_progress keeps counting rows across every updateInspectors call in this task,
         * while local_progress restarts at 0 for each table.
         */
        int current_progress =0;
        int local_progress = 0;

        /**
         * Runs on the UI thread before the request: it clears the result text, hides the form and
         * shows the progress panel.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginLogg += "PreExecute\n";
            writeToFile(loginLogg);


            ((TextView) findViewById(R.id.login_result_text)).setText("");
            findViewById(R.id.EmailAddress).setVisibility(View.GONE);
            findViewById(R.id.Password).setVisibility(View.GONE);
            findViewById(R.id.PasswordCheck).setVisibility(View.GONE);
            findViewById(R.id.login_iexcode).setVisibility(View.GONE);
            login.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.login_progressBar_text)).setText(getString(R.string.SyncProgress));
            findViewById(R.id.login_progress_layout).setVisibility(View.VISIBLE);

            isSyncWorking = true;
        }

        @Override
        protected User doInBackground(String... profile) {
            loginLogg += "DoInBackground\n";
            writeToFile(loginLogg);
            // The caller treats the null returned on a thrown request, a missing response or an
            // errored response as a failed login.
            ISocket socket = SocketFactory.getLoginSocket();
            UserRequestWrapper _profile = new UserRequestWrapper();
            _profile.setUsername(profile[0]);
            _profile.setPassword(profile[1]);
            _profile.setIEXNo(profile[2]);

            UserRequestWrapper items = null;
            try {
                items = socket.POSTone(UserRequestWrapper.class, _profile);
            }
            catch(Exception ex)
            {
                loginLogg +=  ex.getMessage() ;
                writeToFile(loginLogg);
                ex.printStackTrace();
            }

            if(items == null || items.isErrored())
            {
                return null;
            } else {
                return items.getUser();
            }
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            loginLogg += "onPostExceute\n";
            writeToFile(loginLogg);

            codeChanged = false;

            try {
                // a new IEX code empties the local database before the inspector is stored
                if (!iex.getText().toString().equals("") && !Configuration.getIEXCode(getApplicationContext()).equalsIgnoreCase(iex.getText().toString())) {
                    ((Exveritas) getApplication()).dbAdapter.cleanBBDD();
                    ((Exveritas) getApplication()).dbAdapter.deleteAttachments();
                }
                if (result == null) {

                    // An id of 0 makes login() show the login error instead of opening the menu.
                    Configuration.setCurrentInspector(Screen_LogIn.this, 0);
                    ((Exveritas) getApplication()).dbAdapter.deleteInspectors();
                } else {

                    // If ID or SecurityGroup is not numeric, Integer.valueOf throws, and control
                    // moves to the catch below, which only writes the message to the log.
                    Configuration.setCurrentInspector(Screen_LogIn.this, Integer.valueOf(result.ID));
                    ((Exveritas) getApplication()).dbAdapter.deleteInspectors();
                    ((Exveritas) getApplication()).dbAdapter.insertInspector(Integer.valueOf(result.ID), result.Name, result.SecurityGroup, result.Email, "", 0, "", "", Integer.valueOf(result.SecurityGroup), 0);
                }
                // login() runs before the form views are made visible again.
                login();
                login.setVisibility(View.VISIBLE);
                findViewById(R.id.login_progress_layout).setVisibility(View.GONE);
                findViewById(R.id.EmailAddress).setVisibility(View.VISIBLE);
                findViewById(R.id.Password).setVisibility(View.VISIBLE);
                findViewById(R.id.PasswordCheck).setVisibility(View.VISIBLE);
                findViewById(R.id.login_iexcode).setVisibility(View.VISIBLE);
            }    catch (Exception ex){
                loginLogg += ex.getMessage() + "\n";
                writeToFile(loginLogg);
            }
        }

        @Override
        protected void onCancelled(){
            // Shows the form again with the sync-failure message; unlike onPostExecute, it does
            // not touch the stored inspector or the configuration.
            login.setVisibility(View.VISIBLE);
            isSyncWorking = false;
            findViewById(R.id.login_progress_layout).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.login_result_text)).setText(getString(R.string.LogInsyncfail));

            isSyncWorking = false;
            findViewById(R.id.EmailAddress).setVisibility(View.VISIBLE);
            findViewById(R.id.Password).setVisibility(View.VISIBLE);
            findViewById(R.id.PasswordCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.login_iexcode).setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("ConstantConditions")
        private String download(String download_url)
        {
            String ret = "";
            publishProgress(2, 0);

            try {
                String[] tables;
                tables = RestClient.postDataEncryptNoError(download_url).split("\r\n");

                if (tables.length > 0) {

                    int n_rows = 0;
                    for (String table : tables) {
                        // Rows are counted as lines: "r1\r\nr2" counts 2, and an empty reply still
                        // counts 1 because splitting "" yields one empty string.
                        n_rows += RestClient.getDataEncryptNoError(table).split("\r\n").length;
                    }

                    // A first value of 2 marks the download phase; the second value is the total
                    // row count.
                    publishProgress(2, n_rows);

                    String inspectors_data;

                    ((Exveritas) getApplication()).dbAdapter.cleanBBDD();

                    if(tables[0] != null) {
                        inspectors_data = RestClient.getDataEncryptNoError(tables[0]);
                        updateInspectors(inspectors_data);
                    }
                }
            }catch (ClientProtocolException e) {
                e.printStackTrace();
                ret = e.getMessage();
            }catch (IOException e) {
                e.printStackTrace();
                ret = e.getMessage();
            }catch (Exception e) {
                e.printStackTrace();
                ret = e.getMessage();
            }
            return ret;

        }

        @SuppressWarnings("ConstantConditions")
        private void updateInspectors(String inspectors_table)
        {
            Log.d(TAG,  "updateInspectors");
            String[] inspectors = inspectors_table.split("\r\n");
            local_progress = 0;

            publishProgress(0, inspectors.length);

            for (int i = 0; i < inspectors.length; i++) {
                // Splitting on double quotes with limit -1 keeps trailing empty pieces. For a row
                // such as "7","Ann" this gives ["", "7", ",", "Ann", ""], so the odd indexes hold
                // the field values.
                String[] inspector_row = inspectors[i].split("\"", -1);
                // Index 39 requires at least 20 quoted fields. Shorter rows are not inserted but
                // are still counted in the progress below.
                if(inspector_row.length >39) {

                    ((Exveritas) getApplication()).dbAdapter.insertInspector(
                            toInt(inspector_row[1]),
                            inspector_row[3],
                            inspector_row[5],
                            inspector_row[7],
                            inspector_row[9],
                            toInt(inspector_row[11]),
                            inspector_row[13],
                            inspector_row[37],
                            toInt(inspector_row[39]),
                            0
                    );
                }
                // Progress code 1 carries the per-table index and the running total; both counters
                // rise after the report, so the first row reports 0.
                publishProgress(1, local_progress, 0, current_progress);
                local_progress++;
                current_progress++;
            }

        }

        // keeps only digits and dots; 0 when not a number
        private int toInt(String text)
        {
            // For example, "ID 42" becomes "42" and gives 42, while "3.5" keeps its dot, fails to
            // parse and gives 0, as does text with no digits at all.
            try { return Integer.parseInt(text.replaceAll("[^\\d.]", ""));}
            catch (NumberFormatException e) { return 0; }
        }

    }

    /**
     * Writes to LogFolder/LogFile.txt under the public Documents directory. The FileOutputStream
     * is opened without append mode, so the file holds only the text of the latest call; callers
     * pass the accumulated loginLogg. Write failures are only logged.
     */
    public void writeToFile(String data){
        // If creating the directory fails, opening the file below throws an IOException, which the
        // catch logs.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+ "/LogFolder/");
        // Make sure the path directory exists.
        if(!path.exists())
        {
            // Make it, if it doesn't exit
            path.mkdirs();
        }

        final File file = new File(path, "LogFile.txt");

        Log.e("Path",file.getAbsolutePath());

        try
        {
            // createNewFile returns false when the file already exists; the stream opened next
            // overwrites it in either case.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(data);

            // Closing the writer flushes its buffered characters into fOut and closes fOut as
            // well.
            myOutWriter.close();

            fOut.flush();
            fOut.close();
        }
        catch (IOException e)
        {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
