/*
 * Stand-in for the downloader library's manager (com.ixuea.android.downloader), which no
 * registry serves: starts and removes downloads.
 */
package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.domain.DownloadInfo;

public interface DownloadManager {

    void download(DownloadInfo downloadInfo);

    void remove(DownloadInfo downloadInfo);
}
