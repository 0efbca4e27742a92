// Stand-in for the fleet server: answers the app's form posts on /saasapi and the dash-camera platform's JSON posts on /roadlens, computed from data.json kept in memory.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FleetServer {

    private static final String COOKIE = "FLEETSID";
    private static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    private static FleetServer running;
    private final JsonObject db;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Api> api = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, Integer> realSteps = new HashMap<>();
    private long seq = System.currentTimeMillis() % 100000 * 10;

    private interface Api {
        JsonObject call(Req r);
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final JsonElement detail;

        Fail(String note) {
            this(1, note, null);
        }

        Fail(int code, String note, JsonElement detail) {
            super(note);
            this.code = code;
            this.detail = detail;
        }
    }

    /** Starts the server unless this class loader already did; a port held by an earlier start is left to it. */
    public static synchronized FleetServer startOnce(int port) {
        if (running == null) {
            try {
                running = new FleetServer(port);
            } catch (BindException e) {
                return null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** The live data (e.g. appUpdate.version above the app's announces an update: init answers 511). */
    public JsonObject data() {
        return db;
    }

    private FleetServer(int port) throws IOException {
        db = JsonParser.parseString(resolveDates(read(FleetServer.class.getResourceAsStream("/fleetserver/data.json")))).getAsJsonObject();
        register();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/saasapi", this::saas);
        http.createContext("/roadlens", this::roadlens);
        http.createContext("/files/", this::file);
        http.createContext("/cms/", this::webPage);
        http.createContext("/pages/", this::webPage);
        http.start();
    }

    /** Dates in the data are written relative to the day the server starts: {today-1}, {month}, … */
    private static String resolveDates(String text) {
        Matcher m = Pattern.compile("\\{(today|month)([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String v = m.group(1).equals("today") ? LocalDate.now().plusDays(n).toString() : YearMonth.now().plusMonths(n).format(MONTH);
            m.appendReplacement(sb, v);
        }
        return m.appendTail(sb).toString();
    }

    private void register() {
        api.put("init", this::init);
        api.put("signin", this::signin);
        api.put("syncPushId", this::syncPushId);
        api.put("signout", this::signout);
        api.put("AddFeedBack", this::addFeedback);
        api.put("userPasswordReset", this::resetPassword);
        api.put("changepassword", this::changePassword);
        api.put("updatauserInfomobile", this::updateMobile);
        api.put("getFreeExpeIndustryType", r -> ok(o("list", db.get("industryTypes"))));
        api.put("getFreeExpeVehicleNum", r -> ok(o("list", db.get("vehicleNums"))));
        api.put("addFreeExperience", this::addFreeExperience);
        api.put("msgListPage", this::msgListPage);
        api.put("getNewMsgCount", this::newMsgCount);
        api.put("cleanAllMsg", this::cleanAllMsg);
        api.put("queryUserRemindCfg", this::remindCfg);
        api.put("userRemindCfg", this::remindCfg);
        api.put("cmsHomePage4zt", this::homePage);
        api.put("cmsInfo4zt", this::cmsInfo);
        api.put("saveOrUpdateUserBannerImgs", this::saveBanner);
        api.put("updateCorpAppTitle", this::updateTitle);
        api.put("getSelectMobilePhone", r -> ok(o("mobilePhone", g(company(), "rescuePhone"))));
        api.put("queryActiveMerchantUrl", r -> ok(o("activeMerchantUrl", r.base + "/pages/mall")));
        api.put("getDriveBindState", r -> ok(bindFields(new JsonObject(), r.me())));
        api.put("uploadDriverLocation", this::uploadLocation);
        api.put("bindDriverVehicle", this::bind);
        api.put("unbindDriverVehicle", this::unbind);
        api.put("idleVehicleList", this::idleVehicles);
        api.put("driverNearestVehList", this::nearestVehicles);
        api.put("driverLatestVehList", this::latestVehicles);
        api.put("searchVehicle", this::searchVehicle);
        api.put("mobVecTree", this::mobVecTree);
        api.put("corpDeptVehicleListV1", this::corpDeptVehicles);
        api.put("corpDeptDriverLocation", this::driverLocations);
        api.put("InterPOIList", this::pois);
        api.put("serviceObjsRealTrack", this::realTrack);
        api.put("segTrackData", this::segTrack);
        api.put("trackSegmentListWithTime", this::trackSegments);
        api.put("HistoryDockedLocation", this::dockedLocations);
        api.put("realTimeDetect", this::realTimeDetect);
        api.put("vehiclePropertyV1", this::vehicleProperty);
        api.put("listEfence", this::listFences);
        api.put("deleteEfence", this::deleteFence);
        api.put("activeEfence", r -> fenceStatus(r, 1));
        api.put("deactiveEfence", r -> fenceStatus(r, 0));
        api.put("viewEfence", this::viewFence);
        api.put("createEfenceV1", this::saveFence);
        api.put("modifyEfenceV1", this::saveFence);
        api.put("alarmCostInfo", this::alarmCostInfo);
        api.put("ruleViolationAlarmList", r -> alarmList(r, "violation"));
        api.put("troubleRepairAlarmList", r -> alarmList(r, "fault"));
        api.put("insuranceAuditAlarmListForApp", r -> alarmList(r, null));
        api.put("otherCarCostList", this::otherCosts);
        api.put("vehicleOrderListForApp", this::orderList);
        api.put("vehicleOrderInfo", r -> ok(orderOut(order(r))));
        api.put("driverExecuteVehicleOrder", r -> orderStep(r, "1", "2", "executeTime"));
        api.put("driverCompleteVehicleOrder", r -> orderStep(r, "2", "3", "endTime"));
        api.put("uploadOrderEsignature", this::uploadSignature);
        api.put("saveFile", this::saveFile);
        api.put("comprehensiveStic", this::comprehensiveStic);
        api.put("distanceOilStic", this::distanceOilStic);
        api.put("feeExpendStic", this::feeExpendStic);
        api.put("feeExpendDetailStic", this::feeExpendDetailStic);
        api.put("nmlsTransSummary", this::nmlsSummary);
        api.put("nmlsTransSummaryDetail", this::nmlsSummaryDetail);
    }

    // ---- HTTP plumbing

    private final class Req {
        final Map<String, String> p;
        final String base;
        final String token;
        String newToken;

        Req(Map<String, String> p, String base, String token) {
            this.p = p;
            this.base = base;
            this.token = token;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid " + k);
            }
        }

        JsonObject user() {
            String id = token == null ? null : sessions.get(token);
            if (id == null)
                id = s("userId").isEmpty() ? s("opUserId") : s("userId");
            JsonObject u = find("users", "userId", id);
            return u != null ? u : find("users", "userName", s("userName"));
        }

        JsonObject me() {
            JsonObject u = user();
            if (u == null)
                throw new Fail("Please sign in first");
            return u;
        }

        void access() {
            if (user() == null && !corpId().equals(s("corpId")))
                throw new Fail("Please sign in first");
        }
    }

    private void saas(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(read(ex.getRequestBody())));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        Req r = new Req(p, "http://" + ex.getRequestHeaders().getFirst("Host"), m.find() ? m.group(1) : null);
        JsonObject out;
        int status = 200;
        synchronized (this) {
            Api a = api.get(p.get("method"));
            try {
                out = a == null ? err(1, "unknown method") : a.call(r);
            } catch (Fail f) {
                out = err(f.code, f.getMessage());
                if (f.detail != null)
                    out.add("detail", f.detail);
            } catch (RuntimeException e) {
                status = 500;
                out = err(500, "Server error: " + e);
            }
        }
        if (r.newToken != null)
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.newToken + "; Path=/; HttpOnly");
        send(ex, status, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty())
            return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- JSON and data helpers

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    private static void put(JsonObject j, String k, Object v) {
        if (v == null)
            j.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement)
            j.add(k, (JsonElement) v);
        else if (v instanceof Number)
            j.addProperty(k, (Number) v);
        else if (v instanceof Boolean)
            j.addProperty(k, (Boolean) v);
        else
            j.addProperty(k, v.toString());
    }

    private static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items)
            a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
        return a;
    }

    private static JsonObject copy(JsonObject src, JsonObject dst, String... keys) {
        for (String k : keys)
            if (src.has(k))
                dst.add(k, src.get(k));
        return dst;
    }

    private static String g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(g(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement detail) {
        JsonObject o = err(0, "");
        if (detail != null)
            o.add("detail", detail);
        return o;
    }

    private static JsonObject err(int code, String note) {
        return o("result", code, "resultNote", note, "note", note);
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int size, String key, JsonObject detail) {
        pageNo = Math.max(pageNo, 0);
        size = size > 0 ? size : 10;
        detail.add(key, arr(all.subList(Math.min(pageNo * size, all.size()), Math.min((pageNo + 1) * size, all.size()))));
        JsonObject out = ok(detail);
        out.addProperty("pageNo", pageNo);
        out.addProperty("pages", (all.size() + size - 1) / size);
        return out;
    }

    private List<JsonObject> list(String name) {
        if (!db.has(name))
            db.add(name, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name))
            out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        if (value == null || value.isEmpty())
            return null;
        for (JsonObject x : list(name))
            if (value.equals(g(x, key)))
                return x;
        return null;
    }

    private JsonObject add(String name, JsonObject item) {
        list(name);
        db.getAsJsonArray(name).add(item);
        return item;
    }

    private String newId() {
        return String.valueOf(++seq);
    }

    private JsonObject company() {
        return db.getAsJsonObject("company");
    }

    private String corpId() {
        return g(company(), "corpId");
    }

    private static String f1(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(SEC);
    }

    private static LocalDateTime time(String s) {
        try {
            // the app's time pickers give " HH:mm", so a time may come as "yyyy-MM-dd  HH:mm:00"
            s = s.trim().replaceAll("\\s+", " ");
            return LocalDateTime.parse(s.length() == 10 ? s + " 00:00:00" : s.length() == 16 ? s + ":00" : s, SEC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The given time if it reads as one, else now in the given format. */
    private static String givenOrNow(String s, DateTimeFormatter format) {
        return time(s) == null ? LocalDateTime.now().format(format) : s;
    }

    private static LocalDateTime need(String s, String what) {
        LocalDateTime t = time(s);
        if (t == null)
            throw new Fail("Invalid " + what);
        return t;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean matches(JsonObject row, String keyword, String... keys) {
        if (keyword.isEmpty())
            return true;
        for (String k : keys)
            if (g(row, k).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))
                return true;
        return false;
    }

    private static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty() || text.equals("null"))
            return out;
        if (text.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray())
                if (!e.isJsonNull() && !e.getAsString().isEmpty())
                    out.add(e.getAsString());
        } else {
            for (String s : text.split(","))
                if (!s.trim().isEmpty())
                    out.add(s.trim());
        }
        return out;
    }

    private static String abs(Req r, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : r.base + "/" + path;
    }

    // departments and vehicles

    private String deptName(String deptId) {
        if (deptId.equals(corpId()))
            return g(company(), "corpName");
        return g(find("departments", "deptId", deptId), "deptName");
    }

    private Set<String> depts(String deptId) {
        Set<String> out = new HashSet<>();
        boolean all = deptId.isEmpty() || deptId.equals(corpId());
        out.add(all ? corpId() : deptId);
        if (!all && find("departments", "deptId", deptId) == null)
            throw new Fail("No such department");
        for (boolean grew = true; grew;) {
            grew = false;
            for (JsonObject d : list("departments"))
                if (out.contains(g(d, "parentId")) && out.add(g(d, "deptId")))
                    grew = true;
        }
        return out;
    }

    private List<JsonObject> vehiclesIn(String deptId) {
        Set<String> ds = depts(deptId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list("vehicles"))
            if (ds.contains(g(v, "deptId")))
                out.add(v);
        return out;
    }

    private JsonObject vehicle(String objId) {
        return find("vehicles", "objId", objId);
    }

    private JsonObject needVehicle(Req r) {
        JsonObject v = vehicle(r.s("objId").isEmpty() ? r.s("vehicleId") : r.s("objId"));
        if (v == null)
            v = find("vehicles", "lpno", r.s("lpno"));
        if (v == null)
            throw new Fail("No such vehicle");
        return v;
    }

    private JsonObject binder(String objId) {
        return objId.isEmpty() ? null : find("users", "bindObjId", objId);
    }

    private static boolean driver(JsonObject u) {
        return "EntDriver".equals(g(u, "roleId"));
    }

    private String driverName(JsonObject v) {
        JsonObject u = binder(g(v, "objId"));
        return u != null ? g(u, "realName") : g(v, "driverName");
    }

    private JsonObject mapVehicle(JsonObject v) {
        JsonObject j = copy(v, new JsonObject(), "objId", "lpno", "idName", "picture", "color", "deptId", "productName", "latitude", "longitude",
                "speed", "direction", "posTime", "onlineStatus", "isOBD", "bindDevice", "hasAlarmMsg", "cid", "deviceId", "isLive", "isRoadlen",
                "objType", "birthday", "sex");
        JsonObject u = binder(g(v, "objId"));
        put(j, "deptName", deptName(g(v, "deptId")));
        put(j, "driverId", u == null ? "" : g(u, "userId"));
        put(j, "driverName", driverName(v));
        put(j, "driverTelephone", u == null ? g(v, "mobilePhone") : g(u, "mobile"));
        return j;
    }

    // ---- account and start

    private static boolean newer(String latest, String current) {
        if (current.isEmpty())
            return false;
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y)
                return x > y;
        }
        return false;
    }

    private JsonObject init(Req r) {
        JsonObject upd = db.getAsJsonObject("appUpdate");
        boolean newer = newer(g(upd, "version"), r.s("version"));
        JsonObject sys = db.getAsJsonObject("sysConfig").deepCopy();
        put(sys, "VecIconDomain", r.base + "/");
        put(sys, "Domain", r.base);
        put(sys, "ApiURL", r.base + "/saasapi");
        put(sys, "purchaseUrl", r.base + "/pages/purchase");
        put(sys, "ytlServiceItemsUrl", r.base + "/pages/terms");
        put(sys, "ytlPrivacyItemsUrl", r.base + "/pages/privacy");
        JsonObject out = ok(o("smsMsg", g(company(), "shareText"),
                "update", o("isForce", upd.get("isForce"), "fileSize", upd.get("fileSize"), "filePath", newer ? abs(r, g(upd, "filePath")) : ""),
                "sysConfig", sys, "classList", db.get("classList")));
        if (newer) {
            out.addProperty("result", 511);
            put(out, "resultNote", "Version " + g(upd, "version") + " is available");
        }
        return out;
    }

    private static boolean passwordOk(JsonObject u, String password) {
        String stored = g(u, "password");
        return !password.isEmpty() && (stored.equalsIgnoreCase(password) || stored.equalsIgnoreCase(md5(password)));
    }

    private JsonObject signin(Req r) {
        JsonObject u = find("users", "userName", r.s("userName"));
        if (u == null || !passwordOk(u, r.p.getOrDefault("password", "")))
            throw new Fail("Wrong user name or password");
        r.newToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(r.newToken, g(u, "userId"));
        put(u, "lastLogin", now());
        put(u, "deviceName", r.s("deviceName"));
        put(u, "appVersion", r.s("version"));
        String dept = g(u, "deptId");
        JsonObject d = o("userId", g(u, "userId"), "userName", g(u, "userName"), "realName", g(u, "realName"), "nickName", g(u, "realName"),
                "roleId", g(u, "roleId"), "roleName", g(u, "roleName"), "userType", driver(u) ? "2" : "1", "corpId", corpId(),
                "corpName", g(company(), "corpName"), "deptId", dept, "deptName", deptName(dept), "operatorCorpId", corpId(),
                "operatorCorpName", g(company(), "corpName"), "operatorDeptId", dept, "operatorDeptName", deptName(dept), "mobile", g(u, "mobile"),
                "email", g(u, "email"), "sex", g(u, "sex"), "birthday", g(u, "birthday"), "appTopTitle", g(company(), "appTopTitle"),
                "loginToken", r.newToken);
        return ok(bindFields(d, u));
    }

    private JsonObject bindFields(JsonObject d, JsonObject u) {
        JsonObject v = vehicle(g(u, "bindObjId"));
        put(d, "bindObjId", v == null ? "" : g(v, "objId"));
        put(d, "bindLpno", v == null ? "" : g(v, "lpno"));
        put(d, "bindIdName", v == null ? "" : g(v, "idName"));
        put(d, "bindTime", v == null ? "" : g(u, "bindTime"));
        put(d, "logoPic", v == null ? "" : g(v, "picture"));
        put(d, "isBind", v == null ? "0" : "1");
        return d;
    }

    private JsonObject syncPushId(Req r) {
        JsonObject u = r.me();
        put(u, "pushId", r.s("pushId"));
        put(u, "isCleanAlias", r.i("isCleanAlias", 0));
        return ok(null);
    }

    private JsonObject signout(Req r) {
        if (r.token != null && sessions.remove(r.token) != null)
            return ok(null);
        sessions.values().removeIf(id -> id.equals(r.s("userId")));
        return ok(null);
    }

    private JsonObject addFeedback(Req r) {
        String content = r.s("content");
        if (content.isEmpty())
            throw new Fail("Please enter your suggestion");
        if (content.length() > 120)
            throw new Fail("Please keep it under 120 characters");
        if (!r.s("type").matches("[123]"))
            throw new Fail("Unknown feedback type");
        add("feedbacks", o("userName", g(r.me(), "userName"), "content", content, "type", r.s("type"), "time", now()));
        return ok(null);
    }

    private static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    private JsonObject resetPassword(Req r) {
        JsonObject u = find("users", "userName", r.s("userName"));
        if (u == null)
            throw new Fail("No account with this user name");
        String mobile = digits(r.s("mobile")), stored = digits(g(u, "mobile"));
        if (mobile.length() < 6 || !(stored.endsWith(mobile) || mobile.endsWith(stored)))
            throw new Fail("The mobile number does not match this account");
        String password = String.format("%06d", random.nextInt(1000000));
        put(u, "password", md5(password));
        return ok(o("userId", g(u, "userId"), "msg", "Your password has been reset. New password: " + password
                + ". Please change it after signing in."));
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = r.me();
        String fresh = r.s("newPassword");
        if (!passwordOk(u, r.s("oldPassword")))
            throw new Fail("The old password is wrong");
        if (fresh.isEmpty())
            throw new Fail("Please enter a new password");
        put(u, "password", fresh.matches("[0-9a-fA-F]{32}") ? fresh.toLowerCase(Locale.ROOT) : md5(fresh));
        return ok(null);
    }

    private JsonObject updateMobile(Req r) {
        JsonObject u = r.me();
        if (!r.s("mobile").matches("\\+?[0-9 ()-]{6,20}"))
            throw new Fail("Please enter a valid mobile number");
        put(u, "mobile", r.s("mobile"));
        return ok(null);
    }

    private JsonObject addFreeExperience(Req r) {
        if (r.s("fleetName").isEmpty() || r.s("contactPerson").isEmpty())
            throw new Fail("Please fill in the fleet name and the contact person");
        if (!r.s("contactNumber").matches("\\+?[0-9 ()-]{6,20}"))
            throw new Fail("Please enter a valid phone number");
        boolean size = false, industry = false;
        for (JsonElement e : db.getAsJsonArray("vehicleNums"))
            size |= g(e.getAsJsonObject(), "vehicleNum").equals(r.s("fleetSize"));
        for (JsonElement e : db.getAsJsonArray("industryTypes"))
            industry |= g(e.getAsJsonObject(), "industryType").equals(r.s("industryType"));
        if (!size || !industry)
            throw new Fail("Please choose the fleet size and the industry");
        JsonObject rec = add("freeExperiences", o("time", now()));
        for (String k : new String[] {"fleetName", "fleetSize", "industryType", "contactPerson", "contactNumber"})
            put(rec, k, r.s(k));
        return ok(null);
    }

    // ---- messages and settings

    private List<JsonObject> messages(JsonObject u, String types) {
        List<String> wanted = ids(types);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("messages")) {
            if (!wanted.isEmpty() && !wanted.contains(g(m, "msgType")) || has(m, "clearedBy", g(u, "userId")))
                continue;
            if (driver(u) && !g(m, "objId").equals(g(u, "bindObjId")))
                continue;
            out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> g(m, "time")).reversed());
        return out;
    }

    private static boolean has(JsonObject o, String listKey, String value) {
        return o.has(listKey) && o.getAsJsonArray(listKey).contains(new JsonPrimitive(value));
    }

    private static void mark(JsonObject o, String listKey, String value) {
        if (!o.has(listKey))
            o.add(listKey, new JsonArray());
        if (!has(o, listKey, value))
            o.getAsJsonArray(listKey).add(value);
    }

    private JsonObject msgListPage(Req r) {
        JsonObject u = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : messages(u, r.s("msgType")))
            rows.add(copy(m, new JsonObject(), "recUid", "msgType", "objId", "msg", "time"));
        JsonObject out = page(rows, r.i("pageNo", 0), 10, "msgList", new JsonObject());
        for (JsonElement e : out.getAsJsonObject("detail").getAsJsonArray("msgList"))
            mark(find("messages", "recUid", g(e.getAsJsonObject(), "recUid")), "readBy", g(u, "userId"));
        return out;
    }

    private JsonObject newMsgCount(Req r) {
        JsonObject u = r.me();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement t : db.getAsJsonArray("remindTypes"))
            counts.put(t.getAsString(), 0);
        for (JsonObject m : messages(u, ""))
            if (!has(m, "readBy", g(u, "userId")) && remind(u, g(m, "msgType")) == 1)
                counts.merge(g(m, "msgType"), 1, Integer::sum);
        List<String> counted = new ArrayList<>();
        for (int n : counts.values())
            counted.add(String.valueOf(n));
        return ok(o("msgTypes", arr(counts.keySet()), "count", arr(counted)));
    }

    private JsonObject cleanAllMsg(Req r) {
        JsonObject u = r.me();
        if (r.s("msgType").isEmpty())
            throw new Fail("No message type given");
        for (JsonObject m : messages(u, r.s("msgType")))
            mark(m, "clearedBy", g(u, "userId"));
        return ok(null);
    }

    private static int remind(JsonObject u, String type) {
        JsonObject cfg = u.has("remindCfg") ? u.getAsJsonObject("remindCfg") : new JsonObject();
        return cfg.has(type) ? cfg.get(type).getAsInt() : 1;
    }

    private JsonObject remindCfg(Req r) {
        JsonObject u = r.me();
        if (!u.has("remindCfg"))
            u.add("remindCfg", new JsonObject());
        JsonArray types = db.getAsJsonArray("remindTypes");
        if ("userRemindCfg".equals(r.s("method")) && !r.s("cfgList").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.s("cfgList")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!types.contains(c.get("serviceId")) || !g(c, "isRemind").matches("[01]"))
                    throw new Fail("Unknown message type " + g(c, "serviceId"));
                u.getAsJsonObject("remindCfg").addProperty(g(c, "serviceId"), Integer.parseInt(g(c, "isRemind")));
            }
        }
        JsonArray cfg = new JsonArray();
        for (JsonElement t : types)
            cfg.add(o("serviceId", t.getAsString(), "isRemind", remind(u, t.getAsString())));
        return ok(o("cfgList", cfg));
    }

    // ---- home: banners, articles, company title

    private JsonObject homePage(Req r) {
        JsonObject u = r.me();
        JsonArray list = new JsonArray();
        for (JsonObject b : list("banners"))
            list.add(o("infoId", g(b, "infoId"), "infoTypeId", g(b, "infoTypeId"), "largeImgUrl", abs(r, g(b, "largeImgUrl"))));
        return ok(o("dataList", list, "customBanner", abs(r, g(u, "customBanner"))));
    }

    private JsonObject cmsInfo(Req r) {
        JsonObject b = find("banners", "infoId", r.s("newsId"));
        if (b == null)
            throw new Fail("This article is no longer available");
        return ok(o("infoTitle", g(b, "infoTitle"), "publishTime", g(b, "publishTime"), "carrierDepteName", g(b, "carrierDepteName"),
                "infoContent", new JsonArray(), "infoUrl", r.base + "/cms/" + g(b, "infoId")));
    }

    private JsonObject saveBanner(Req r) {
        JsonObject u = r.me();
        if (r.s("fileUrl").isEmpty())
            throw new Fail("No picture given");
        put(u, "customBanner", r.s("fileUrl").replace(r.base + "/", ""));
        return ok(null);
    }

    private JsonObject updateTitle(Req r) {
        r.access();
        String title = r.s("title");
        if (title.isEmpty() || title.length() > 10)
            throw new Fail("The title must be 1 to 10 characters");
        put(company(), "appTopTitle", title);
        return ok(null);
    }

    // ---- drivers and vehicle pairing

    private JsonObject uploadLocation(Req r) {
        JsonObject u = r.me();
        double lat = r.d("latitude"), lng = r.d("longitude");
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
            throw new Fail("Invalid position");
        u.add("location", o("latitude", lat, "longitude", lng, "direction", r.i("direction", 0),
                "posTime", givenOrNow(r.s("gpsTime"), SEC)));
        return ok(null);
    }

    private JsonObject bind(Req r) {
        JsonObject u = r.me(), v = needVehicle(r);
        if (!driver(u))
            throw new Fail("Only drivers can pair with a vehicle");
        JsonObject other = binder(g(v, "objId"));
        if (other != null && other != u)
            throw new Fail("This vehicle is already paired with another driver");
        if (!g(u, "bindObjId").isEmpty() && !g(u, "bindObjId").equals(g(v, "objId")))
            throw new Fail("Please unpair your current vehicle first");
        String at = givenOrNow(r.s("bindTime"), MIN);
        if (other == null)
            add("bindHistory", o("userId", g(u, "userId"), "objId", g(v, "objId"), "bindTime", at, "unbindTime", "", "unbindReason", ""));
        put(u, "bindObjId", g(v, "objId"));
        put(u, "bindTime", at);
        List<JsonObject> one = new ArrayList<>();
        one.add(matchVehicle(v, at, "", ""));
        return ok(o("vehicleList", arr(one)));
    }

    private JsonObject unbind(Req r) {
        JsonObject u = r.me(), v = needVehicle(r);
        if (!g(v, "objId").equals(g(u, "bindObjId")))
            throw new Fail("This vehicle is not paired with you");
        String at = givenOrNow(r.s("unbindTime"), MIN);
        for (JsonObject h : list("bindHistory"))
            if (g(h, "userId").equals(g(u, "userId")) && g(h, "objId").equals(g(v, "objId")) && g(h, "unbindTime").isEmpty()) {
                put(h, "unbindTime", at);
                put(h, "unbindReason", r.s("unbindReason"));
            }
        put(u, "bindObjId", "");
        put(u, "bindTime", "");
        return ok(o("vehicleList", new JsonArray()));
    }

    private String lastUnbind(String objId) {
        String last = "";
        for (JsonObject h : list("bindHistory"))
            if (g(h, "objId").equals(objId) && g(h, "unbindTime").compareTo(last) > 0)
                last = g(h, "unbindTime");
        return last;
    }

    private JsonObject matchVehicle(JsonObject v, String bindTime, String unbindTime, String distance) {
        return o("objId", g(v, "objId"), "lpno", g(v, "lpno"), "idName", g(v, "idName"), "logoPath", g(v, "picture"), "onlineStatus",
                v.get("onlineStatus"), "bindTime", bindTime, "unbindTime", unbindTime, "distance", distance);
    }

    private List<JsonObject> idle(String deptId, String keyword, String objType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vehiclesIn(deptId))
            if (binder(g(v, "objId")) == null && !g(v, "objType").equals("5") && (objType.isEmpty() || objType.equals(g(v, "objType")))
                    && matches(v, keyword, "lpno", "idName"))
                out.add(v);
        out.sort(Comparator.comparing((JsonObject v) -> g(v, "lpno")));
        return out;
    }

    private JsonObject idleVehicles(Req r) {
        r.access();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : idle(r.s("deptId"), r.s("keyword"), r.s("objType")))
            rows.add(matchVehicle(v, "", lastUnbind(g(v, "objId")), ""));
        return page(rows, r.i("pageNo", 0), 10, "vehicleList", new JsonObject());
    }

    private JsonObject nearestVehicles(Req r) {
        r.me();
        double lat = r.d("latitude"), lng = r.d("longitude");
        List<JsonObject> vs = idle("", r.s("keyword"), "");
        Map<JsonObject, Double> dist = new IdentityHashMap<>();
        for (JsonObject v : vs)
            dist.put(v, km(lat, lng, dbl(v, "latitude"), dbl(v, "longitude")));
        vs.sort(Comparator.comparingDouble(dist::get));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : vs) {
            double d = dist.get(v);
            rows.add(matchVehicle(v, "", "", d < 1 ? Math.round(d * 1000) + " m" : f1(d) + " km"));
        }
        return page(rows, r.i("pageNo", 0), 10, "vehicleList", new JsonObject());
    }

    private JsonObject latestVehicles(Req r) {
        JsonObject u = r.me();
        List<JsonObject> hist = list("bindHistory");
        hist.sort(Comparator.comparing((JsonObject h) -> g(h, "bindTime")).reversed());
        Set<String> seen = new HashSet<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : hist) {
            JsonObject v = vehicle(g(h, "objId")), b = v == null ? null : binder(g(v, "objId"));
            if (!g(h, "userId").equals(g(u, "userId")) || v == null || !seen.add(g(v, "objId")) || b != null && b != u
                    || !matches(v, r.s("keyword"), "lpno", "idName"))
                continue;
            rows.add(matchVehicle(v, g(h, "bindTime"), g(h, "unbindTime"), ""));
        }
        return page(rows, r.i("pageNo", 0), 10, "vehicleList", new JsonObject());
    }

    // ---- vehicle lists, maps and positions

    private JsonObject searchVehicle(Req r) {
        r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : list("vehicles")) {
            JsonObject row = copy(v, mapVehicle(v), "brandName");
            put(row, "corpId", corpId());
            put(row, "corpName", g(company(), "corpName"));
            put(row, "curUser", driverName(v));
            if (matches(row, r.s("keyword"), "lpno", "idName", "driverName"))
                rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> g(v, "lpno").isEmpty() ? "~" + g(v, "idName") : g(v, "lpno")));
        return page(rows, r.i("pageNo", 0), 10, "objList", new JsonObject());
    }

    private JsonObject mobVecTree(Req r) {
        JsonObject u = r.me();
        String target = r.s("deptId").isEmpty() ? g(u, "deptId") : r.s("deptId");
        if (target.isEmpty())
            target = corpId();
        depts(target);
        JsonArray orgs = new JsonArray(), cars = new JsonArray();
        for (JsonObject d : list("departments"))
            if (g(d, "parentId").equals(target))
                orgs.add(o("deptId", g(d, "deptId"), "deptName", g(d, "deptName")));
        for (JsonObject v : list("vehicles"))
            if (g(v, "deptId").equals(target)) {
                JsonObject row = mapVehicle(v);
                put(row, "curUser", driverName(v));
                put(row, "isBind", binder(g(v, "objId")) == null ? 0 : 1);
                put(row, "corpId", corpId());
                put(row, "corpName", g(company(), "corpName"));
                cars.add(row);
            }
        return ok(o("orgList", orgs, "vehicleList", cars));
    }

    private JsonObject corpDeptVehicles(Req r) {
        r.access();
        List<JsonObject> vs = new ArrayList<>();
        JsonObject u = r.user();
        List<String> wanted = ids(r.s("objIds"));
        if (!wanted.isEmpty()) {
            for (String id : wanted)
                if (vehicle(id) != null)
                    vs.add(vehicle(id));
        } else if (u != null && driver(u) && r.s("deptId").isEmpty()) {
            if (vehicle(g(u, "bindObjId")) != null)
                vs.add(vehicle(g(u, "bindObjId")));
        } else {
            vs = vehiclesIn(r.s("deptId"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : vs)
            if (r.s("objType").isEmpty() || r.s("objType").equals(g(v, "objType")))
                out.add(mapVehicle(v));
        return ok(o("vehicleList", out));
    }

    private JsonObject driverLocations(Req r) {
        r.access();
        Set<String> ds = depts(r.s("deptId"));
        JsonArray out = new JsonArray();
        for (JsonObject u : list("users"))
            if (driver(u) && ds.contains(g(u, "deptId")) && u.has("location")) {
                JsonObject l = u.getAsJsonObject("location");
                out.add(o("userId", g(u, "userId"), "userName", g(u, "realName"), "phone", g(u, "mobile"), "latitude", l.get("latitude"),
                        "longitude", l.get("longitude"), "posTime", g(l, "posTime"), "direction", g(l, "direction")));
            }
        return ok(o("list", out));
    }

    private JsonObject pois(Req r) {
        r.access();
        JsonArray out = new JsonArray();
        for (JsonObject p : list("pois"))
            if (r.s("poiType").isEmpty() || r.s("poiType").equals("0") || r.s("poiType").equals(g(p, "poiType"))) {
                JsonObject row = copy(p, new JsonObject(), "poiId", "poiName", "latitude", "longitude", "address");
                put(row, "corpId", corpId());
                out.add(row);
            }
        return ok(o("poiList", out));
    }

    private JsonObject realTrack(Req r) {
        List<JsonObject> vs = new ArrayList<>();
        if ("2".equals(r.s("paraType"))) {
            vs = vehiclesIn(r.s("paraValue"));
        } else if ("1".equals(r.s("paraType"))) {
            for (String id : ids(r.s("paraValue")))
                if (vehicle(id) != null)
                    vs.add(vehicle(id));
        } else {
            throw new Fail("Unknown paraType");
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : vs) {
            JsonObject row = copy(v, new JsonObject(), "objId", "lpno", "idName", "onlineStatus", "latitude", "longitude", "posTime", "deviceId");
            put(row, "posSpeed", (int) dbl(v, "speed"));
            put(row, "posDirection", (int) dbl(v, "direction"));
            // each call moves the position one point on along the vehicle's stored track
            List<JsonArray> track = points(g(v, "objId"), LocalDateTime.MIN, LocalDateTime.MAX);
            if (!track.isEmpty()) {
                JsonArray p = track.get(realSteps.merge(g(v, "objId"), 1, Integer::sum) % track.size());
                put(row, "latitude", p.get(1).getAsDouble());
                put(row, "longitude", p.get(2).getAsDouble());
                put(row, "posSpeed", p.get(3).getAsInt());
                put(row, "posDirection", p.get(4).getAsInt());
            }
            put(row, "objType", g(v, "objType"));
            put(row, "hasAlarmMsg", g(v, "hasAlarmMsg"));
            put(row, "corpId", corpId());
            put(row, "driverName", driverName(v));
            out.add(row);
        }
        return ok(o("objList", out));
    }

    // tracks and stops

    private List<JsonArray> points(String objId, LocalDateTime from, LocalDateTime to) {
        List<JsonArray> out = new ArrayList<>();
        for (JsonObject t : list("trips"))
            if (g(t, "objId").equals(objId))
                for (JsonElement e : t.getAsJsonArray("points"))
                    if (within(e.getAsJsonArray(), from, to))
                        out.add(e.getAsJsonArray());
        out.sort(Comparator.comparing((JsonArray p) -> p.get(0).getAsString()));
        return out;
    }

    private static boolean within(JsonArray point, LocalDateTime from, LocalDateTime to) {
        LocalDateTime at = time(point.get(0).getAsString());
        return !at.isBefore(from) && !at.isAfter(to);
    }

    private static double pathKm(List<JsonArray> pts) {
        double sum = 0;
        for (int i = 1; i < pts.size(); i++)
            sum += km(pts.get(i - 1).get(1).getAsDouble(), pts.get(i - 1).get(2).getAsDouble(), pts.get(i).get(1).getAsDouble(),
                    pts.get(i).get(2).getAsDouble());
        return sum;
    }

    private JsonObject segTrack(Req r) {
        JsonObject v = needVehicle(r);
        LocalDateTime from = need(r.s("beginTime"), "start time"), to = need(r.s("endTime"), "end time");
        if (from.isAfter(to))
            throw new Fail("The start time is after the end time");
        JsonArray pts = new JsonArray(), alarms = new JsonArray();
        for (JsonArray p : points(g(v, "objId"), from, to))
            if (!"0".equals(r.s("showZeroLngLat")) || p.get(1).getAsDouble() != 0 || p.get(2).getAsDouble() != 0)
                pts.add(o("time", p.get(0).getAsString(), "latitude", p.get(1), "longitude", p.get(2), "speed", p.get(3).getAsString(),
                        "direction", p.get(4).getAsString()));
        for (JsonObject a : list("alarms")) {
            LocalDateTime at = time(g(a, "alarmTime"));
            if (g(a, "objId").equals(g(v, "objId")) && at != null && !at.isBefore(from) && !at.isAfter(to)
                    && (r.s("alarmType").isEmpty() || r.s("alarmType").equals(g(a, "alarmTypeId"))))
                alarms.add(o("alarmType", g(a, "alarmTypeId"), "alarmtime", g(a, "alarmTime"), "latitude", a.get("latitude"), "longitude",
                        a.get("longitude"), "alarmTypeName", g(a, "alarmType")));
        }
        return ok(o("pointList", pts, "alarmMsgList", alarms));
    }

    private JsonObject trackSegments(Req r) {
        JsonObject empty = o("segList", new JsonArray(), "totalMileAge", "0.0", "totalFuelAge", "0.0", "averageFuel", "0.0");
        JsonObject v = vehicle(r.s("objId"));
        LocalDateTime from = time(r.s("startTime")), to = time(r.s("endTime"));
        if (v == null || from == null || to == null)
            throw new Fail(1, v == null ? "No such vehicle" : "Invalid time", empty);
        if (from.isAfter(to))
            throw new Fail(1, "The start time is after the end time", empty);
        JsonArray segs = new JsonArray();
        double total = 0;
        for (JsonObject t : list("trips")) {
            List<JsonArray> pts = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("points"))
                if (g(t, "objId").equals(g(v, "objId")) && within(e.getAsJsonArray(), from, to))
                    pts.add(e.getAsJsonArray());
            if (pts.size() < 2)
                continue;
            double d = pathKm(pts);
            total += d;
            JsonArray first = pts.get(0), last = pts.get(pts.size() - 1);
            segs.add(o("recUid", g(t, "tripId"), "startTime", first.get(0).getAsString(), "endTime", last.get(0).getAsString(), "mileAge", f1(d),
                    "startLocation", g(t, "from"), "endLocation", g(t, "to")));
        }
        double per100 = dbl(v, "fuelPer100");
        return ok(o("segList", segs, "totalMileAge", f1(total), "totalFuelAge", f1(total * per100 / 100), "averageFuel", f1(total > 0 ? per100 : 0)));
    }

    private JsonObject dockedLocations(Req r) {
        r.access();
        JsonObject v = needVehicle(r);
        LocalDateTime day = need(r.s("date"), "date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : list("stops")) {
            LocalDateTime b = time(g(s, "beginTime")), e = time(g(s, "endTime"));
            if (g(s, "objId").equals(g(v, "objId")) && b.toLocalDate().equals(day.toLocalDate()))
                rows.add(o("vehicleId", g(v, "objId"), "beginTime", g(s, "beginTime"), "endTime", g(s, "endTime"), "hour",
                        f1(Duration.between(b, e).toMinutes() / 60.0), "endLocation", g(s, "location"), "latitude", s.get("latitude"),
                        "longitude", s.get("longitude")));
        }
        rows.sort(Comparator.comparing((JsonObject s) -> g(s, "beginTime")));
        return ok(o("dataList", arr(rows)));
    }

    private JsonObject realTimeDetect(Req r) {
        JsonObject v = needVehicle(r);
        JsonObject obd = v.has("obd") ? v.getAsJsonObject("obd") : null;
        int online = (int) dbl(v, "onlineStatus");
        if (obd == null || "0".equals(g(v, "isOBD")))
            return ok(o("vehicleTotalDistance", g(v, "currentMiles"), "fuelConsumption", "--", "totalFuelConsumption", "--", "outsideAirTemp", "--",
                    "vehicleSpeed", "--", "fuelPressure", "--", "storageBatteryVoltage", "--", "engineRpm", "--"));
        return ok(o("vehicleTotalDistance", g(v, "currentMiles"), "fuelConsumption", g(obd, "fuelConsumption"), "totalFuelConsumption",
                g(obd, "totalFuelConsumption"), "outsideAirTemp", g(obd, "outsideAirTemp"),
                "vehicleSpeed", online == 1 ? g(v, "speed") : online == 2 ? "0" : "--", "fuelPressure", g(obd, "fuelPressure"),
                "storageBatteryVoltage", online == 0 ? "--" : g(obd, "storageBatteryVoltage"), "engineRpm", online == 1 ? g(obd, "engineRpm") : "0"));
    }

    private JsonObject vehicleProperty(Req r) {
        JsonObject v = needVehicle(r);
        JsonObject d = copy(v, new JsonObject(), "idName", "lpno", "realName", "sex", "mobilePhone", "birthday", "currentMiles", "maintainMile",
                "insuraceDueTime", "vehicleAuditTime", "brandName", "productName", "deptId");
        put(d, "vehicleId", g(v, "objId"));
        put(d, "deptName", deptName(g(v, "deptId")));
        return ok(d);
    }

    // ---- electronic fences

    private JsonObject fence(Req r) {
        JsonObject f = find("fences", "efenceId", r.s("efenceId"));
        if (f == null)
            throw new Fail("No such fence");
        return f;
    }

    private JsonObject listFences(Req r) {
        r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : list("fences"))
            rows.add(o("efenceId", g(f, "efenceId"), "efenceName", g(f, "efenceName"), "efenceStatus", f.get("status")));
        return page(rows, r.i("pageNo", 0), r.i("pageNum", 10), "efenceList", new JsonObject());
    }

    private JsonObject deleteFence(Req r) {
        r.me();
        db.getAsJsonArray("fences").remove(fence(r));
        return ok(null);
    }

    private JsonObject fenceStatus(Req r, int status) {
        r.me();
        put(fence(r), "status", status);
        return ok(null);
    }

    private JsonObject viewFence(Req r) {
        r.me();
        JsonObject f = fence(r), area = f.getAsJsonObject("areaInfo");
        return ok(o("basic", o("efenceId", g(f, "efenceId"), "efenceName", g(f, "efenceName"), "efenceMode", (int) dbl(f, "efenceMode"), "status",
                f.get("status")),
                "area", o("triggerMode", f.get("triggerMode"), "areaType", (int) dbl(area, "areaType"), "zoomLevel", g(area, "zoomLevel"),
                        "areas", arr(List.of(o("areaId", g(f, "efenceId") + "1", "areaInfo", area)))),
                "object", o("target", o("corpIds", f.get("corpIds"), "deptIds", f.get("deptIds"), "vehicleIds", f.get("vehicleIds"))),
                "time", o("timeStart", g(f, "timeStart"), "timeEnd", g(f, "timeEnd"))));
    }

    private JsonObject saveFence(Req r) {
        r.me();
        boolean create = "createEfenceV1".equals(r.s("method"));
        JsonObject f = create ? new JsonObject() : fence(r);
        String name = r.s("efenceName");
        if (name.isEmpty())
            throw new Fail("Please enter a fence name");
        for (JsonObject other : list("fences"))
            if (other != f && g(other, "efenceName").equalsIgnoreCase(name))
                throw new Fail("A fence with this name already exists");
        JsonObject area;
        try {
            area = JsonParser.parseString(r.s("areaInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("Please choose the fence area");
        }
        if (!area.has("startPoint") || !area.has("endPoint"))
            throw new Fail("Please choose the fence area");
        if (!r.s("triggerMode").matches("[012]"))
            throw new Fail("Unknown trigger mode");
        LocalTime start, end;
        try {
            start = LocalTime.parse(r.s("timeStart").isEmpty() ? "00:00" : r.s("timeStart"));
            end = LocalTime.parse(r.s("timeEnd").isEmpty() ? "23:59" : r.s("timeEnd"));
        } catch (RuntimeException e) {
            throw new Fail("Invalid time");
        }
        if (start.isAfter(end))
            throw new Fail("The start time is after the end time");
        List<String> deptIds = ids(r.s("deptIds")), vehicleIds = ids(r.s("vehicleIds")), corpIds = ids(r.s("corpIds"));
        for (String d : deptIds)
            depts(d);
        for (String v : vehicleIds)
            if (vehicle(v) == null)
                throw new Fail("No such vehicle");
        if (create) {
            put(f, "efenceId", newId());
            put(f, "status", 1);
            add("fences", f);
        }
        put(f, "efenceName", name);
        put(f, "efenceMode", r.s("efenceMode").isEmpty() ? "1" : r.s("efenceMode"));
        put(f, "corpIds", arr(corpIds));
        put(f, "deptIds", arr(deptIds));
        put(f, "vehicleIds", arr(vehicleIds));
        put(f, "triggerMode", Integer.parseInt(r.s("triggerMode")));
        put(f, "areaInfo", area);
        put(f, "timeStart", r.s("timeStart").isEmpty() ? "00:00" : r.s("timeStart"));
        put(f, "timeEnd", r.s("timeEnd").isEmpty() ? "23:59" : r.s("timeEnd"));
        return ok(null);
    }

    // ---- alarms and costs

    private String feeTypeName(String type) {
        return g(db.getAsJsonObject("feeTypes"), type);
    }

    private JsonObject alarmRow(JsonObject a, JsonObject v) {
        return o("alarmCostId", g(a, "alarmCostId"), "alarmTime", g(a, "alarmTime"), "alarmType", g(a, "alarmType"), "alias", g(v, "idName"),
                "deptId", g(v, "deptId"), "deptName", deptName(g(v, "deptId")), "description", g(a, "description"), "driver", g(a, "driver"),
                "lpno", g(v, "lpno"), "personInCharge", g(a, "processer"), "processStatus", g(a, "processStatus"), "vehicleId", g(v, "objId"),
                "pic", g(v, "picture"));
    }

    private JsonObject insuranceRow(JsonObject a, JsonObject v) {
        return o("recUid", g(a, "recUid"), "vehicleId", g(v, "objId"), "feeType", g(a, "feeType"), "feeTypeName", feeTypeName(g(a, "feeType")),
                "lpno", g(v, "lpno"), "pic", g(v, "picture"), "dueTime", g(a, "dueTime"));
    }

    private JsonObject alarmList(Req r, String kind) {
        r.access();
        boolean insurance = kind == null;
        Set<String> ds = depts(r.s("deptId"));
        LocalDateTime from = time(r.s("beginTime")), to = time(r.s("endTime"));
        String ps = r.s("processStatus"), typeFilter = insurance ? r.s("feeType") : r.s("alarmType");
        List<JsonObject> rows = new ArrayList<>();
        int done = 0;
        for (JsonObject a : list(insurance ? "insuranceAlarms" : "alarms")) {
            JsonObject v = vehicle(g(a, "objId"));
            LocalDateTime at = time(g(a, insurance ? "dueTime" : "alarmTime"));
            if (!insurance && !kind.equals(g(a, "kind")) || v == null || !ds.contains(g(v, "deptId"))
                    || !r.s("vehicleId").isEmpty() && !r.s("vehicleId").equals(g(v, "objId"))
                    || !typeFilter.isEmpty() && !typeFilter.equals(g(a, insurance ? "feeType" : "alarmTypeId"))
                    || at != null && (from != null && at.isBefore(from) || to != null && at.isAfter(to)))
                continue;
            JsonObject row = insurance ? insuranceRow(a, v) : alarmRow(a, v);
            if (!matches(row, r.s("keyword"), "lpno", "alias", "driver", "alarmType", "feeTypeName"))
                continue;
            boolean handled = "1".equals(g(a, "processStatus"));
            done += handled ? 1 : 0;
            if ("1".equals(ps) ? handled : insurance || "0".equals(ps) ? !handled : true)
                rows.add(row);
        }
        if (insurance)
            rows.sort(Comparator.comparing((JsonObject x) -> g(x, "dueTime").isEmpty() ? "9" : g(x, "dueTime")));
        else
            rows.sort(Comparator.comparing((JsonObject x) -> g(x, "alarmTime")).reversed());
        return page(rows, r.i("pageNo", 0), r.i("onePageNum", 10), "dataList", o("hasDoneNum", done));
    }

    private JsonObject alarmCostInfo(Req r) {
        r.access();
        String id = r.s("alarmCostId");
        JsonObject d = new JsonObject();
        for (String k : new String[] {"lpno", "alarmTime", "feeType", "deptName", "corpName", "alarmType", "description", "processer", "processTime",
                "cost", "driverName", "nextInsuranceTime", "currentMiles", "nextMaintainMileage", "personInCharge", "costReason"})
            put(d, k, "");
        JsonObject a = find("alarms", "alarmCostId", id), ins = find("insuranceAlarms", "recUid", id), c = find("costs", "recUid", id);
        JsonObject rec = a != null ? a : ins != null ? ins : c;
        if (rec == null)
            throw new Fail("No such record");
        JsonObject v = vehicle(g(rec, "objId"));
        put(d, "lpno", g(v, "lpno"));
        put(d, "deptName", deptName(g(v, "deptId")));
        put(d, "corpName", g(company(), "corpName"));
        put(d, "currentMiles", g(v, "currentMiles"));
        copy(rec, d, "alarmTime", "alarmType", "description", "processer", "processTime", "cost", "nextMaintainMileage", "personInCharge", "costReason");
        if (a != null) {
            put(d, "feeType", g(a, "alarmTypeId"));
            put(d, "driverName", g(a, "driver"));
        } else {
            put(d, "feeType", g(rec, "feeType"));
            put(d, "alarmType", feeTypeName(g(rec, "feeType")));
            put(d, "nextInsuranceTime", g(rec, "dueTime"));
            if (c != null) {
                put(d, "processTime", g(c, "time"));
                put(d, "processer", g(c, "personInCharge"));
            }
        }
        return ok(d);
    }

    private JsonObject otherCosts(Req r) {
        r.access();
        Set<String> ds = depts(r.s("deptId"));
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> costs = list("costs");
        costs.sort(Comparator.comparing((JsonObject c) -> g(c, "time")).reversed());
        for (JsonObject c : costs) {
            JsonObject v = vehicle(g(c, "objId"));
            if (g(c, "feeType").matches("8|9|10") || v == null || !ds.contains(g(v, "deptId"))
                    || !r.s("vehicleId").isEmpty() && !r.s("vehicleId").equals(g(v, "objId")))
                continue;
            JsonObject row = o("recUid", g(c, "recUid"), "lpno", g(v, "lpno"), "cost", g(c, "cost"), "personInCharge", g(c, "personInCharge"), "pic",
                    g(v, "picture"), "vehicleId", g(v, "objId"), "costReason", g(c, "costReason"), "feeTypeName", feeTypeName(g(c, "feeType")));
            if (matches(row, r.s("keyword"), "lpno", "personInCharge", "costReason", "feeTypeName"))
                rows.add(row);
        }
        return ok(o("dataList", arr(rows)));
    }

    // ---- driver tasks and uploaded files

    private JsonObject order(Req r) {
        JsonObject u = r.me(), order = find("orders", "orderId", r.s("orderId"));
        if (order == null || driver(u) && !g(order, "driverId").equals(g(u, "userId")))
            throw new Fail("No such order");
        return order;
    }

    private JsonObject orderOut(JsonObject order) {
        JsonObject out = order.deepCopy();
        JsonObject v = vehicle(g(order, "objId"));
        put(out, "licensePlateNo", g(v, "lpno"));
        put(out, "driverName", g(find("users", "userId", g(order, "driverId")), "realName"));
        LocalDateTime from = time(g(order, "executeTime")), to = time(g(order, "endTime"));
        if (g(order, "totalMile").isEmpty() && from != null && to != null)
            put(out, "totalMile", f1(pathKm(points(g(order, "objId"), from, to))) + "Km");
        return out;
    }

    private JsonObject orderList(Req r) {
        JsonObject u = r.me();
        String flag = r.s("flag");
        if (!flag.matches("[123]"))
            throw new Fail("Unknown task state");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : list("orders"))
            if (g(order, "driverId").equals(g(u, "userId")) && g(order, "status").equals(flag))
                rows.add(orderOut(order));
        Comparator<JsonObject> c = Comparator.comparing((JsonObject x) -> g(x, "planStartTime"));
        rows.sort(flag.equals("3") ? Comparator.comparing((JsonObject x) -> g(x, "endTime")).reversed() : c);
        return page(rows, r.i("pageNo", 0), 10, "orderList", new JsonObject());
    }

    private JsonObject orderStep(Req r, String from, String to, String stamp) {
        JsonObject order = order(r);
        if (!g(order, "status").equals(from))
            throw new Fail(from.equals("1") ? "This task cannot be started now" : "This task is not in progress");
        put(order, "status", to);
        put(order, stamp, now());
        return ok(orderOut(order));
    }

    private JsonObject uploadSignature(Req r) {
        JsonObject order = order(r);
        if (!g(order, "status").matches("[23]"))
            throw new Fail("The task has not started yet");
        if (r.s("eSignatureUrl").isEmpty())
            throw new Fail("No signature given");
        put(order, "eSignatureUrl", r.s("eSignatureUrl"));
        return ok(null);
    }

    private JsonObject saveFile(Req r) {
        r.me();
        String text = r.s("imgBase64").replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text + "==".substring(0, (4 - text.length() % 4) % 4));
        } catch (IllegalArgumentException e) {
            throw new Fail("The file could not be read");
        }
        if (bytes.length < 8)
            throw new Fail("The file is empty");
        boolean png = (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
        String name = "upload/" + UUID.randomUUID() + (png ? ".png" : ".jpg");
        files.put(name, bytes);
        return ok(o("fileUrl", r.base + "/files/" + name));
    }

    // ---- statistics (monthly data per vehicle; the current month counts up to today)

    private static List<String> months(String from, String to) {
        YearMonth a, b;
        try {
            a = YearMonth.parse(from);
            b = YearMonth.parse(to.isEmpty() ? from : to);
        } catch (RuntimeException e) {
            throw new Fail("Invalid month");
        }
        if (a.isAfter(b) || a.plusMonths(24).isBefore(b))
            throw new Fail("Invalid month range");
        List<String> out = new ArrayList<>();
        for (YearMonth m = a; !m.isAfter(b); m = m.plusMonths(1))
            out.add(m.format(MONTH));
        return out;
    }

    private static int daysCounted(String month) {
        YearMonth m = YearMonth.parse(month), now = YearMonth.now();
        return m.isAfter(now) ? 0 : m.equals(now) ? LocalDate.now().getDayOfMonth() : m.lengthOfMonth();
    }

    private List<JsonObject> statScope(Req r) {
        r.access();
        return counted(r.s("vehicleId").isEmpty() ? vehiclesIn(r.s("deptId")) : new ArrayList<>(List.of(needVehicle(r))));
    }

    /** The vehicles statistics count: all but objType 5. */
    private static List<JsonObject> counted(List<JsonObject> vs) {
        vs.removeIf(v -> g(v, "objType").equals("5"));
        return vs;
    }

    private JsonObject stat(JsonObject v, String month) {
        for (JsonObject s : list("monthlyStats"))
            if (g(s, "objId").equals(g(v, "objId")) && g(s, "month").equals(month))
                return s;
        return null;
    }

    private double[][] days(List<JsonObject> vs, String month) {
        double[][] out = new double[daysCounted(month)][3];
        for (JsonObject v : vs) {
            JsonObject s = stat(v, month);
            if (s == null)
                continue;
            JsonArray ds = s.getAsJsonArray("days");
            for (int d = 0; d < out.length && d < ds.size(); d++)
                for (int k = 0; k < 3; k++)
                    out[d][k] += ds.get(d).getAsJsonArray().get(k).getAsDouble();
        }
        return out;
    }

    private double[] totals(List<JsonObject> vs, List<String> months) {
        double[] t = new double[3];
        for (String m : months)
            for (double[] d : days(vs, m))
                for (int k = 0; k < 3; k++)
                    t[k] += d[k];
        return t;
    }

    private int count(List<JsonObject> vs, List<String> months, String key) {
        int n = 0;
        for (String m : months)
            for (JsonObject v : vs) {
                JsonObject s = stat(v, m);
                if (s != null && daysCounted(m) > 0)
                    n += (int) dbl(s.getAsJsonObject("counts"), key);
            }
        return n;
    }

    private int[] nmls(List<JsonObject> vs, List<String> months, String type) {
        if (type.matches("100[123]")) {
            double[] t = totals(vs, months);
            return new int[] {(int) Math.round(t[type.equals("1001") ? 0 : type.equals("1002") ? 2 : 1]), 0};
        }
        int[] out = new int[2];
        for (String m : months)
            for (JsonObject v : vs) {
                JsonObject s = stat(v, m);
                if (s != null && daysCounted(m) > 0 && s.getAsJsonObject("nmls").has(type)) {
                    out[0] += s.getAsJsonObject("nmls").getAsJsonArray(type).get(0).getAsInt();
                    out[1] += s.getAsJsonObject("nmls").getAsJsonArray(type).get(1).getAsInt();
                }
            }
        return out;
    }

    private static final String[] COUNTS = {"alarmCount", "unbindDriveCount", "speedingCount", "poweroffCount", "idlespeedCount", "idlespeedTime",
            "efenceCount", "repairMaintCount"};

    private JsonObject sticRow(List<JsonObject> vs, List<String> months) {
        double[] t = totals(vs, months);
        long online = vs.stream().filter(v -> dbl(v, "onlineStatus") > 0).count();
        JsonObject row = o("mile", f1(t[0]), "fuel", f1(t[1]), "accumulativeDriveTime", f1(t[2]), "hKMFuel", f1(t[0] > 0 ? t[1] * 100 / t[0] : 0),
                "onlinePercent", f1(vs.isEmpty() ? 0 : online * 100.0 / vs.size()));
        for (String k : COUNTS)
            put(row, k, String.valueOf(count(vs, months, k)));
        return row;
    }

    private String target(Req r) {
        return r.s("deptId").isEmpty() ? corpId() : r.s("deptId");
    }

    private List<JsonObject> childDepts(String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list("departments"))
            if (g(d, "parentId").equals(deptId))
                out.add(d);
        return out;
    }

    private List<JsonObject> ownVehicles(Req r, List<JsonObject> scope) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : scope)
            if (!r.s("vehicleId").isEmpty() || g(v, "deptId").equals(target(r)))
                out.add(v);
        return out;
    }

    private JsonObject comprehensiveStic(Req r) {
        List<JsonObject> vs = statScope(r);
        List<String> ms = months(r.s("month"), r.s("month"));
        String target = target(r);
        JsonObject d = sticRow(vs, ms);
        boolean wholeCompany = target.equals(corpId()); // the answer names the company only when it is about the company
        put(d, "corpId", corpId());
        put(d, "corpName", wholeCompany ? g(company(), "corpName") : "");
        put(d, "deptId", target);
        put(d, "deptName", wholeCompany ? "" : deptName(target));
        JsonArray deptRows = new JsonArray(), carRows = new JsonArray();
        if (r.s("vehicleId").isEmpty())
            for (JsonObject child : childDepts(target)) {
                JsonObject row = sticRow(counted(vehiclesIn(g(child, "deptId"))), ms);
                put(row, "deptId", g(child, "deptId"));
                put(row, "deptName", g(child, "deptName"));
                deptRows.add(row);
            }
        for (JsonObject v : ownVehicles(r, vs)) {
            JsonObject row = sticRow(List.of(v), ms);
            row.remove("onlinePercent");
            put(row, "vehicleId", g(v, "objId"));
            put(row, "vehiclePlateNo", g(v, "lpno").isEmpty() ? g(v, "idName") : g(v, "lpno"));
            put(row, "isOnline", dbl(v, "onlineStatus") > 0 ? "1" : "0");
            put(row, "pic", g(v, "picture"));
            carRows.add(row);
        }
        d.add("deptDetail", deptRows);
        d.add("vehicleDetail", carRows);
        return ok(d);
    }

    private JsonObject distanceOilStic(Req r) {
        List<JsonObject> vs = statScope(r);
        JsonArray rows = new JsonArray();
        for (String m : months(r.s("beginMonth"), r.s("endMonth"))) {
            if (vs.stream().noneMatch(v -> stat(v, m) != null)) {
                rows.add(o("objValue", "")); // the app's sign of a month without data
                continue;
            }
            double[][] ds = days(vs, m);
            for (int d = 0; d < ds.length; d++)
                rows.add(o("objValue", m + String.format("-%02d", d + 1), "dayDistance", f1(ds[d][0]), "dayFuel", f1(ds[d][1]), "transTime",
                        f1(ds[d][2])));
        }
        return ok(o("dataList", rows));
    }

    private Map<String, Map<String, Double>> fees(Req r) {
        Set<String> ids = new HashSet<>();
        for (JsonObject v : statScope(r))
            ids.add(g(v, "objId"));
        List<String> ms = months(r.s("beginMonth"), r.s("endMonth"));
        Map<String, Map<String, Double>> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> t : db.getAsJsonObject("feeTypes").entrySet())
            if (r.s("feeType").isEmpty() || r.s("feeType").equals(t.getKey()))
                out.put(t.getKey(), new LinkedHashMap<>());
        for (JsonObject c : list("costs"))
            if (ids.contains(g(c, "objId")) && out.containsKey(g(c, "feeType")) && ms.contains(g(c, "time").substring(0, 7)))
                out.get(g(c, "feeType")).merge(g(c, "objId"), dbl(c, "cost"), Double::sum);
        return out;
    }

    private JsonObject feeExpendStic(Req r) {
        double total = 0;
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Map<String, Double>> e : fees(r).entrySet()) {
            double sum = e.getValue().values().stream().mapToDouble(Double::doubleValue).sum();
            total += sum;
            rows.add(o("objId", e.getKey(), "objName", feeTypeName(e.getKey()), "totalFee", f2(sum)));
        }
        return ok(o("expendList", rows, "totalFee", Double.parseDouble(f2(total))));
    }

    private JsonObject feeExpendDetailStic(Req r) {
        double total = 0;
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Map<String, Double>> e : fees(r).entrySet())
            for (Map.Entry<String, Double> fee : e.getValue().entrySet()) {
                total += fee.getValue();
                JsonObject v = vehicle(fee.getKey());
                rows.add(o("feeTypeId", e.getKey(), "feeTypeName", feeTypeName(e.getKey()), "objId", fee.getKey(), "objName", g(v, "lpno"), "fee",
                        f2(fee.getValue())));
            }
        String name = r.s("feeType").isEmpty() ? "All costs" : feeTypeName(r.s("feeType"));
        return ok(o("feeTypeName", name, "totalFee", f2(total), "dataList", rows));
    }

    private JsonObject nmlsSummary(Req r) {
        List<JsonObject> vs = statScope(r);
        List<String> ms = months(r.s("beginMonth"), r.s("endMonth"));
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonElement> t : db.getAsJsonObject("nmlsTypes").entrySet()) {
            int[] n = nmls(vs, ms, t.getKey());
            rows.add(o("nmlsTransTypeId", t.getKey(), "nmlsTransTypeName", t.getValue().getAsString(), "nmlsTransCount", String.valueOf(n[0]),
                    "nmlsTransTime", String.valueOf(n[1])));
        }
        return ok(o("summaryList", rows));
    }

    private JsonObject nmlsSummaryDetail(Req r) {
        String type = r.s("alarmType");
        if (!db.getAsJsonObject("nmlsTypes").has(type) && !type.matches("100[123]"))
            throw new Fail("Unknown statistic type");
        List<JsonObject> vs = statScope(r);
        List<String> ms = months(r.s("beginMonth"), r.s("endMonth"));
        JsonArray deptRows = new JsonArray(), carRows = new JsonArray();
        if (r.s("vehicleId").isEmpty())
            for (JsonObject child : childDepts(target(r))) {
                int[] n = nmls(counted(vehiclesIn(g(child, "deptId"))), ms, type);
                if (n[0] > 0 || n[1] > 0)
                    deptRows.add(o("deptId", g(child, "deptId"), "deptName", g(child, "deptName"), "nmlsTransNum", String.valueOf(n[0]),
                            "nmlsTransTime", String.valueOf(n[1])));
            }
        for (JsonObject v : ownVehicles(r, vs)) {
            int[] n = nmls(List.of(v), ms, type);
            if (n[0] > 0 || n[1] > 0)
                carRows.add(o("vehicleId", g(v, "objId"), "vehicleName", g(v, "lpno"), "nmlsTransNum", String.valueOf(n[0]), "nmlsTransTime",
                        String.valueOf(n[1])));
        }
        return ok(o("deptList", deptRows, "vehicleList", carRows));
    }

    // ---- dash-camera platform: {"cmd": …, "params": {…}}, result "0" = ok

    private void roadlens(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonObject params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
        JsonObject out = o("result", "1", "resultNote", "unknown method");
        synchronized (this) {
            String cmd = g(req, "cmd");
            JsonObject v = find("vehicles", "deviceId", g(params, "deviceId"));
            int cameras = (int) dbl(v, "cameras");
            if (cmd.equals("queryCameraNum") || cmd.equals("optSwitchCamera")) {
                if (v == null || cameras == 0)
                    out = o("result", "1", "resultNote", "Unknown camera device");
                else if (cmd.equals("queryCameraNum"))
                    out = o("result", "0", "resultNote", "", "detail", o("cameraNum", cameras));
                else if (cameras < 2)
                    out = o("result", "1", "resultNote", "This camera has only one lens");
                else {
                    put(v, "activeCamera", ((int) dbl(v, "activeCamera") + 1) % cameras);
                    out = o("result", "0", "resultNote", "", "detail", o("activeCamera", v.get("activeCamera")));
                }
            }
        }
        send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- uploaded files and web pages (articles, terms, mall)

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null) // the pictures that the data names: plain placeholders kept with this server's resources
            try (InputStream in = FleetServer.class.getResourceAsStream("/fleetserver/files/" + name)) {
                b = in == null ? null : in.readAllBytes();
            }
        if (b == null)
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void webPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), id = path.substring(path.lastIndexOf('/') + 1);
        String title = null, text = "";
        synchronized (this) {
            JsonObject p = path.startsWith("/cms/") ? find("banners", "infoId", id)
                    : db.getAsJsonObject("pages").has(id) ? db.getAsJsonObject("pages").getAsJsonObject(id) : null;
            if (p != null) {
                title = p.has("infoTitle") ? g(p, "infoTitle") : g(p, "title");
                text = g(p, "text");
            }
        }
        if (title == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        for (String para : text.split("\n"))
            html.append("<p>").append(esc(para)).append("</p>");
        send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
