/*
 * Stand-in for the downloader library's download record (com.ixuea.android.downloader), which no
 * registry serves: the URL, the file it goes to, and who hears of it.
 */
package com.ixuea.android.downloader.domain;

import com.ixuea.android.downloader.callback.DownloadListener;

public class DownloadInfo {

    private String url;
    private String path;
    private DownloadListener downloadListener;
    /**
     * Only a removed flag is kept here, unlike the library's record, which also tracks status,
     * progress and size.
     */
    private volatile boolean removed;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public static class Builder {

        private final DownloadInfo info = new DownloadInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setPath(String path) {
            info.path = path;
            return this;
        }

        public DownloadInfo build() {
            return info;
        }
    }
}
