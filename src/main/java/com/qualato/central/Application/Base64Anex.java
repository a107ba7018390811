/*
 * Process-wide holder of the attachment list. getInstance lazily creates one shared instance, the
 * screen clears it and adds files, and getEncodedFileList returns the live list itself, so changes
 * made through it show up here too.
 */
package com.qualato.central.Application;

import com.qualato.central.Model.EncodedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Files picked for the payment notice being written, kept until the notice is sent.
 */
public class Base64Anex {

    private static Base64Anex instance;
    private List<EncodedFile> encodedFileList = new ArrayList<>();

    public static Base64Anex getInstance() {
        if (instance == null)
            instance = new Base64Anex();
        return instance;
    }

    public List<EncodedFile> getEncodedFileList() {
        return encodedFileList;
    }

    public void clearFiles() {
        encodedFileList.clear();
    }

    public void addFile(EncodedFile encodedFile) {
        encodedFileList.add(encodedFile);
    }
}
