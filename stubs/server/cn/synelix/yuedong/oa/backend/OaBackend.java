/*
 * Stand-in backend: a small working replacement for the app's servers (the OA API of
 * sdk/http/OaService, the old camera gateway and the camera platform of monitor/haik/ArtemisPost),
 * which can't be had here. It runs in-process on 127.0.0.1 with a free port, for the tests and for
 * the start, and answers from the data file oa-backend.json and the state the requests build up
 * (tokens, devices, codes, passwords, logs).
 */
package cn.synelix.yuedong.oa.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class OaBackend extends Dispatcher {
    private static final String API = "/aisports-api";
    private static OaBackend instance;

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private JsonObject data;
    /** token -> session; a session stays after a newer login, as a stale one */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> latest = new HashMap<>();
    private final Map<String, Set<String>> knownDevices = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** What the server writes to its log: the SMS it would send, crash logs, camera commands. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private static class Session {
        final JsonObject account;
        final Date loginTime;

        Session(JsonObject account, Date loginTime) {
            this.account = account;
            this.loginTime = loginTime;
        }
    }

    /** The one backend of this JVM, started on first use; the app's settings point at it. */
    public static synchronized OaBackend get() {
        if (instance == null) {
            instance = new OaBackend();
            instance.start();
            System.setProperty("oa.artemisHost", instance.url());
        }
        return instance;
    }

    private OaBackend() {
        reset();
    }

    private void start() {
        server.setDispatcher(this);
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("oa.baseUrl", url());
        System.setProperty("oa.asrUrl", "ws" + url().substring(4) + AsrSocket.PATH);
    }

    /** This server's address, without a trailing slash. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** The data as loaded from the file; changes made to it are served from then on. */
    public synchronized JsonObject data() {
        return data;
    }

    /** Back to the data file, with no logins, devices, codes or logs. */
    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                OaBackend.class.getResourceAsStream("/oa-backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        latest.clear();
        knownDevices.clear();
        smsCodes.clear();
        log.clear();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith("/artemis/")) {
            // Camera-platform calls are answered without looking at any header, so no signature or
            // app key is checked; the camera platform's own API refuses requests not signed with
            // its app key and secret.
            return artemis(request.getPath(), JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject());
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        Map<String, String> params = params(request);
        if (path.equals(AsrSocket.PATH)) {
            return new MockResponse().withWebSocketUpgrade(
                    new AsrSocket(request.getHeader("Authorization"), data.getAsJsonArray("asrModels")));
        }
        if (path.startsWith("/download/")) {
            return download(path.substring("/download/".length()));
        }
        String token;
        try {
            token = checkSign(request, path, params);
        } catch (IllegalArgumentException e) {
            return error(1002, e.getMessage());
        }
        switch (path) {
            case API + "/api/login/config":
                return config(params.get("mobileNum"));
            case API + "/api/login/check":
                return loginCheck(params.get("mobileNum"), params.get("deviceCode"));
            case API + "/api/login/oa":
                return login(params.get("username"), params.get("password"), params.get("deviceCode"));
            case API + "/api/site/getSiteList":
                return sites(params.get("mobileNum"));
            case API + "/api/common/sendVerifyCode":
                return sendCode(params.get("phoneNum"));
            case API + "/api/common/checkVerifyCode":
                return checkCode(params.get("phoneNum"), params.get("verifyCode"));
            case API + "/api/login/privacyAgreement":
                return reply(json("error", 0, "privacyAgreement", string(data, "privacyAgreement")));
            case API + "/api/public/app/update":
                return appVersion();
            case "/appIntf/getDevUrl":
                return oldCameraUrl(params);
            case "/appIntf/ptzAction":
                return oldCameraTurn(params);
            case API + "/app-api/open/addCrashLog":
                log.add("crash: " + params.get("crashInfo"));
                return reply(json("error", 0));
            default:
                break;
        }
        // The login, code and other public calls answer whatever token comes along (a stale one too).
        Session session = null;
        if (token != null && !token.isEmpty()) {
            session = sessions.get(token);
            if (session == null) {
                return error(401, "登录已失效，请重新登录");
            }
            Session newest = latest.get(string(session.account, "mobileNum"));
            if (newest != session) {
                return reply(json("error", 403, "message", "账号已在另一台手机登录", "tokenTime", iso(newest.loginTime)));
            }
        }
        if (session == null) {
            return error(401, "请先登录");
        }
        JsonObject account = session.account;
        switch (path) {
            case API + "/api/login/menus":
                return reply(json("error", 0, "menus", account.get("menus")));
            case API + "/api/oa/dashboard/data":
                return dashboard(account);
            case API + "/api/password":
                return changePassword(account, params.get("oldPass"), params.get("newPass"));
            case API + "/api/entryNumStatistics/getGroupByService":
                return reply(json("error", 0, "resultList", center(staff(account).get("centerId").getAsString()).get("entries")));
            case API + "/api/minioa/staff/getStaffQrCode":
                return staffQr(account);
            case API + "/wechatAPI/companyVisitor/record/getWechatVisitorSaveUrl":
                return visitorUrl(params.get("followObjectType"), params.get("staffId"));
            case API + "/wechatAPI/corp/getReviewInfo":
                return reply(json("error", 0));
            case API + "/api/tcPlanManage/init":
                return reply(account.getAsJsonObject("tcPlan"));
            case API + "/api/camera/getVenues":
                return venues(staff(account).get("centerId").getAsString());
            case API + "/api/camera/getDevices":
                return reply(json("error", 0));
            case API + "/api/camera/getHikDeviceInfoByVenueId":
                return devices(params.get("venueId"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    // ---- the API ---------------------------------------------------------------------------

    private MockResponse config(String mobileNum) {
        JsonObject account = account("mobileNum", mobileNum);
        if (account == null) {
            return error(1, "该手机号未开通办公账号");
        }
        return reply(json("error", 0, "username", string(account, "username"),
                "centerId", staff(account).get("centerId").getAsString(),
                "serverAddr", url() + string(account, "serverPath")));
    }

    private MockResponse loginCheck(String mobileNum, String deviceCode) {
        JsonObject account = account("mobileNum", mobileNum);
        if (account == null) {
            return error(1, "该手机号未开通办公账号");
        }
        boolean known = knownDevices.getOrDefault(mobileNum, new HashSet<>()).contains(deviceCode);
        return reply(json("error", 0, "centerId", staff(account).get("centerId").getAsString(),
                "checkVerifyCodeTag", known ? "0" : "1"));
    }

    private MockResponse login(String username, String password, String deviceCode) {
        JsonObject account = account("username", username);
        if (account == null) {
            return error(1, "用户不存在");
        }
        if (!string(account, "password").equals(password)) {
            return error(1, "用户名或密码错误");
        }
        String mobileNum = string(account, "mobileNum");
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(account, new Date());
        sessions.put(token, session);
        latest.put(mobileNum, session);
        knownDevices.computeIfAbsent(mobileNum, k -> new HashSet<>()).add(deviceCode);
        JsonObject staff = staff(account).deepCopy();
        staff.addProperty("token", token);
        return reply(json("error", 0, "staff", staff, "ossUrl", url() + string(data, "ossUrl")));
    }

    private MockResponse sites(String mobileNum) {
        JsonObject account = account("mobileNum", mobileNum);
        if (account == null) {
            return error(1, "该手机号未开通办公账号");
        }
        return reply(json("error", 0, "siteList", account.get("sites")));
    }

    private MockResponse sendCode(String phone) {
        if (account("mobileNum", phone) == null) {
            return error(1, "该手机号未开通办公账号");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        log.add("sms " + phone + ": " + code);
        return reply(json("error", 0));
    }

    private MockResponse checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return error(1, "验证码错误");
        }
        smsCodes.remove(phone);
        return reply(json("error", 0));
    }

    private MockResponse dashboard(JsonObject account) {
        int classes = 0;
        long fee = 0;
        for (JsonElement c : account.getAsJsonArray("privateClasses")) {
            classes++;
            fee += c.getAsJsonObject().get("fee").getAsLong();
        }
        int pending = 0;
        for (JsonElement t : account.getAsJsonArray("auditTasks")) {
            if ("pending".equals(string(t.getAsJsonObject(), "state"))) {
                pending++;
            }
        }
        JsonObject center = center(staff(account).get("centerId").getAsString());
        return reply(json("error", 0, "widgets", center.get("widgets"),
                "result", json("privateClassNum", classes, "privateClassFee", fee, "auditTaskNum", pending)));
    }

    private MockResponse changePassword(JsonObject account, String oldPass, String newPass) {
        if (!string(account, "password").equals(oldPass)) {
            return error(201, "旧密码错误");
        }
        account.addProperty("password", newPass);
        return reply(json("error", 0));
    }

    /** A code for the staff member that changes every 8 seconds. */
    private MockResponse staffQr(JsonObject account) {
        String staffId = staff(account).get("staffId").getAsString();
        long period = System.currentTimeMillis() / 8000;
        return reply(json("error", 0, "qrCode", "STAFF:" + staffId + ":" + md5(staffId + period + string(data, "secretKey"))));
    }

    private MockResponse visitorUrl(String type, String staffId) {
        JsonArray urls = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("visitorTypes")) {
            if (t.getAsString().equals(type)) {
                urls.add(json("wechatUrl", url() + "/visitor/" + type + "?staffId=" + staffId));
            }
        }
        return reply(json("error", 0, "urlList", urls));
    }

    private MockResponse appVersion() {
        JsonObject update = data.getAsJsonObject("update");
        return reply(json("error", 0, "versionCode", update.get("versionCode").getAsInt(),
                "url", url() + "/download/" + string(update, "fileName"),
                "updateMessage", string(update, "updateMessage")));
    }

    private MockResponse download(String fileName) {
        JsonObject update = data.getAsJsonObject("update");
        if (!fileName.equals(string(update, "fileName"))) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] bytes = new byte[update.get("size").getAsInt()];
        new Random(update.get("versionCode").getAsInt()).nextBytes(bytes);
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(bytes));
    }

    private MockResponse venues(String centerId) {
        JsonArray venues = new JsonArray();
        for (JsonElement v : data.getAsJsonArray("venues")) {
            JsonObject venue = v.getAsJsonObject();
            if (string(venue, "centerId").equals(centerId)) {
                venues.add(json("venueId", string(venue, "venueId"), "venueName", string(venue, "venueName")));
            }
        }
        return reply(json("error", 0, "venues", venues));
    }

    private MockResponse devices(String venueId) {
        for (JsonElement v : data.getAsJsonArray("venues")) {
            JsonObject venue = v.getAsJsonObject();
            if (string(venue, "venueId").equals(venueId)) {
                JsonArray areas = new JsonArray();
                for (JsonElement a : venue.getAsJsonArray("areas")) {
                    areas.add(json("areaName", string(a.getAsJsonObject(), "areaName"),
                            "customerFlowEquipments", a.getAsJsonObject().get("cameras")));
                }
                return reply(json("error", 0, "areasInfo", areas));
            }
        }
        return error(1, "场馆不存在");
    }

    private MockResponse oldCameraUrl(Map<String, String> p) {
        JsonObject camera = oldCamera(p.get("appID"), p.get("account"), p.get("devID"));
        if (camera == null || !md5(p.get("appID") + p.get("account") + p.get("devID") + p.get("opTime")
                + string(camera, "key")).equals(p.get("opkey"))) {
            return reply(json("result", 1, "msg", "opkey 校验失败"));
        }
        return reply(json("result", 0, "url", string(camera, "url")));
    }

    private MockResponse oldCameraTurn(Map<String, String> p) {
        JsonObject camera = oldCamera(p.get("appID"), p.get("account"), p.get("devID"));
        if (camera == null || !md5(p.get("appID") + p.get("account") + p.get("devID") + p.get("ptzDirection")
                + p.get("opTime") + string(camera, "key")).equals(p.get("opkey"))) {
            return reply(json("result", 1, "msg", "opkey 校验失败"));
        }
        log.add("ptz " + p.get("devID") + ": " + p.get("ptzDirection"));
        return reply(json("result", 0));
    }

    // ---- the camera platform (JSON in, {"code", "msg", "data"} out) -----------------------------

    private MockResponse artemis(String path, JsonObject body) {
        String code = string(body, "cameraIndexCode");
        JsonObject camera = null;
        for (JsonElement v : data.getAsJsonArray("venues")) {
            for (JsonElement a : v.getAsJsonObject().getAsJsonArray("areas")) {
                for (JsonElement c : a.getAsJsonObject().getAsJsonArray("cameras")) {
                    if (string(c.getAsJsonObject(), "cameraIndexCode").equals(code) && c.getAsJsonObject().has("previewUrl")) {
                        camera = c.getAsJsonObject();
                    }
                }
            }
        }
        if (camera == null) {
            return reply(json("code", "0x02b01000", "msg", "监控点不存在: " + code, "data", JsonNull.INSTANCE));
        }
        switch (path) {
            case "/artemis/api/video/v1/presets/searches":
                JsonArray list = new JsonArray();
                for (JsonElement p : camera.getAsJsonArray("presets")) {
                    list.add(json("presetPointIndex", p, "presetPointName", "预置点" + p));
                }
                return reply(json("code", "0", "msg", "success", "data", json("total", list.size(), "list", list)));
            case "/artemis/api/video/v1/cameras/previewURLs":
                return reply(json("code", "0", "msg", "success", "data", json("url", camera.get("previewUrl"))));
            case "/artemis/api/video/v1/ptzs/controlling":
                String command = string(body, "command") + " " + string(body, "action") + " " + string(body, "presetIndex");
                camera.addProperty("lastCommand", command);
                log.add("ptz " + code + ": " + command);
                return reply(json("code", "0", "msg", "success", "data", JsonNull.INSTANCE));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    // ---- signing -----------------------------------------------------------------------------

    /**
     * Recomputes the sign as RetrofitUtil makes it (path + sorted "name=value" parameters + secret)
     * and returns the token it was made with ("" for none), which a GET carries in its query and a
     * POST in its body.
     */
    private String checkSign(RecordedRequest request, String path, Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || !string(data, "apiKey").equals(params.get("apiKey")) || params.get("timestamp") == null) {
            throw new IllegalArgumentException("缺少签名");
        }
        List<String> pairs = new ArrayList<>();
        if ("GET".equals(request.getMethod())) {
            for (String pair : request.getRequestUrl().encodedQuery().split("&")) {
                if (!pair.startsWith("sign=")) {
                    pairs.add(pair);
                }
            }
            if (sign.equals(sign(path, pairs))) {
                return params.getOrDefault("token", "");
            }
        } else {
            for (String pair : request.getBody().clone().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.startsWith("sign=")) {
                    pairs.add(pair.substring(0, eq + 1) + decode(pair.substring(eq + 1)));
                }
            }
            if (sign.equals(sign(path, pairs))) {
                return params.getOrDefault("token", "");
            }
        }
        throw new IllegalArgumentException("签名错误");
    }

    private String sign(String path, List<String> pairs) {
        String[] sorted = pairs.toArray(new String[0]);
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder(path);
        for (String pair : sorted) {
            sb.append(pair);
        }
        sb.append(string(data, "secretKey"));
        try {
            return md5(URLEncoder.encode(sb.toString().replaceAll("%22", "\""), "UTF-8").replaceAll("\\+", "%20"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        if ("POST".equals(request.getMethod())) {
            String body = request.getBody().clone().readUtf8();
            for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject account(String field, String value) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (string(a.getAsJsonObject(), field).equals(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject center(String centerId) {
        for (JsonElement c : data.getAsJsonArray("centers")) {
            if (string(c.getAsJsonObject(), "centerId").equals(centerId)) {
                return c.getAsJsonObject();
            }
        }
        return json("centerId", centerId, "entries", new JsonArray(), "widgets", new JsonArray());
    }

    private JsonObject oldCamera(String appId, String account, String devId) {
        for (JsonElement c : data.getAsJsonArray("oldCameras")) {
            JsonObject camera = c.getAsJsonObject();
            if (string(camera, "appId").equals(appId) && string(camera, "account").equals(account)
                    && string(camera, "devId").equals(devId)) {
                return camera;
            }
        }
        return null;
    }

    private static JsonObject staff(JsonObject account) {
        return account.getAsJsonObject("staff");
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        }
        return object;
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse error(int code, String message) {
        return reply(json("error", code, "message", message));
    }

    private static MockResponse reply(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
