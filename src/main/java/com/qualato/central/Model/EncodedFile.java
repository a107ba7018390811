package com.qualato.central.Model;

/**
 * A file picked for the payment notice: its content in base64 and its name.
 */
public class EncodedFile {

    private String code;
    private String description;

    public EncodedFile(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
