/*
 * Stand-in backend (stubs/server): stands in for the app's real fire-monitoring backend, which
 * can't be had. One HTTP server serves the SSO (/sso/v2/), permission (/permission/v2/) and
 * business (/MessageProcess/v2/hzywork/) modules, the log module (/applog/) and the server-setting
 * file (/systemSetting-v2.json) on one host and port. Every answer is computed from the request,
 * the data file beside it (data.json, see Data) and the session (cookie "token").
 *
 * Run:   java -cp <classes>:<gson.jar> stubserver.StubServer PORT [DATA_PATH]
 * Tests: StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import stubserver.Data.Adapter;
import stubserver.Data.Camera;
import stubserver.Data.Controller;
import stubserver.Data.Device;
import stubserver.Data.Place;
import stubserver.Data.Project;
import stubserver.Data.RunningLog;
import stubserver.Data.User;

public class StubServer implements HttpHandler {

    static final String SSO = "/sso/v2/", PERMISSION = "/permission/v2/", BUSINESS = "/MessageProcess/v2/hzywork/",
            LOG = "/applog/";
    /** Group order for a project's or a place's overall state: fire, early fire, linkage, fault, shield. */
    static final int[] STATE_ORDER = {1, 8, 4, 5, 2, 3};

    static class Session {
        User user;
        String captcha;
    }

    /** One request: its parameters (query string and JSON body together), session and base URL. */
    static class Req {
        HttpExchange ex;
        Map<String, String> p = new HashMap<>();
        String token;
        Session session;
        String base;

        String s(String key) {
            return p.get(key);
        }

        boolean has(String key) {
            String v = p.get(key);
            return v != null && !v.isEmpty();
        }

        User user() {
            return session == null ? null : session.user;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final List<Map<String, String>> commands = new ArrayList<>();
    private final List<String> appLogs = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private String lastSmsCode, lastCaptcha, captchaRefusal;
    private int logCounter;

    private StubServer(String host, int port, String dataPath) throws IOException {
        data = Data.load(dataPath);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this);
        http.start();
    }

    // ---------------------------------------------------------------- entry points and test API

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("usage: stubserver.StubServer PORT [DATA_PATH]");
            System.exit(2);
        }
        StubServer s = new StubServer("0.0.0.0", Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("[stub] stand-in backend listening on port " + s.port() + " (systemSetting: /systemSetting-v2.json)");
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with stubs/server/data.json from the working directory. */
    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server/data.json");
    }

    public static StubServer start(int port, String dataPath) throws IOException {
        StubServer s = new StubServer("127.0.0.1", port, dataPath);
        System.out.println("[stub] stand-in backend listening on " + s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The push id that user/push/set stored for the account, or null. */
    public synchronized String pushId(String account) {
        User u = data.userByLogin(account);
        return u == null ? null : u.pushId;
    }

    /** Commands received by publicPage/sendCommand: keys user, projectGuid, deviceGuid, command. */
    public synchronized List<Map<String, String>> commands() {
        return new ArrayList<>(commands);
    }

    /** Bodies posted to the log module's addAppLog. */
    public synchronized List<String> appLogs() {
        return new ArrayList<>(appLogs);
    }

    /** The last SMS code made by forget/getSMS. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The code drawn in the last public/getValidateCode picture. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The requests so far, in order: the path, then a space and the body when there is one. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The alert that the backend pushes for a running log, as JPush hands it to the app in
     * cn.jpush.android.EXTRA: AlertInfoBean JSON with the log's project, place, device and camera.
     */
    public synchronized String alertPush(String logGuid) {
        RunningLog l = null;
        for (RunningLog x : data.runningLogs) if (x.guid.equals(logGuid)) l = x;
        Project p = null;
        for (Project x : data.projects) if (x.guid.equals(l.project)) p = x;
        Device v = data.device(p, l.device);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alertId", l.guid);
        m.put("stateGroup", String.valueOf(l.group));
        m.put("alertContent", l.content);
        m.put("happenTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l.happenTime)));
        m.put("mType", l.group == 1 ? "fire" : l.group == 2 ? "fault" : "abnormal");
        Place pl = l.place == null ? null : data.place(p, l.place);
        if (pl != null) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("placeGuid", pl.guid);
            place.put("placeId", pl.id);
            place.put("placeName", pl.name);
            place.put("placeAddress", pl.address);
            place.put("placeLocation", location(pl.latitude, pl.longitude));
            m.put("placeInfo", place);
        }
        m.put("projectInfo", projectInfo(p));
        if (v != null) m.put("deviceInfo", deviceInfo(v));
        for (Camera c : data.cameras) {
            if (v != null && c.guid.equals(v.camera)) m.put("cameraInfo", Collections.singletonMap("cameraUrl", c.url.replace("{base}", baseUrl())));
        }
        return gson.toJson(m);
    }

    /** Changes the projects that the account may see, as an administrator would. */
    public synchronized void setProjects(String account, String... projectGuids) {
        data.userByLogin(account).projects = new ArrayList<>(Arrays.asList(projectGuids));
    }

    /** Makes public/getValidateCode answer with this failure message instead of a picture. */
    public synchronized void refuseCaptcha(String message) {
        captchaRefusal = message;
    }

    /** Changes the latest build that public/checkVersion reports. */
    public synchronized void setLatestBuild(int build) {
        data.version.build = build;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            r.base = "http://" + host + "/";
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                    r.p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            String body = readBody(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!body.trim().isEmpty() && !path.startsWith(LOG)) {
                JsonElement el = JsonParser.parseString(body);
                if (el.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        r.p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
            Object answer;
            synchronized (this) {
                requests.add(body.isEmpty() ? path : path + " " + body);
                r.token = cookie(ex, "token");
                r.session = r.token == null ? null : sessions.get(r.token);
                System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (body.isEmpty() ? "" : " " + body) + (r.user() != null ? "  (user " + r.user().account + ")" : ""));
                if (path.startsWith(LOG)) {
                    answer = logModule(path.substring(LOG.length()), body);
                } else {
                    answer = route(path, r);
                }
            }
            if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                String s = (String) answer;
                boolean html = s.startsWith("<");
                send(ex, html ? 200 : 404, html ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
                        s.getBytes(StandardCharsets.UTF_8));
            } else {
                String json = gson.toJson(answer);
                System.out.println("[stub]   -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(fail("500000", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    /** A new session, handed to the client as the cookie "token" (Path=/, no Domain). */
    private Session newSession(Req r) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        r.token = sb.toString();
        r.session = new Session();
        sessions.put(r.token, r.session);
        r.ex.getResponseHeaders().add("Set-Cookie", "token=" + r.token + "; Path=/");
        System.out.println("[stub]   new session " + r.token);
        return r.session;
    }

    private Session ensureSession(Req r) {
        return r.session != null ? r.session : newSession(r);
    }

    // ---------------------------------------------------------------- envelope

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "000000");
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    private static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> notSignedIn() {
        return fail("L03001", "登录已失效，请重新登录");
    }

    private static Map<String, Object> noProject() {
        return fail("100404", "项目不存在或无权查看");
    }

    // ---------------------------------------------------------------- routing

    private Object route(String path, Req r) {
        if (path.equals("/systemSetting-v2.json") || path.equals("/systemSettingSSL-v2.json")) {
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("ssoUrl", r.base.substring(0, r.base.length() - 1) + SSO);
            app.put("permissionUrl", r.base.substring(0, r.base.length() - 1) + PERMISSION);
            app.put("hzyworkUrl", r.base.substring(0, r.base.length() - 1) + BUSINESS);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("app", app);
            return m;
        }
        if (path.startsWith("/page/question/")) {
            return questionPage(path.substring("/page/question/".length()));
        }
        if (path.startsWith(SSO)) return sso(path.substring(SSO.length()), r);
        if (path.startsWith(PERMISSION) || path.startsWith(BUSINESS)) {
            if (r.user() == null) return notSignedIn();
            if (path.startsWith(PERMISSION)) return permission(path.substring(PERMISSION.length()), r);
            return business(path.substring(BUSINESS.length()), r);
        }
        return "not found: " + path;
    }

    private Object logModule(String action, String body) {
        if (!action.equals("addAppLog")) return fail("404000", "接口不存在：" + action);
        appLogs.add(body);
        System.out.println("[stub]   app log recorded (" + appLogs.size() + ")");
        return ok(null);
    }

    // ---------------------------------------------------------------- SSO

    private Object sso(String action, Req r) {
        switch (action) {
            case "public/getToken":
                newSession(r);
                return ok(null);
            case "public/getValidateCode":
                return captchaRefusal != null ? fail("100102", captchaRefusal) : captcha(r);
            case "login/doLogin": {
                User u = r.has("username") ? data.userByLogin(r.s("username").trim()) : null;
                if (u == null || !r.has("password") || !u.passwordMd5.equalsIgnoreCase(r.s("password"))) {
                    return fail("100101", "账号或密码错误");
                }
                ensureSession(r).user = u;
                System.out.println("[stub]   signed in: " + u.account);
                return ok("登录成功", userBean(u));
            }
            case "user/info/get":
                if (r.user() == null) return notSignedIn();
                return ok(userBean(r.user()));
            case "user/push/set":
                if (r.user() == null) return notSignedIn();
                r.user().pushId = r.s("pushId");
                System.out.println("[stub]   push id of " + r.user().account + " = " + r.user().pushId);
                return ok(null);
            case "public/checkVersion": {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("build", data.version.build);
                v.put("version", data.version.version);
                v.put("url", data.version.url.replace("{base}", r.base));
                return ok(v);
            }
            case "user/doLogout":
                if (r.session != null) {
                    r.session.user = null;
                    sessions.remove(r.token);
                }
                return ok("已退出登录", null);
            case "forget/getSMS": {
                String captcha = r.session == null ? null : r.session.captcha;
                if (captcha == null || !captcha.equalsIgnoreCase(String.valueOf(r.s("captcha")).trim())) {
                    return fail("100201", "图形验证码错误");
                }
                String phone = r.has("phone") ? r.s("phone").trim() : "";
                if (data.userByPhone(phone) == null) return fail("100202", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                smsExpiry.put(phone, System.currentTimeMillis() + 10 * 60000L);
                lastSmsCode = code;
                System.out.println("[stub]   SMS code " + code + " to " + phone + " (standing in for the SMS gateway)");
                return ok("验证码已发送", null);
            }
            case "forget/doForget": {
                String phone = r.has("phone") ? r.s("phone").trim() : "";
                String code = smsCodes.get(phone);
                Long until = smsExpiry.get(phone);
                if (code == null || until == null || until < System.currentTimeMillis()
                        || !code.equals(String.valueOf(r.s("smsCode")).trim())) {
                    return fail("1012", "短信验证码错误或已过期");
                }
                if (!r.has("password")) return fail("100203", "新密码不能为空");
                User u = data.userByPhone(phone);
                u.passwordMd5 = r.s("password").toLowerCase();
                smsCodes.remove(phone);
                smsExpiry.remove(phone);
                System.out.println("[stub]   password of " + u.account + " changed");
                return ok("密码修改成功", null);
            }
            default:
                return fail("404000", "接口不存在：" + action);
        }
    }

    private Map<String, Object> userBean(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("nickname", u.nickname);
        m.put("phone", u.phone);
        return m;
    }

    /** A PNG of a random 4-character code at the asked size; the code is kept in the session. */
    private Object captcha(Req r) {
        int w = intParam(r, "width", 120), h = intParam(r, "height", 40);
        w = Math.max(20, Math.min(w, 2000));
        h = Math.max(10, Math.min(h, 1000));
        int fontSize = intParam(r, "fontSize", h * 3 / 4);
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        ensureSession(r).captcha = code.toString();
        lastCaptcha = code.toString();
        System.out.println("[stub]   captcha " + code);
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, fontSize)));
        int step = w / 5;
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(Math.max(1, step / 4)),
                    (h + fontSize) / 2 - fontSize / 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int intParam(Req r, String key, int def) {
        try {
            return r.has(key) ? (int) Double.parseDouble(r.s(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String questionPage(String index) {
        int i;
        try {
            i = Integer.parseInt(index) - 1;
        } catch (NumberFormatException e) {
            return "not found";
        }
        if (i < 0 || i >= data.questions.size()) return "not found";
        Data.Question q = data.questions.get(i);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + q.question + "</title></head><body><h3>"
                + q.question + "</h3><p>" + q.answer + "</p></body></html>";
    }

    // ---------------------------------------------------------------- PERMISSION

    private Object permission(String action, Req r) {
        User u = r.user();
        switch (action) {
            case "project/withOrgProject/count":
                return ok(data.projectsOf(u).size());
            case "project/checkPermission": {
                Project p = data.project(u, r.s("projectId"));
                List<String> codes = new ArrayList<>();
                if (p != null) {
                    List<String> ofType = data.permissionTypes.get(String.valueOf(r.s("type")));
                    for (String c : codesAt(u, p, r.s("placeId"))) {
                        if (ofType != null && ofType.contains(c)) codes.add(c);
                    }
                }
                return ok(codes);
            }
            default:
                return fail("404000", "接口不存在：" + action);
        }
    }

    /** Codes the user holds in the project at the place (guid or id; "all"/null = project-wide grants only). */
    private Set<String> codesAt(User u, Project p, String placeKey) {
        Place place = placeKey == null || placeKey.isEmpty() || placeKey.equals("all") ? null : data.place(p, placeKey);
        Set<String> codes = new TreeSet<>();
        for (Data.Permission g : data.permissions) {
            if (!g.user.equals(u.account) || !g.project.equals(p.guid)) continue;
            if (g.place.equals("*") || (place != null && g.place.equals(place.guid))) codes.addAll(g.codes);
        }
        return codes;
    }

    // ---------------------------------------------------------------- BUSINESS

    private Object business(String action, Req r) {
        User u = r.user();
        switch (action) {
            case "public/getQuestion": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < data.questions.size(); i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("question", data.questions.get(i).question);
                    m.put("answerUrl", r.base + "page/question/" + (i + 1));
                    list.add(m);
                }
                return ok(list);
            }
            case "public/getSupportInfo":
                return ok(data.supports);
            case "public/getProjectList": {
                List<Object> list = new ArrayList<>();
                for (Project p : data.projectsOf(u)) list.add(projectBean(p));
                return ok(list);
            }
            case "statistic/getProjectCountStatisticInfo":
                return projectCountStatistic(u);
            case "statistic/getProjectListByStateGroup":
                return projectsByStateGroup(u, r);
            case "statistic/getDisConnectedProjectInfo":
                return offlineProjects(u, r);
        }
        // everything below concerns one project of the user
        Project p = data.project(u, r.s("projectGuid"));
        if (p == null) return noProject();
        switch (action) {
            case "project/getProjectInfo":
                return ok(projectInfo(p));
            case "statistic/getDeviceStatisticForProject":
                return deviceStatistic(p);
            case "statistic/getPlaceStatisticForProject":
                return placeStatistic(p);
            case "statistic/getMonthFaultAndFireStatisticInfo":
                return monthStatistic(p);
            case "running/getCurrentStateList":
                return currentStates(p, r);
            case "running/getDeviceListByProjectAndStateForInstallPlace":
                return deviceList(p, r, null, null, null, groups(r.s("stateGroup")));
            case "device/getDeviceListForPlaceAndInstallPlace":
                if (!r.has("placeGuid")) return fail("100400", "缺少场所");
                return deviceList(p, r, r.s("placeGuid"), null, null, null);
            case "device/getDeviceListForControllerAndInstallPlace": {
                String controllerId = r.s("controllerId");
                boolean wholeAdapter = controllerId == null || controllerId.isEmpty() || controllerId.equals("0");
                if (wholeAdapter && !r.has("adapterGuid")) return fail("100400", "缺少主机");
                return deviceList(p, r, null, r.has("adapterGuid") ? r.s("adapterGuid") : null,
                        wholeAdapter ? null : controllerId, groups(r.s("stateGroups")));
            }
            case "project/getAdapterListByProjectGuid":
            case "project/getDisConnectedAdapterListByProjectGuid": {
                boolean offlineOnly = action.startsWith("project/getDisConnected");
                List<Object> list = new ArrayList<>();
                for (Adapter a : data.adaptersOf(p)) {
                    if (offlineOnly && a.connected) continue;
                    if (r.has("adapterName") && !a.name.contains(r.s("adapterName"))) continue;
                    list.add(adapterBean(a));
                }
                return ok(page(list, r));
            }
            case "device/getControllerList": {
                Adapter a = data.adapter(p, r.s("adapterGuid"));
                if (a == null) return fail("100404", "主机不存在");
                List<Object> list = new ArrayList<>();
                for (Controller c : data.controllersOf(a)) list.add(controllerBean(c));
                return ok(list);
            }
            case "device/getAdapterInfoByMonitorAreaGuid": {
                Adapter a = data.adapter(p, r.s("adapterGuid"));
                return a == null ? fail("100404", "主机不存在") : ok(adapterBean(a));
            }
            case "device/getControllerInfo": {
                Controller c = r.has("controllerGuid") ? data.controller(r.s("controllerGuid")) : null;
                if (c == null || data.adapter(p, c.adapter) == null) return fail("100404", "控制器不存在");
                return ok(controllerBean(c));
            }
            case "device/getDeviceInfo": {
                Device v = data.device(p, r.s("deviceGuid"));
                return v == null ? fail("100404", "设备不存在") : ok(deviceInfo(v));
            }
            case "publicPage/sendCommand":
                return sendCommand(u, p, r);
            case "running/getRunningLogList":
                return runningLogs(p, r);
            case "running/getRunningLogInfo": {
                RunningLog l = data.runningLog(p, r.s("runningLogGuid"));
                return l == null ? fail("100404", "记录不存在") : ok(runningLogBean(l));
            }
            case "fireAlert/submitDeviceStateHandle":
                return handleFire(u, p, r);
            case "project/getPlaceListByProject":
                return placeList(p, r);
            case "AreaPlace/getPlaceLinkManList":
            case "AreaPlace/getPlaceFollowerList": {
                Place pl = data.place(p, r.s("placeGuid"));
                if (pl == null) return fail("100404", "场所不存在");
                return ok(action.endsWith("LinkManList") ? pl.linkMen : pl.followers);
            }
            case "project/getCameraList": {
                List<Object> list = new ArrayList<>();
                for (Camera c : data.cameras) {
                    if (!c.project.equals(p.guid)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("cameraGuid", c.guid);
                    m.put("cameraName", c.name);
                    m.put("cameraRemark", c.remark);
                    list.add(m);
                }
                return ok(page(list, r));
            }
            case "device/getCameraUrl":
                for (Camera c : data.cameras) {
                    if (c.project.equals(p.guid) && c.guid.equals(r.s("cameraGuid"))) return ok(c.url.replace("{base}", r.base));
                }
                return fail("100404", "摄像头不存在");
            default:
                return fail("404000", "接口不存在：" + action);
        }
    }

    // ---------------------------------------------------------------- computations

    /** Comma list of group ids ("1", "4,5,9"); null when absent or "0". */
    private static Set<Integer> groups(String csv) {
        if (csv == null || csv.trim().isEmpty() || csv.trim().equals("0")) return null;
        Set<Integer> s = new HashSet<>();
        for (String x : csv.split(",")) {
            if (!x.trim().isEmpty()) s.add((int) Double.parseDouble(x.trim()));
        }
        return s;
    }

    private static Long longParam(Req r, String key) {
        if (!r.has(key)) return null;
        return (long) Double.parseDouble(r.s(key));
    }

    /** The page asked by pageNumber (1-based) and pageSize; the whole list when they are absent. */
    private static <T> List<T> page(List<T> list, Req r) {
        if (!r.has("pageNumber") || !r.has("pageSize")) return list;
        int n = Math.max(1, intParam(r, "pageNumber", 1)), size = Math.max(1, intParam(r, "pageSize", 20));
        int from = Math.min(list.size(), (n - 1) * size), to = Math.min(list.size(), from + size);
        return new ArrayList<>(list.subList(from, to));
    }

    private static Map<String, Object> time(long t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", t);
        return m;
    }

    private static Map<String, Object> location(double lat, double lon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", lat);
        m.put("longitude", lon);
        return m;
    }

    private int count(List<Device> devices, int group) {
        int n = 0;
        for (Device v : devices) if (v.stateGroupId == group) n++;
        return n;
    }

    private int countIn(List<Device> devices, Set<Integer> groups) {
        int n = 0;
        for (Device v : devices) if (groups.contains(v.stateGroupId)) n++;
        return n;
    }

    private int offlineAdapters(Project p) {
        int n = 0;
        for (Adapter a : data.adaptersOf(p)) if (!a.connected) n++;
        return n;
    }

    /** The first group of STATE_ORDER that a device holds, else 91 with an offline host, else 90. */
    private int projectState(Project p) {
        List<Device> devices = data.devicesOf(p);
        for (int g : STATE_ORDER) if (count(devices, g) > 0) return g;
        return offlineAdapters(p) > 0 ? 91 : 90;
    }

    private List<Device> devicesOfPlace(Place pl) {
        List<Device> r = new ArrayList<>();
        for (Device v : data.devices) if (pl.guid.equals(v.place)) r.add(v);
        return r;
    }

    /** Places of the project holding at least one device in the groups. */
    private int placesWith(Project p, Set<Integer> groups) {
        int n = 0;
        for (Place pl : data.placesOf(p)) if (countIn(devicesOfPlace(pl), groups) > 0) n++;
        return n;
    }

    private Map<String, Object> projectBean(Project p) {
        List<Device> devices = data.devicesOf(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("projectGuid", p.guid);
        m.put("projectId", p.id);
        m.put("projectName", p.name);
        m.put("fireCount", String.valueOf(count(devices, 1)));
        m.put("earlyFireCount", String.valueOf(count(devices, 8)));
        m.put("faultCount", String.valueOf(count(devices, 2)));
        m.put("projectState", projectState(p));
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("isThreePlace", p.isThreePlace);
        return m;
    }

    private Map<String, Object> projectInfo(Project p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("projectId", p.id);
        m.put("projectName", p.name);
        m.put("districtName", p.district);
        m.put("projectAddress", p.address);
        m.put("phone", p.phone);
        m.put("managerName", p.manager);
        m.put("managerPhone", p.managerPhone);
        m.put("projectLocation", location(p.latitude, p.longitude));
        return m;
    }

    private Object projectCountStatistic(User u) {
        int fire = 0, fault = 0, offline = 0, risk = 0, shield = 0;
        for (Project p : data.projectsOf(u)) {
            List<Device> devices = data.devicesOf(p);
            if (count(devices, 1) > 0) fire++;
            if (count(devices, 2) > 0) fault++;
            if (count(devices, 3) > 0) shield++;
            if (offlineAdapters(p) > 0) offline++;
            if (p.fireRiskCount > 0) risk++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fireProjectCount", String.valueOf(fire));
        m.put("faultProjectCount", String.valueOf(fault));
        m.put("disConnectedCount", String.valueOf(offline));
        m.put("fireRiskCount", String.valueOf(risk));
        m.put("shieldProjectCount", String.valueOf(shield));
        return ok(m);
    }

    private Object projectsByStateGroup(User u, Req r) {
        Set<Integer> g = groups(r.s("stateGroupId"));
        if (g == null) return fail("100400", "缺少状态类型");
        List<Object> list = new ArrayList<>();
        for (Project p : data.projectsOf(u)) {
            if (r.has("projectName") && !p.name.contains(r.s("projectName"))) continue;
            int n = p.isThreePlace ? placesWith(p, g) : countIn(data.devicesOf(p), g);
            if (countIn(data.devicesOf(p), g) == 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("projectGuid", p.guid);
            m.put("projectName", p.name);
            m.put("projectAddr", p.address);
            m.put("stateCount", String.valueOf(n));
            m.put("linkMan", p.linkMan);
            m.put("linkManPhone", p.linkManPhone);
            m.put("isThreePlace", p.isThreePlace);
            list.add(m);
        }
        return ok(page(list, r));
    }

    private Object offlineProjects(User u, Req r) {
        List<Object> list = new ArrayList<>();
        for (Project p : data.projectsOf(u)) {
            if (r.has("projectName") && !p.name.contains(r.s("projectName"))) continue;
            int n = offlineAdapters(p);
            if (n == 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("projectGuid", p.guid);
            m.put("projectName", p.name);
            m.put("projectAddr", p.address);
            m.put("disConnectedAdapterCount", String.valueOf(n));
            m.put("linkMan", p.linkMan);
            m.put("linkManPhone", p.linkManPhone);
            m.put("isThreePlace", p.isThreePlace);
            list.add(m);
        }
        return ok(page(list, r));
    }

    private Object deviceStatistic(Project p) {
        List<Device> devices = data.devicesOf(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("disConnectedCount", offlineAdapters(p));
        m.put("fireDeviceCount", count(devices, 1));
        m.put("shieldDeviceCount", count(devices, 3));
        m.put("linkDeviceCount", countIn(devices, new HashSet<>(Arrays.asList(4, 5, 9))));
        m.put("faultDeviceCount", count(devices, 2));
        m.put("fireRiskCount", p.fireRiskCount);
        return ok(m);
    }

    private Object placeStatistic(Project p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("disConnectedCount", String.valueOf(offlineAdapters(p)));
        m.put("firePlaceCount", String.valueOf(placesWith(p, Collections.singleton(1))));
        m.put("shieldPlaceCount", String.valueOf(placesWith(p, Collections.singleton(3))));
        m.put("linkPlaceCount", String.valueOf(placesWith(p, new HashSet<>(Arrays.asList(4, 5, 9)))));
        m.put("faultPlaceCount", String.valueOf(placesWith(p, Collections.singleton(2))));
        m.put("fireRiskCount", String.valueOf(p.fireRiskCount));
        return ok(m);
    }

    /** One entry per day of the current month up to today: the project's fire and fault running logs of that day. */
    private Object monthStatistic(Project p) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH), year = c.get(Calendar.YEAR);
        int[] fire = new int[today + 1], fault = new int[today + 1];
        for (RunningLog l : data.runningLogs) {
            if (!l.project.equals(p.guid)) continue;
            c.setTimeInMillis(l.happenTime);
            if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month || c.get(Calendar.DAY_OF_MONTH) > today) continue;
            if (l.group == 1) fire[c.get(Calendar.DAY_OF_MONTH)]++;
            if (l.group == 2) fault[c.get(Calendar.DAY_OF_MONTH)]++;
        }
        List<Object> list = new ArrayList<>();
        for (int d = 1; d <= today; d++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("day", d);
            m.put("fireCount", fire[d]);
            m.put("faultCount", fault[d]);
            list.add(m);
        }
        return ok(list);
    }

    private String deviceState(Device v) {
        if (v.stateGroupId == 90) return data.stateName(90);
        return v.states.isEmpty() ? data.stateName(v.stateGroupId) : v.states.get(0);
    }

    private static boolean matches(String text, String sub) {
        return sub == null || sub.isEmpty() || (text != null && text.contains(sub));
    }

    /** Current abnormal device states (not normal), filtered by place, groups, time and description; newest first; paged. */
    private Object currentStates(Project p, Req r) {
        Set<Integer> g = groups(r.s("stateGroups"));
        Long start = longParam(r, "startTime"), end = longParam(r, "endTime");
        List<Device> found = new ArrayList<>();
        for (Device v : data.devicesOf(p)) {
            if (v.stateGroupId == 90) continue;
            if (r.has("placeGuid") && !r.s("placeGuid").equals(v.place)) continue;
            if (g != null && !g.contains(v.stateGroupId)) continue;
            if (start != null && v.receiveTime < start) continue;
            if (end != null && v.receiveTime > end) continue;
            String d = r.s("description");
            if (!matches(v.installPlace, d) && !matches(v.name, d)) continue;
            found.add(v);
        }
        Collections.sort(found, new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                return Long.compare(b.receiveTime, a.receiveTime);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Device v : page(found, r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceGuid", v.guid);
            m.put("displayName", v.name);
            m.put("deviceNumber", v.number);
            m.put("installPlace", v.installPlace);
            m.put("projectGuid", v.project);
            m.put("placeGuid", v.place);
            m.put("stateGroupId", v.stateGroupId);
            m.put("deviceStateId", v.stateGroupId);
            m.put("deviceState", deviceState(v));
            m.put("receiveTime", time(v.receiveTime));
            m.put("loopId", v.loopId);
            m.put("channelId", v.channelId);
            list.add(m);
        }
        return ok(list);
    }

    /** Devices of the project narrowed by place, adapter, controller, groups and installPlace substring. */
    private Object deviceList(Project p, Req r, String place, String adapter, String controller, Set<Integer> g) {
        List<Object> list = new ArrayList<>();
        for (Device v : data.devicesOf(p)) {
            if (place != null && !place.equals(v.place)) continue;
            if (adapter != null && !adapter.equals(v.adapter)) continue;
            if (controller != null && !controller.equals(v.controller)) continue;
            if (g != null && !g.contains(v.stateGroupId)) continue;
            if (!matches(v.installPlace, r.s("installPlace"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceGuid", v.guid);
            m.put("displayName", v.name);
            m.put("installPlace", v.installPlace);
            m.put("deviceState", deviceState(v));
            m.put("deviceStateId", String.valueOf(v.stateGroupId));
            list.add(m);
        }
        return ok(page(list, r));
    }

    private Map<String, Object> adapterBean(Adapter a) {
        int devices = 0;
        for (Device v : data.devices) if (a.guid.equals(v.adapter)) devices++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("monitorAreaGuid", a.guid);
        m.put("monitorAreaName", a.alias);
        m.put("adapterName", a.name);
        m.put("adapterAddress", a.address);
        m.put("adapterType", a.type);
        m.put("belongArea", a.region);
        m.put("adapterStateId", a.stateId);
        m.put("adapterState", a.state);
        m.put("isConnected", a.connected);
        m.put("connectedChangeTime", time(a.changedTime));
        m.put("hasController", a.hasController);
        m.put("controllerCount", String.valueOf(data.controllersOf(a).size()));
        m.put("deviceCount", String.valueOf(devices));
        m.put("signalSource", a.signalSource);
        m.put("signalSourceName", a.signalSourceName);
        m.put("signalStrength", a.signalStrength);
        m.put("prepayment", a.prepayment);
        m.put("ICCID", a.iccid);
        return m;
    }

    private Map<String, Object> controllerBean(Controller c) {
        int devices = 0;
        for (Device v : data.devices) if (c.guid.equals(v.controller)) devices++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceGuid", c.guid);
        m.put("controllerId", c.id);
        m.put("displayName", c.name);
        m.put("controllerType", c.type);
        m.put("controllerTypeName", c.typeName);
        m.put("installPlace", c.installPlace);
        m.put("controllerStateId", c.stateId);
        m.put("controllerState", c.state);
        m.put("deviceCount", devices);
        return m;
    }

    private Map<String, Object> deviceInfo(Device v) {
        Project p = null;
        for (Project x : data.projects) if (x.guid.equals(v.project)) p = x;
        Adapter a = data.adapter(p, v.adapter);
        Controller c = v.controller == null ? null : data.controller(v.controller);
        List<Object> states = new ArrayList<>();
        if (v.stateGroupId != 90) {
            for (String s : v.states.isEmpty() ? Collections.singletonList(data.stateName(v.stateGroupId)) : v.states) {
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("stateName", s);
                states.add(st);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceGuid", v.guid);
        m.put("deviceId", v.guid);
        m.put("displayName", v.name);
        m.put("deviceType", v.type);
        m.put("deviceNumber", v.number);
        m.put("deviceAddress", v.channelId);
        m.put("installPlace", v.installPlace);
        m.put("placeGuid", v.place);
        m.put("stateGroupId", v.stateGroupId);
        m.put("deviceStateList", states);
        m.put("analogValue", v.analogValue == null ? "-" : v.analogValue);
        m.put("analogUnit", v.analogUnit == null ? "-" : v.analogUnit);
        m.put("loopId", v.loopId);
        m.put("channelId", v.channelId);
        m.put("cameraGuid", v.camera);
        if (a != null) {
            m.put("monitorAreaGuid", a.guid);
            m.put("adapterName", a.name);
            m.put("adapterAddr", a.address);
            m.put("moniterArea", a.alias);
            m.put("isConnected", a.connected);
            m.put("connectedName", a.connected ? "在线" : "离线");
        }
        if (c != null) {
            m.put("controllerId", c.id);
            m.put("controllerTypeId", String.valueOf(c.type));
            m.put("controllerTypeName", c.typeName);
        }
        return m;
    }

    private RunningLog addLog(Device v, int group, String content) {
        RunningLog l = new RunningLog();
        l.guid = "log-n" + (++logCounter);
        l.project = v.project;
        l.place = v.place;
        l.device = v.guid;
        l.typeName = v.typeName;
        l.group = group;
        l.content = content;
        l.address = v.installPlace;
        l.happenTime = System.currentTimeMillis();
        data.runningLogs.add(l);
        return l;
    }

    /** Records the command; REST returns the device to normal. Each command writes a running log. Needs 13100002. */
    private Object sendCommand(User u, Project p, Req r) {
        Device v = data.device(p, r.s("deviceGuid"));
        if (v == null) return fail("100404", "设备不存在");
        String command = r.s("command");
        Map<String, String> names = new HashMap<>();
        names.put("MUTE", "消音");
        names.put("REST", "复位");
        names.put("EXAM", "自检");
        if (!names.containsKey(command)) return fail("100400", "不支持的命令");
        if (!codesAt(u, p, v.place).contains("13100002")) return fail("P02001", "没有下发命令的权限");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("user", u.account);
        rec.put("projectGuid", p.guid);
        rec.put("deviceGuid", v.guid);
        rec.put("command", command);
        commands.add(rec);
        if (command.equals("REST")) {
            v.stateGroupId = 90;
            v.states.clear();
            v.receiveTime = System.currentTimeMillis();
        }
        addLog(v, 99, v.installPlace + v.name + " 执行 [" + names.get(command) + "]");
        System.out.println("[stub]   command " + command + " on " + v.guid + " by " + u.account);
        return ok(names.get(command) + "命令已下发", null);
    }

    /** Running logs of the project by type list and time range, newest first, paged. */
    private Object runningLogs(Project p, Req r) {
        Set<Integer> g = groups(r.s("logTypes"));
        Long start = longParam(r, "startTime"), end = longParam(r, "endTime");
        List<RunningLog> found = new ArrayList<>();
        for (RunningLog l : data.runningLogs) {
            if (!l.project.equals(p.guid)) continue;
            if (g != null && !g.contains(l.group)) continue;
            if (start != null && l.happenTime < start) continue;
            if (end != null && l.happenTime > end) continue;
            found.add(l);
        }
        Collections.sort(found, new Comparator<RunningLog>() {
            @Override
            public int compare(RunningLog a, RunningLog b) {
                return Long.compare(b.happenTime, a.happenTime);
            }
        });
        List<Object> list = new ArrayList<>();
        for (RunningLog l : page(found, r)) list.add(runningLogBean(l));
        return ok(list);
    }

    private Map<String, Object> runningLogBean(RunningLog l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("logGuid", l.guid);
        m.put("projectGuid", l.project);
        m.put("placeGuid", l.place);
        m.put("deviceGuid", l.device);
        m.put("deviceTypeName", l.typeName);
        m.put("logContent", l.content);
        m.put("logStateGroupId", l.group);
        m.put("logStateGroupName", data.stateName(l.group));
        m.put("happenAddress", l.address);
        m.put("happenTime", time(l.happenTime));
        m.put("handleStateId", l.handleStateId);
        if (l.handleStateId == 1) {
            m.put("handlePerson", l.handlePerson);
            m.put("handleTime", time(l.handleTime));
            m.put("handleResult", l.handleResult);
        }
        return m;
    }

    /** Records verdict (1 真实火警, 2 误报, 3 测试), handler and time on the running log. Needs 13100001. */
    private Object handleFire(User u, Project p, Req r) {
        RunningLog l = data.runningLog(p, r.s("runningStateId"));
        if (l == null) return fail("100404", "记录不存在");
        String[] verdicts = {"真实火警", "误报", "测试"};
        int id = intParam(r, "handleResultId", 0);
        if (id < 1 || id > 3) return fail("100400", "请选择处理结果");
        if (!codesAt(u, p, l.place).contains("13100001")) return fail("P02001", "没有处理火警的权限");
        if (l.handleStateId == 1) return fail("100409", "该警情已处理");
        l.handleStateId = 1;
        l.handleResult = verdicts[id - 1];
        l.handlePerson = u.nickname;
        l.handleTime = System.currentTimeMillis();
        System.out.println("[stub]   running log " + l.guid + " handled by " + u.account + ": " + l.handleResult);
        return ok("处理成功", null);
    }

    /** Places of the project; with placeStateId only those holding devices in those groups, with their count. */
    private Object placeList(Project p, Req r) {
        String asked = r.s("placeStateId");
        Set<Integer> g = groups(asked);
        List<Object> list = new ArrayList<>();
        for (Place pl : data.placesOf(p)) {
            if (!matches(pl.name, r.s("placeName"))) continue;
            List<Device> devices = devicesOfPlace(pl);
            int state = 90, n = 0;
            if (g != null) {
                n = countIn(devices, g);
                if (n == 0) continue;
                for (String x : asked.split(",")) {
                    int gi = (int) Double.parseDouble(x.trim());
                    if (count(devices, gi) > 0) {
                        state = gi;
                        break;
                    }
                }
            } else {
                for (Device v : devices) if (v.stateGroupId != 90) n++;
                for (int gi : STATE_ORDER) {
                    if (count(devices, gi) > 0) {
                        state = gi;
                        break;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("placeGuid", pl.guid);
            m.put("placeId", pl.id);
            m.put("placeName", pl.name);
            m.put("placeAddr", pl.address);
            m.put("placeAddress", pl.address);
            m.put("managerName", pl.manager);
            m.put("managerPhone", pl.managerPhone);
            m.put("placeLocation", location(pl.latitude, pl.longitude));
            m.put("placeState", state);
            m.put("placeStateCount", n);
            list.add(m);
        }
        return ok(page(list, r));
    }
}
