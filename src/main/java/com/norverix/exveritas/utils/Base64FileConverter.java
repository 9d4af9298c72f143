/*
 * Reads a whole file into memory and returns its bytes as one base64 string.
 */
package com.norverix.exveritas.utils;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64FileConverter {

    /**
     * The file's bytes as base64 text, without line breaks.
     */
    public static String convertToBase64(File file) throws IOException {
        // The buffer is sized from the file length; readFully throws EOFException if fewer bytes
        // arrive.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
