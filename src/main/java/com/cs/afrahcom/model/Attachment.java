/*
 * Pairs a file name with a URL as plain Serializable text; neither value is checked, and both stay
 * null until set.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    String fileName;
    String url;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
