/*
 * Stand-in backend (stubs/server): stands in for the app's real fire-monitoring backend (SSO,
 * permission and business modules), which can't be had. This class holds the data file
 * (data.json) that ships beside the server, in memory, with what the app changes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Data {

    public static class User {
        public String userId, account, phone, password, nickname;
        public List<String> projects = new ArrayList<>();
        /**
         * Gson skips transient fields both when reading and writing, so passwordMd5 is filled only
         * by load (the MD5 of password) and pushId starts out null.
         */
        transient String passwordMd5, pushId;
    }

    public static class Project {
        public String guid, id, name, address, district, phone, manager, managerPhone, linkMan, linkManPhone;
        public double latitude, longitude;
        public boolean isThreePlace;
        public int fireRiskCount;
    }

    public static class Place {
        public String guid, id, project, name, address, manager, managerPhone;
        public double latitude, longitude;
        public List<Map<String, String>> linkMen = new ArrayList<>(), followers = new ArrayList<>();
    }

    public static class Adapter {
        public String guid, project, name, alias, address, type, region, state, signalSource, signalSourceName,
                signalStrength, prepayment, iccid;
        public boolean connected, hasController;
        public int stateId;
        public long changedMinutesAgo;
        /**
         * Derived in load as the load-time now minus changedMinutesAgo minutes; for example, 90
         * minutes gives a time 5,400,000 ms earlier.
         */
        transient long changedTime;
    }

    public static class Controller {
        public String guid, adapter, name, typeName, installPlace, state;
        public int id, type, stateId;
    }

    public static class Device {
        public String guid, project, place, adapter, controller, name, typeName, number, installPlace,
                analogValue, analogUnit, camera;
        public int type, stateGroupId, loopId, channelId;
        public List<String> states = new ArrayList<>();
        public long minutesAgo;
        /**
         * Derived in load from minutesAgo in the same way as Adapter.changedTime.
         */
        transient long receiveTime;
    }

    public static class RunningLog {
        public String guid, project, place, device, typeName, content, address, handlePerson, handleResult;
        public int group, handleStateId;
        public long minutesAgo, handledAfter;
        /**
         * happenTime comes from inMonth. handleTime is set only when handleStateId is 1 and
         * otherwise stays 0.
         */
        transient long happenTime, handleTime;
    }

    public static class Camera {
        public String guid, project, name, remark, url;
    }

    public static class Question {
        public String question, answer;
    }

    public static class Permission {
        public String user, project, place;
        public List<String> codes = new ArrayList<>();
    }

    public static class Version {
        public int build;
        public String version, url;
    }

    /**
     * Gson fills these fields from the top-level keys of the data file with the same names; a key
     * that is missing leaves its field null.
     */
    public Version version;
    public Map<String, String> stateNames;
    public List<User> users;
    public Map<String, List<String>> permissionTypes;
    public List<Permission> permissions;
    public List<Project> projects;
    public List<Place> places;
    public List<Adapter> adapters;
    public List<Controller> controllers;
    public List<Device> devices;
    public List<RunningLog> runningLogs;
    public List<Camera> cameras;
    public List<Question> questions;
    public List<Map<String, String>> supports;

    /** Reads the data file, expands its "repeat" rows and turns "minutes ago" into times. */
    public static Data load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            // Each top-level array is expanded before Gson reads it, so "repeat" templates reach
            // the lists as ordinary rows. Values that are not arrays are left as they are.
            if (e.getValue().isJsonArray()) e.setValue(expand(e.getValue().getAsJsonArray()));
        }
        Data d = new Gson().fromJson(root, Data.class);
        // A single now is used for all derived times, so the relative ages in the file stay
        // consistent with each other.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // This is midnight on the first day of the current month, in the default time zone.
        long monthStart = c.getTimeInMillis();
        // md5 of a null password throws a NullPointerException.
        for (User u : d.users) u.passwordMd5 = md5(u.password);
        for (Adapter a : d.adapters) a.changedTime = now - a.changedMinutesAgo * 60000L;
        for (Device v : d.devices) v.receiveTime = now - v.minutesAgo * 60000L;
        for (RunningLog l : d.runningLogs) {
            l.happenTime = inMonth(now, monthStart, l.minutesAgo);
            // The handle time is capped at now. For example, a log that happened 10 minutes ago
            // with handledAfter 30 gets handleTime = now.
            if (l.handleStateId == 1) l.handleTime = Math.min(now, l.happenTime + l.handledAfter * 60000L);
        }
        return d;
    }

    /** now minus the minutes, folded into [start of this month, now] so logs always fall in this month. */
    private static long inMonth(long now, long monthStart, long minutesAgo) {
        // t is the plain "minutes ago" time. It is used unchanged when it is not before the start
        // of the month.
        long t = now - minutesAgo * 60000L;
        if (t >= monthStart) return t;
        // The span is the number of whole minutes the month has run so far. The floor of 1 avoids
        // a modulo by zero in the first minute of the month, and there every result is now.
        long span = Math.max(1, (now - monthStart) / 60000L);
        // Older times wrap around inside the span. For example, 3 days into the month the span is
        // 4320; minutesAgo 5000 gives 5000 % 4320 = 680, so the time is now minus 680 minutes.
        return now - (minutesAgo % span) * 60000L;
    }

    private static JsonArray expand(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement el : in) {
            // Non-objects and objects without "repeat" are copied through unchanged.
            if (!el.isJsonObject() || !el.getAsJsonObject().has("repeat")) {
                out.add(el);
                continue;
            }
            JsonObject t = el.getAsJsonObject();
            // A count of 0 or less produces no rows, so the template drops out of the list.
            int count = t.get("repeat").getAsInt();
            JsonObject cycle = t.has("cycle") ? t.getAsJsonObject("cycle") : new JsonObject();
            JsonObject step = t.has("step") ? t.getAsJsonObject("step") : new JsonObject();
            for (int n = 1; n <= count; n++) {
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> f : t.entrySet()) {
                    String k = f.getKey();
                    // The control keys are left out; every other field of the template goes into
                    // each row.
                    if (k.equals("repeat") || k.equals("cycle") || k.equals("step")) continue;
                    row.add(k, f.getValue());
                }
                for (Map.Entry<String, JsonElement> f : cycle.entrySet()) {
                    JsonArray values = f.getValue().getAsJsonArray();
                    // Row n takes element (n-1) modulo the array size. For example, ["a","b"]
                    // gives a, b, a for three rows. This replaces a template field with the same
                    // key, and an empty array throws ArithmeticException.
                    row.add(f.getKey(), values.get((n - 1) % values.size()));
                }
                for (Map.Entry<String, JsonElement> f : step.entrySet()) {
                    long base = row.has(f.getKey()) ? row.get(f.getKey()).getAsLong() : 0;
                    // The step is added to the value after the cycle is applied (0 when absent),
                    // and n starts at 1, so the first row is already stepped. For example, base
                    // 100 with step 5 gives 105, 110, and so on.
                    row.addProperty(f.getKey(), base + n * f.getValue().getAsLong());
                }
                for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                    JsonElement v = f.getValue();
                    // Only top-level string values are templated, including those that come from
                    // cycle. {nn} becomes n padded to two digits and {n} becomes plain n. Numbers
                    // and nested objects are left unchanged.
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        f.setValue(new JsonPrimitive(v.getAsString().replace("{nn}", String.format("%02d", n))
                                .replace("{n}", String.valueOf(n))));
                    }
                }
                out.add(row);
            }
        }
        return out;
    }

    public static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x restores the
            // leading zeros that BigInteger drops, so the result is always 32 lowercase hex
            // digits.
            return String.format("%032x", new BigInteger(1, b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- look-ups ----

    public User userByLogin(String name) {
        // Either the account or the phone matches. The first user in list order wins.
        for (User u : users) if (u.account.equals(name) || u.phone.equals(name)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** A project of the user, by its guid or its id; null when unknown or not the user's. */
    public Project project(User u, String key) {
        if (u == null || key == null) return null;
        for (Project p : projects) {
            // The key may be a guid or an id, but membership is checked only by guid, so a user's
            // projects list holds project guids.
            if ((key.equals(p.guid) || key.equals(p.id)) && u.projects.contains(p.guid)) return p;
        }
        return null;
    }

    public List<Project> projectsOf(User u) {
        List<Project> r = new ArrayList<>();
        // The result follows the order of the projects list; duplicates in u.projects do not
        // repeat a project.
        for (Project p : projects) if (u.projects.contains(p.guid)) r.add(p);
        return r;
    }

    /** A place of the project, by its guid or its id. */
    public Place place(Project p, String key) {
        // The place must belong to p by guid; the key is matched against the place's guid or id.
        for (Place pl : places) if (pl.project.equals(p.guid) && (pl.guid.equals(key) || pl.id.equals(key))) return pl;
        return null;
    }

    public List<Place> placesOf(Project p) {
        List<Place> r = new ArrayList<>();
        for (Place pl : places) if (pl.project.equals(p.guid)) r.add(pl);
        return r;
    }

    public Adapter adapter(Project p, String guid) {
        // Unlike project and place, only the guid is matched here.
        for (Adapter a : adapters) if (a.project.equals(p.guid) && a.guid.equals(guid)) return a;
        return null;
    }

    public List<Adapter> adaptersOf(Project p) {
        List<Adapter> r = new ArrayList<>();
        for (Adapter a : adapters) if (a.project.equals(p.guid)) r.add(a);
        return r;
    }

    public Controller controller(String guid) {
        // This lookup is not scoped to a project; any controller with that guid is returned.
        for (Controller c : controllers) if (c.guid.equals(guid)) return c;
        return null;
    }

    public List<Controller> controllersOf(Adapter a) {
        List<Controller> r = new ArrayList<>();
        // Controllers link to their adapter by the adapter's guid.
        for (Controller c : controllers) if (c.adapter.equals(a.guid)) r.add(c);
        return r;
    }

    public Device device(Project p, String guid) {
        for (Device v : devices) if (v.project.equals(p.guid) && v.guid.equals(guid)) return v;
        return null;
    }

    public List<Device> devicesOf(Project p) {
        List<Device> r = new ArrayList<>();
        for (Device v : devices) if (v.project.equals(p.guid)) r.add(v);
        return r;
    }

    public RunningLog runningLog(Project p, String guid) {
        for (RunningLog l : runningLogs) if (l.project.equals(p.guid) && l.guid.equals(guid)) return l;
        return null;
    }

    public String stateName(int group) {
        // The group number is looked up as its decimal string; an unknown group gives "".
        String s = stateNames.get(String.valueOf(group));
        return s == null ? "" : s;
    }
}
