/*
 * Extends the shared request fields with file64 and fileName strings, each set by a setter that
 * returns this; both are null until set.
 */
package com.norverix.exveritas.models;

public class FileRequest extends BaseRequest {
    private String file64;
    private String fileName;

    public String getFile64() {
        return file64;
    }

    public FileRequest setFile64(String file64) {
        this.file64 = file64;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public FileRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
