package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ixrerix.tv.cinema.config.CinemaConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Error logs for the error dialog: getLog dumps the device log into a file named after the error
 * code, sendLog zips such a file (same name, ".zip" for ".log") and uploads it to the log server
 * (system property "cinema.server", path /log/upload).
 */
public class LogcatHelper {

    private static final String TAG = "LogcatHelper";

    /** At most this many of the newest logcat lines go into one file. */
    private static final String MAX_LINES = "2000";

    public interface OnSendLogListener {
        void logSendSucc();

        void logSendFail(Throwable tr);
    }

    private static String sDirPath;

    private LogcatHelper() {
    }

    /**
     * Picks the log folder: the app's external "log" folder, or the internal one when there is no
     * external storage.
     */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.loge(TAG, "init cannot create " + dir);
        }
        // The path is stored with its trailing separator, as getDirectoryPath promises. It is kept
        // even when mkdirs failed, so later writes fail inside getLog and return null.
        sDirPath = dir.getAbsolutePath() + File.separator;
    }

    /**
     * @return the log folder with a trailing separator, or null before init
     */
    public static String getDirectoryPath() {
        return sDirPath;
    }

    /**
     * Writes the error code, time, MAC and IP, then the newest logcat lines, to
     * "<code>_<yyyyMMddHHmmss>.log" in the log folder.
     *
     * @return the full path of the file, or null when it could not be written
     */
    public static String getLog(String errorCode) {
        if (sDirPath == null) {
            LogUtils.loge(TAG, "getLog before init");
            return null;
        }
        // Only the file name is cleaned; the header line keeps the raw code. Every character
        // outside letters, digits, "_" and "-" becomes "_", so "E/12.3" gives "E_12_3".
        String code = TextUtils.isEmpty(errorCode) ? "unknown" : errorCode.replaceAll("[^A-Za-z0-9_-]", "_");
        long now = System.currentTimeMillis();
        // Two calls with the same code in the same second name the same file, and the later call
        // overwrites the earlier.
        File file = new File(sDirPath, code + "_" + DateFormat.format("yyyyMMddHHmmss", now) + ".log");
        Writer out = null;
        try {
            // The file is written as UTF-8 whatever the device's default charset is.
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write("errorCode: " + errorCode + "\n");
            out.write("time: " + DateFormat.format("yyyy-MM-dd HH:mm:ss", now) + "\n");
            out.write("mac: " + CinemaConfig.macNum + "\n");
            out.write("ip: " + CinemaConfig.IP + "\n\n");
            // An IOException while copying logcat makes getLog return null, but the partly written
            // file stays in the folder.
            writeLogcat(out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.loge(TAG, "getLog " + e);
            return null;
        } finally {
            // The writer is closed before the caller receives the path. Closing flushes the
            // buffered text, so the file is complete by then.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeLogcat(Writer out) throws IOException {
        Process process;
        try {
            // "-d" dumps the buffer and exits instead of following it, which lets the read loop
            // below end. "-t" keeps only the newest MAX_LINES lines, and "-v time" puts a
            // timestamp on each line.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "-t", MAX_LINES});
        } catch (IOException e) {
            // no logcat on this system (or no right to run it): the file keeps the header only
            out.write("logcat unavailable: " + e.getMessage() + "\n");
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.write(line);
                out.write('\n');
            }
        } finally {
            // destroy also stops logcat when reading ended early on an exception.
            reader.close();
            process.destroy();
        }
    }

    /**
     * Zips the log at path and uploads it on a new thread; the listener is called on that thread.
     */
    public static void sendLog(final String path, final OnSendLogListener listener) {
        // The listener is called on this worker thread, so any UI work it does must be posted to
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File zip = zip(path);
                    // The server base comes from "cinema.server", with a local default. The file
                    // name and MAC are URL-encoded because they are query values.
                    String url = System.getProperty("cinema.server", "http://127.0.0.1:18480")
                            + "/log/upload?name=" + URLEncoder.encode(zip.getName(), "UTF-8")
                            + "&mac=" + URLEncoder.encode(String.valueOf(CinemaConfig.macNum), "UTF-8");
                    // The whole zip is read into memory and sent as the request body.
                    HttpUtils.executePost(url, readAll(zip), "application/zip", new HttpUtils.HttpCallback() {
                        @Override
                        public void onResponse(int responseCode, String responseMessage) {
                            LogUtils.logi(TAG, "sendLog " + responseCode + " " + responseMessage);
                            // Any 2xx code counts as success. Every other code reaches the
                            // listener as an IOException carrying the code and message.
                            if (responseCode >= 200 && responseCode < 300) {
                                listener.logSendSucc();
                            } else {
                                listener.logSendFail(new IOException("HTTP " + responseCode + " " + responseMessage));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            LogUtils.loge(TAG, "sendLog " + error);
                            listener.logSendFail(error);
                        }
                    });
                } catch (IOException e) {
                    // A missing file or a zip, read or encoding error ends here, before any
                    // request is sent.
                    LogUtils.loge(TAG, "sendLog " + e);
                    listener.logSendFail(e);
                }
            }
        }, TAG).start();
    }

    /**
     * "x.log" becomes "x.zip" beside it, the name WarningDialog puts in the fault QR code.
     */
    private static File zip(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new FileNotFoundException("no log file");
        }
        File log = new File(path);
        if (!log.isFile()) {
            throw new FileNotFoundException(path);
        }
        // A path that is already a zip is uploaded as it is, so it is never zipped twice.
        if (log.getName().endsWith(".zip")) {
            return log;
        }
        // "E01_x.log" becomes "E01_x.zip"; any other name gets ".zip" appended, so "a.txt" becomes
        // "a.txt.zip".
        String name = log.getName().endsWith(".log")
                ? log.getName().substring(0, log.getName().length() - 4) + ".zip"
                : log.getName() + ".zip";
        File zip = new File(log.getParentFile(), name);
        // An existing zip with the same name is overwritten.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The entry keeps the ".log" name, so unzipping gives back the original file name.
            out.putNextEntry(new ZipEntry(log.getName()));
            out.write(readAll(log));
            out.closeEntry();
        } finally {
            // close writes the zip's central directory; the file is not a valid zip until this
            // runs.
            out.close();
        }
        return zip;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // The loop repeats because a single read may return fewer bytes than asked for.
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
