/*
 * Screenshot name and URL with getters only, so the fields are filled only by reflective
 * deserialization.
 */
package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;

public class AppScreenshot implements Serializable {

    private String screenshotName;
    private String screenshotUrl;

    public String getScreenshotName() {
        return screenshotName;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }
}
