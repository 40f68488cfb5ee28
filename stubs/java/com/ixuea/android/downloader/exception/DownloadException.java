/*
 * Stand-in for the downloader library's exception (com.ixuea.android.downloader), which no
 * registry serves: why a download failed.
 */
package com.ixuea.android.downloader.exception;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
