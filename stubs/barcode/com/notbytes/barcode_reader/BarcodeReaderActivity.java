/*
 * Stand-in for the camera barcode reader (a device, not served by any registry). It is compiled
 * into the app and declared in the manifest: the user types the code into a field, and OK returns
 * a real gms Barcode carrying it under KEY_CAPTURED_BARCODE. Back returns RESULT_CANCELED.
 */
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeReaderActivity extends Activity {

    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        return new Intent(context, BarcodeReaderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Code");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            Barcode barcode = new Barcode();
            barcode.rawValue = code.getText().toString();
            barcode.displayValue = barcode.rawValue;
            setResult(RESULT_OK, new Intent().putExtra(KEY_CAPTURED_BARCODE, barcode));
            finish();
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
