/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi MiPush SDK (not served by any
 * public Maven repository). A small working push client for the stand-in push server at the
 * address in system property "cinema.server" (default http://127.0.0.1:18480):
 *  - registerPush starts a client thread that registers (/push/register, answers the regId) and
 *    then asks every second for pending messages (/push/poll, answers a JSON array of
 *    {messageId,title,description,content,topic,alias,passThrough});
 *  - setAlias / unsetAlias tell the server the alias (/push/alias, /push/unalias);
 *  - each message and each command result reaches the app's PushMessageReceiver as a broadcast
 *    (com.xiaomi.mipush.RECEIVE_MESSAGE or MESSAGE_ARRIVED) sent on the main thread.
 * The regId and the aliases are kept in the "mipush" shared preferences.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.misc.PackageProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    /** Result code of a command the server could not be reached for. */
    static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ALIASES = "aliases";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int TIMEOUT_MS = 5000;

    private static final PackageProcessor sProcessor = new PackageProcessor(true);
    private static Client sClient;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (sClient != null) {
            sClient.quit();
        }
        sClient = new Client(context.getApplicationContext(), appId, appKey);
        sClient.start();
    }

    public static synchronized void unregisterPush(Context context) {
        final Context app = context.getApplicationContext();
        if (sClient != null) {
            sClient.quit();
            sClient = null;
        }
        final String regId = prefs(app).getString(KEY_REG_ID, null);
        prefs(app).edit().remove(KEY_REG_ID).remove(KEY_ALIASES).apply();
        if (regId != null) {
            sProcessor.enqueue(new PackageProcessor.PackageItem() {
                @Override
                public void process() {
                    try {
                        request("/push/unregister?regId=" + encode(regId));
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
            });
        }
    }

    public static void setAlias(Context context, final String alias, String category) {
        final Context app = context.getApplicationContext();
        sProcessor.enqueue(new PackageProcessor.PackageItem() {
            @Override
            public void process() {
                aliasCommand(app, COMMAND_SET_ALIAS, "/push/alias", alias);
            }
        });
    }

    public static void unsetAlias(Context context, final String alias, String category) {
        final Context app = context.getApplicationContext();
        sProcessor.enqueue(new PackageProcessor.PackageItem() {
            @Override
            public void process() {
                aliasCommand(app, COMMAND_UNSET_ALIAS, "/push/unalias", alias);
            }
        });
    }

    public static List<String> getAllAlias(Context context) {
        Set<String> aliases = prefs(context.getApplicationContext()).getStringSet(KEY_ALIASES,
                Collections.<String>emptySet());
        return new ArrayList<String>(aliases);
    }

    /**
     * Throws IllegalStateException when the app declares no receiver for
     * com.xiaomi.mipush.RECEIVE_MESSAGE, since pushed messages could then not reach it.
     */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            throw new IllegalStateException("no receiver for " + PushMessageReceiver.ACTION_RECEIVE_MESSAGE
                    + " in " + context.getPackageName());
        }
    }

    private static void aliasCommand(Context app, String command, String path, String alias) {
        String regId = prefs(app).getString(KEY_REG_ID, null);
        List<String> args = Arrays.asList(alias);
        if (regId == null) {
            deliver(app, command, args, ERROR_SERVICE_UNAVAILABLE, "not registered");
            return;
        }
        try {
            request(path + "?regId=" + encode(regId) + "&alias=" + encode(alias));
        } catch (IOException e) {
            deliver(app, command, args, ERROR_SERVICE_UNAVAILABLE, e.toString());
            return;
        }
        Set<String> aliases = new HashSet<String>(prefs(app).getStringSet(KEY_ALIASES,
                Collections.<String>emptySet()));
        if (COMMAND_SET_ALIAS.equals(command)) {
            aliases.add(alias);
        } else {
            aliases.remove(alias);
        }
        prefs(app).edit().putStringSet(KEY_ALIASES, aliases).apply();
        deliver(app, command, args, 0L, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void deliver(Context app, String command, List<String> args, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, args, resultCode, reason));
        broadcast(app, intent);
    }

    /**
     * No notification is ever shown here: a message with passThrough 0 only goes out as a
     * MESSAGE_ARRIVED broadcast, so onNotificationMessageClicked is never reached. The real SDK
     * posts such a message as a notification itself and reports the user's tap as a separate
     * click.
     */
    private static void deliver(Context app, MiPushMessage message) {
        Intent intent = new Intent(message.getPassThrough() == 1
                ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE : PushMessageReceiver.ACTION_MESSAGE_ARRIVED);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        broadcast(app, intent);
    }

    private static void broadcast(final Context app, final Intent intent) {
        intent.setPackage(app.getPackageName());
        Logger.log("deliver " + intent.getExtras());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    private static String server() {
        // The real SDK reaches Xiaomi's own push service and reads no such property. Every command
        // and poll in this stub is a plain HTTP GET to this address.
        return System.getProperty("cinema.server", "http://127.0.0.1:18480");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET on the push server; answers the body of a 2xx reply, else throws (HttpStatusException
     * for an answer with another status).
     */
    private static String request(String pathAndQuery) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server() + pathAndQuery).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[2048];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /**
     * Registers, then polls for messages, until quit. A server that no longer knows the regId
     * (404 on poll, e.g. after a restart) makes it register again with the same regId.
     */
    private static final class Client extends Thread {

        private final Context app;
        private final String appId;
        private final String appKey;
        private volatile boolean quit;

        Client(Context app, String appId, String appKey) {
            super("MiPushClient");
            setDaemon(true);
            this.app = app;
            this.appId = appId;
            this.appKey = appKey;
        }

        void quit() {
            quit = true;
            interrupt();
        }

        @Override
        public void run() {
            boolean registered = false;
            boolean failureReported = false;
            while (!quit) {
                String regId = prefs(app).getString(KEY_REG_ID, null);
                if (!registered) {
                    try {
                        String query = "/push/register?appId=" + encode(appId) + "&appKey=" + encode(appKey)
                                + "&package=" + encode(app.getPackageName())
                                + (regId != null ? "&regId=" + encode(regId) : "");
                        regId = request(query).trim();
                        prefs(app).edit().putString(KEY_REG_ID, regId).apply();
                        registered = true;
                        failureReported = false;
                        deliver(app, COMMAND_REGISTER, Arrays.asList(regId), 0L, null);
                    } catch (IOException e) {
                        if (!failureReported) {
                            failureReported = true;
                            deliver(app, COMMAND_REGISTER, null, ERROR_SERVICE_UNAVAILABLE, e.toString());
                        }
                    }
                } else {
                    try {
                        JSONArray messages = new JSONArray(request("/push/poll?regId=" + encode(regId)));
                        for (int i = 0; i < messages.length() && !quit; i++) {
                            JSONObject m = messages.getJSONObject(i);
                            deliver(app, new MiPushMessage(m.optString("messageId"), m.optString("title", null),
                                    m.optString("description", null), m.optString("content", null),
                                    m.optString("topic", null), m.optString("alias", null),
                                    m.optInt("passThrough", 1)));
                        }
                    } catch (HttpStatusException e) {
                        Logger.log("poll " + e.getMessage());
                        if (e.status == HttpURLConnection.HTTP_NOT_FOUND) {
                            registered = false;
                        }
                    } catch (IOException e) {
                        Logger.log("poll " + e);
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // quit() interrupts the wait
                }
            }
        }
    }
}
