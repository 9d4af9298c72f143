/*
 * Export files in the temp folder under external storage. One method empties the folder; the other
 * writes rows to a new file there through a Blowfish cipher stream. The writer encrypts as it
 * writes, and closing it writes the final padded block, so a file is complete only after the
 * close.
 */
package com.norverix.exveritas.database;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norverix.exveritas.config.Keys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes exported rows to encrypted files in the app's temp folder (Keys.SD_PATH_TEMP).
 */
public class DBAExport {

    private static final String TAG = DBAExport.class.getSimpleName();

    /**
     * Empties the temp folder.
     */
    public static void cleanApp() {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted. Only direct entries are removed; delete fails on a subfolder that is not empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), Keys.SD_PATH_TEMP).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * One row a line, fields separated by commas, encrypted with Blowfish/CBC keyed by
     * Keys.ENCRYPT_KEY and Keys.ENCRYPT_INI_VECTOR. Null when the file cannot be written.
     */
    public static File generateTempFileEncrypt(String filename, ArrayList<String[]> rows) {
        File folder = new File(Environment.getExternalStorageDirectory(), Keys.SD_PATH_TEMP);
        // The folder is created if missing; an existing file with the same name is overwritten.
        folder.mkdirs();
        File file = new File(folder, filename);
        try {
            // With PKCS5 padding, the output grows to the next multiple of 8 bytes; for example,
            // 13 bytes of text become 16, and 16 become 24.
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            // The key and IV are the UTF-8 bytes of the Keys strings. Blowfish CBC needs an 8-byte
            // IV, or init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Keys.ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"),
                    new IvParameterSpec(Keys.ENCRYPT_INI_VECTOR.getBytes(StandardCharsets.UTF_8)));
            OutputStreamWriter writer = new OutputStreamWriter(
                    new CipherOutputStream(new FileOutputStream(file), cipher), StandardCharsets.UTF_8);
            for (String[] row : rows) {
                // Fields are joined as they are, with no quoting, and each line ends with CR LF;
                // for example, {"1","a"} writes 1,a followed by CR LF.
                writer.write(TextUtils.join(",", row) + "\r\n");
            }
            // Closing flushes the final padded block; the file is returned only after it.
            writer.close();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "generateTempFileEncrypt: " + e);
            return null;
        }
    }
}
