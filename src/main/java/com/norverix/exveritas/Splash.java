/*
 * Obtains storage access, then moves on to the login screen. On Android 11 and later it needs
 * all-files access, requested through a dialog that opens the system settings page. On older
 * versions it requests the runtime read and write permissions. Every path that ends with access
 * calls run_splash, which after one second starts Screen_LogIn and finishes this activity: access
 * already held, granted in settings, or granted in the prompt. A refusal leaves the user here with
 * a toast; only the dialog's negative button moves on to login without access.
 */
package com.norverix.exveritas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norverix.exveritas.database.DBAdapter;

public class Splash extends iexmenu {

    private ProgressBar progress;
    private TextView text;
    private ProgressBar total_progress;
    private TextView total_text;

    private static final String TAG = DBAdapter.class.getSimpleName();

    public static final int PERMISSIONS_ACTIVITY_CHECK = 1;
    /**
     * Set while a permission request is pending so onCreate does not launch a second one; cleared
     * when the result arrives.
     */
    private boolean checkingPermission = false;
    AlertDialog alert;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. On Android 11+ the callback re-checks access after the settings page
     * returns; below that it proceeds directly.
     */
    private ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            run_splash();
                        } else {
                            Toast.makeText(Splash.this, "Storage Permissions Denied", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        run_splash();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progress = (ProgressBar) findViewById(R.id.Splash_progressBar);
        total_progress = (ProgressBar) findViewById(R.id.Splash_ProgressBar_total);
        text = (TextView) findViewById(R.id.Splash_text);
        total_text = (TextView) findViewById(R.id.Splash_total_text);

        if (checkStoragePermissions()) {
            run_splash();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android11StoragePermissionDialog();
        } else {
            // This branch runs below Android 11 only when read or write is missing. If write is
            // already granted, the splash runs without a request.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!checkingPermission) {
                    checkingPermission = true;

                    ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    }, PERMISSIONS_ACTIVITY_CHECK);
                }
            } else {
                run_splash();
            }
        }
    }

    private void android11StoragePermissionDialog() {
        // Build an alert dialog here that requests the user for required permission
        // After this user is redirected to settings screen when granted button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick a button; the negative button goes
        // to login without access and finishes this screen.
        builder.setMessage(getResources().getString(R.string.please_allow_this_perm))
                .setTitle(getResources().getString(R.string.app_name))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.MainLogOffNo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        Intent mainIntent = new Intent(Splash.this, Screen_LogIn.class);
                        Splash.this.startActivity(mainIntent);
                        Splash.this.finish();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.MainLogOffYes), (dialog, id) -> {
                    dialog.cancel();
                    //Open activity in settings for storage permission
                    try {
                        Intent intent = new Intent();
                        // Opens this package's own settings page through its package: URI. If that
                        // throws, the fallback opens the general all-files access list; either way
                        // the result returns through storageActivityResultLauncher.
                        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION); //API LEVEL 30
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        storageActivityResultLauncher.launch(intent);
                    } catch (Exception exception) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        storageActivityResultLauncher.launch(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean checkStoragePermissions() {
        int write;
        int read;
        // On Android 11+ only all-files access counts; below that, both read and write must be
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            write = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            read = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            return (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Cleared first so a later request can be made again.
        checkingPermission = false;
        switch (requestCode) {
            case PERMISSIONS_ACTIVITY_CHECK:
            {
                // Only the first result, for the write permission, decides; an empty array, as
                // when the request is interrupted, counts as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission was granted
                    run_splash();
                }
                else {
                    // permission denied
                    Toast.makeText(this, "Error: permission was denied by the user", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void run_splash() {

        // INVISIBLE, so the views keep their layout space while hidden.
        progress.setVisibility(View.INVISIBLE);
        text.setVisibility(View.INVISIBLE);

        total_progress.setVisibility(View.INVISIBLE);
        total_text.setVisibility(View.INVISIBLE);


        // After a one-second pause the login screen starts, and finish removes this screen so Back
        // does not return to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(Splash.this, Screen_LogIn.class);
                Splash.this.startActivity(mainIntent);
                Splash.this.finish();
            }
        }, 1000);

    }

}
