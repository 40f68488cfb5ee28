/*
 * Stand-in for the downloader library's listener (com.ixuea.android.downloader), which no
 * registry serves. Every call arrives on the main thread.
 */
package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.exception.DownloadException;

public interface DownloadListener {

    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
