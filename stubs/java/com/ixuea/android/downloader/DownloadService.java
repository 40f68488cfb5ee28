/*
 * Stand-in for the downloader library's service (com.ixuea.android.downloader), which no
 * registry serves. OkHttp fetches each URL to its path on a background thread; start, progress,
 * success, failure and removal are reported on the main thread. Progress is reported for each
 * piece written, the last one included; then the end is reported as success. A removed download
 * leaves no file.
 */
package com.ixuea.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new Manager();
        }
        return downloadManager;
    }

    private static class Manager implements DownloadManager {

        private final OkHttpClient client = new OkHttpClient();
        /**
         * Downloads run one at a time on this single thread and always start from the first byte,
         * whereas the library can split a download across threads and resume a partial file.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void download(DownloadInfo info) {
            info.setRemoved(false);
            executor.execute(() -> fetch(info));
        }

        @Override
        public void remove(DownloadInfo info) {
            info.setRemoved(true);
            new File(info.getPath()).delete();
            DownloadListener listener = info.getDownloadListener();
            if (listener != null) {
                mainHandler.post(listener::onRemoved);
            }
        }

        private void fetch(DownloadInfo info) {
            DownloadListener listener = info.getDownloadListener();
            // Only start, progress, success, failure and removal are ever posted from here;
            // onWaited and onPaused, which the library sends for queued and paused downloads,
            // never arrive.
            post(info, listener::onStart);
            File file = new File(info.getPath());
            try (Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long size = response.body().contentLength();
                file.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1 && !info.isRemoved()) {
                        out.write(buffer, 0, read);
                        done += read;
                        final long progress = done;
                        post(info, () -> listener.onDownloading(progress, size));
                    }
                }
                if (info.isRemoved()) {
                    file.delete();
                } else {
                    post(info, listener::onDownloadSuccess);
                }
            } catch (Exception e) {
                file.delete();
                post(info, () -> listener.onDownloadFailed(new DownloadException(e.getMessage(), e)));
            }
        }

        private void post(DownloadInfo info, Runnable call) {
            mainHandler.post(() -> {
                if (!info.isRemoved()) {
                    call.run();
                }
            });
        }
    }
}
