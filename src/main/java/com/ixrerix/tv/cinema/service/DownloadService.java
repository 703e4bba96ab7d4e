/*
 * Downloads one file at a time on a background thread. A download is started either by an intent
 * carrying DOWNLOAD_PATH, DOWNLOAD_URL and DOWNLOAD_MD5 extras or by a DownLoadEvent from the
 * event bus. startDownload creates a new DownloadThread only when none exists or the previous one
 * has finished, so a request that arrives during a running download is dropped. The thread first
 * compares the file's MD5 with the expected value and skips the network when they match. Otherwise
 * it streams the response to disk, posting ProgressEvent percentages, and posts DownLoadSuccEvent
 * only if the written file then passes the MD5 check.
 */
package com.ixrerix.tv.cinema.service;

import android.content.Context;
import android.content.Intent;

import com.ixrerix.tv.cinema.event.DownLoadEvent;
import com.ixrerix.tv.cinema.event.DownLoadSuccEvent;
import com.ixrerix.tv.cinema.event.ProgressEvent;
import com.ixrerix.tv.cinema.utils.DiskUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务
 */
public class DownloadService extends BaseService {

    private DownloadThread downloadThread;

    public DownloadService() {
    }

    @Override
    public String getTAG() {
        return DownloadService.class.getSimpleName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEvent receive DownLoadEvent; it is undone in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is only logged, so that start request begins no download.
        if (null == intent) {
            loge("onStartCommand intent null");
            return super.onStartCommand(intent, flags, startId);
        }
        String downloadPath = intent.getStringExtra("DOWNLOAD_PATH");
        String downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
        String downloadMd5 = intent.getStringExtra("DOWNLOAD_MD5");
        startDownload(downloadPath, downloadUrl, downloadMd5);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String downloadPath, String downloadUrl, String downloadMd5) {
        if (downloadThread == null) {
            downloadThread = new DownloadThread(downloadPath, downloadUrl, downloadMd5);
            downloadThread.start();
        } else {
            logi("startDownload isAlive: " + downloadThread.isAlive());
            // While the previous thread is still alive, the new path, URL and MD5 are ignored, not
            // queued.
            if (!downloadThread.isAlive()) {
                downloadThread = new DownloadThread(downloadPath, downloadUrl, downloadMd5);
                downloadThread.start();
            }
        }
    }

    public Context getContext() {
        return DownloadService.this;
    }

    private class DownloadThread extends Thread {

        private String path, url, md5;

        public DownloadThread(String path, String url, String md5) {
            this.path = path;
            this.url = url;
            this.md5 = md5;
        }

        @Override
        public void run() {
            download(url, path, md5);
        }

        private void download(String apkUrl, String path, String md5) {
            File file = new File(path);
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                // If the file already matches the expected MD5, success is posted at once and no
                // request is made.
                if (!FileUtils.checkMd5(file, md5)) {//md5 不同
                    file.createNewFile();

                    logi("start download " + apkUrl);

                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection)
                            url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);
                    // Both the connect wait and the read wait are capped at 5000 ms; exceeding
                    // either throws an IOException, which the catch below handles.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-type",
                            "application/x-java-serialized-object");
                    conn.connect();

                    String apkName = DiskUtils.getApkName(getContext());
                    // When the target path contains the APK name from DiskUtils, the bytes go to
                    // the app's private file of that name via openFileOutput instead of to the
                    // path itself. Otherwise the file at the path is truncated and overwritten.
                    if (path.contains(apkName)) {
                        fos = openFileOutput(apkName, Context.MODE_WORLD_READABLE);
                    } else {
                        fos = new FileOutputStream(file, false);
                    }
                    byte[] bytes = new byte[4096];
                    int byteRead = -1;
                    int downloadSum = 0;
                    int cur = 0;
                    // getContentLength returns -1 when the server sends no length, and that turns
                    // off progress reporting below.
                    int sum = conn.getContentLength();
                    logi("download start " + conn.getContentLength());
                    is = conn.getInputStream();
                    while ((byteRead = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, byteRead);
                        downloadSum += byteRead;
                        // 长度未知时不计算进度
                        if (sum > 0) {
                            // The multiplication is done in long because the product can exceed
                            // the int range. For example, 30,000,000 of 60,000,000 bytes gives
                            // 3,000,000,000 / 60,000,000 = 50. An event is posted only when this
                            // whole percentage changes.
                            int progress = (int) (downloadSum * 100L / sum);
                            if (progress != cur) {
                                logi("download progress " + progress + " %");
                                cur = progress;
                                EventBusHelper.post(new ProgressEvent(cur));
                            }
                        }
                    }
                    fos.flush();
                    logi("download finish " + path + " size: " + file.length() / 1024 + " K");
                    // After writing, success is announced only if the MD5 now matches; on a
                    // mismatch the download ends with no event posted.
                    if (FileUtils.checkMd5(file, md5)) {
                        EventBusHelper.post(new DownLoadSuccEvent(path));
                    }
                } else {
                    logi("exist simple file " + path);
                    EventBusHelper.post(new DownLoadSuccEvent(path));
                }

            } catch (IOException e) {
                // Any IO failure, including a timeout, is only logged, so listeners receive no
                // result event for it.
                e.printStackTrace();
                loge("download fail " + e);
            } finally {
                //关闭输入输出流
                try {
                    // Each resource is closed only if it was opened, because the failure may have
                    // happened before it was assigned.
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    loge("close io stream fail " + e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Requests from the bus go through the same startDownload guard as intents, so they are also
     * dropped while a download thread is alive.
     */
    public void onEvent(DownLoadEvent event) {
        super.onEvent(event);
        if (event != null) {
            startDownload(event.getPath(), event.getUrl(), event.getMd5());
        }
    }
}
