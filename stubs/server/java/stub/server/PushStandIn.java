/* Stand-in for the push server (MiPush, not to be had): registrations, aliases and pending messages. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the Xiaomi push service (MiPush), which can't be had. The app's push client (the
 * MiPush SDK stand-in in stubs/lib) talks to it under /push/:
 *   register?appId=&appKey=&package=[&regId=]  answers the regId (a given one is kept)
 *   alias?regId=&alias=, unalias?regId=&alias=  ties / unties an alias to the registration
 *   poll?regId=                                  answers the pending messages as a JSON array
 *   unregister?regId=
 * An unknown regId gets 404, so the client registers again. Messages are sent with
 * {@link #push(String, String, String)} (no alias: every registration); they wait for the next
 * poll of each registration targeted.
 */
public class PushStandIn {

    /** JVM-wide hooks of the running stand-in (JDK types only; see PingbackStandIn). */
    private static final String HOOKS_KEY = "stub.server.PushStandIn.hooks";

    /** The view of the installed service, through its JVM-wide hooks. */
    private final Map<String, Object> hooks;

    private PushStandIn(Map<String, Object> hooks) {
        this.hooks = hooks;
    }

    static void install(StandInServer server) {
        Service s = new Service();
        server.handle("/push/", s::handle);
        Map<String, Object> hooks = new HashMap<String, Object>();
        hooks.put("hasAlias", (Predicate<String>) s::aliasKnown);
        hooks.put("push", (Function<String[], Integer>) a -> s.push(a[0], a[1], a[2]));
        System.getProperties().put(HOOKS_KEY, Collections.synchronizedMap(hooks));
    }

    /** The push stand-in of the server last started (null before the first start). */
    @SuppressWarnings("unchecked")
    public static PushStandIn get() {
        Map<String, Object> hooks = (Map<String, Object>) System.getProperties().get(HOOKS_KEY);
        return hooks == null ? null : new PushStandIn(hooks);
    }

    /** True once some registration carries this alias. */
    @SuppressWarnings("unchecked")
    public boolean hasAlias(String alias) {
        return ((Predicate<String>) hooks.get("hasAlias")).test(alias);
    }

    /**
     * Queues a pass-through message (title = message type, content = body) for the registrations
     * with this alias, or for all when alias is null.
     *
     * @return how many registrations it was queued for
     */
    @SuppressWarnings("unchecked")
    public int push(String alias, String title, String content) {
        return ((Function<String[], Integer>) hooks.get("push")).apply(new String[]{alias, title, content});
    }

    private static final class Registration {
        final Set<String> aliases = new LinkedHashSet<String>();
        final List<JsonObject> pending = new ArrayList<JsonObject>();
    }

    /** The push service itself: the registrations and their pending messages. */
    private static final class Service {

        private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
        private int nextMessageId = 1;

        private synchronized boolean aliasKnown(String alias) {
            for (Registration r : registrations.values()) {
                if (r.aliases.contains(alias)) {
                    return true;
                }
            }
            return false;
        }

        private synchronized int push(String alias, String title, String content) {
            int count = 0;
            for (Registration r : registrations.values()) {
                if (alias == null || r.aliases.contains(alias)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("messageId", "sm" + (nextMessageId++));
                    m.addProperty("title", title);
                    m.addProperty("description", title);
                    m.addProperty("content", content);
                    if (alias != null) {
                        m.addProperty("alias", alias);
                    }
                    m.addProperty("passThrough", 1);
                    r.pending.add(m);
                    count++;
                }
            }
            StandInServer.log("push " + title + " to " + (alias == null ? "all" : alias) + ": " + count + " device(s)");
            return count;
        }

        private void handle(HttpExchange ex) throws IOException {
            String op = ex.getRequestURI().getPath().substring("/push/".length());
            Map<String, String> q = PingbackStandIn.query(ex);
            String regId = q.get("regId");
            String answer;
            synchronized (this) {
                if ("register".equals(op)) {
                    if (regId == null || regId.isEmpty()) {
                        regId = UUID.randomUUID().toString();
                    }
                    if (!registrations.containsKey(regId)) {
                        registrations.put(regId, new Registration());
                    }
                    StandInServer.log("push register " + regId + " for " + q.get("package"));
                    answer = regId;
                } else {
                    Registration r = regId == null ? null : registrations.get(regId);
                    if (r == null) {
                        PingbackStandIn.reply(ex, 404, "text/plain", "unknown regId");
                        return;
                    }
                    if ("alias".equals(op)) {
                        r.aliases.add(q.get("alias"));
                        answer = "ok";
                    } else if ("unalias".equals(op)) {
                        r.aliases.remove(q.get("alias"));
                        answer = "ok";
                    } else if ("unregister".equals(op)) {
                        registrations.remove(regId);
                        answer = "ok";
                    } else if ("poll".equals(op)) {
                        JsonArray messages = new JsonArray();
                        for (JsonObject m : r.pending) {
                            messages.add(m);
                        }
                        r.pending.clear();
                        PingbackStandIn.reply(ex, 200, "application/json; charset=utf-8", messages.toString());
                        return;
                    } else {
                        PingbackStandIn.reply(ex, 404, "text/plain", "no push operation " + op);
                        return;
                    }
                }
            }
            PingbackStandIn.reply(ex, 200, "text/plain", answer);
        }
    }
}
