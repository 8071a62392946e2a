/* Stand-in for ThinDownloadManager (not served on Maven Central): only the members the app calls. */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    private final AtomicInteger sequence = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    public ThinDownloadManager() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request (higher priority first) and returns its download id. */
    public int add(DownloadRequest request) {
        request.id = sequence.incrementAndGet();
        executor.execute(new Task(request));
        return request.id;
    }

    private class Task implements Runnable, Comparable<Task> {

        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : request.id - other.request.id;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // In this stub, any status other than 200 fails with the raw HTTP status as
                    // its error code, unlike the real ThinDownloadManager, which passes its own
                    // error constants to onDownloadFailed.
                    failed(code, "HTTP " + code);
                    return;
                }
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(request.destinationUri.getPath());
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(total, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                complete();
            } catch (IOException e) {
                // I/O failures report error code 0 in this stub, not one of the real library's
                // error constants.
                failed(0, e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void complete() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onDownloadComplete(request.id);
                    }
                }
            });
        }

        private void failed(final int errorCode, final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onDownloadFailed(request.id, errorCode, message);
                    }
                }
            });
        }

        private void progress(final long total, final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onProgress(request.id, total, progress);
                    }
                }
            });
        }
    }
}
