/*
 * Each request goes through handle, which, holding the server's lock, routes on the path alone:
 * stored images, the update file, the multipart upload, or an API call whose URL-encoded form body
 * is parsed and dispatched by name in call. A path or call that matches nothing gets a 404. call
 * finds the signed-in user through the token form field and keeps users as ordered maps of plain
 * values. It keeps each user's measurements in a TreeMap keyed by their time field and stamps
 * every change with now(), so getBodyInfos can return, a page at a time, only the records modified
 * after the client's begin time. Refusals are thrown as Refused with a numeric code, which api
 * turns into the error envelope; any other runtime error gives a bare ret 0. Replies are written
 * by the hand-made json and sent data is read back by JsonReader.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend (api.example, api.scale.example and upload.example), which can't be had here.
 * A small working server on the JDK's com.sun.net.httpserver, written from the app's calls: users with their
 * tokens, SMS codes and profiles, the desired weight, measurements with their modify times, body descriptions
 * computed from a measurement and the user's profile, the app version with its update file, and uploaded images.
 * The app reaches it through the JVM proxy properties (http.proxyHost, http.proxyPort), so requests arrive in
 * absolute form and are routed on their path alone. State lives in memory for one run.
 *
 * Start alone: java stubs/server/backend/BackendServer.java [port [versionCode [versionName [updateFile [forced]]]]]
 */
public class BackendServer implements HttpHandler {
    static final String API = "/magic/s/v1/";
    static final String IMAGES = "/upload/images/";
    static final String[] KPIS = {"weight", "fatContent", "waterContent", "boneContent", "muscleContent",
            "visceralFatContent", "calorie", "bmi"};
    static final String[] KPI_EN = {"Weight", "Body fat", "Body water", "Bone mass", "Muscle", "Visceral fat",
            "Calories", "BMI"};
    static final String[] KPI_ZH = {"体重", "体脂率", "水分", "骨量", "肌肉", "内脏脂肪", "卡路里", "BMI"};
    /** updateUser's form keys and the user's keys they are stored under. */
    static final String[][] PROFILE = {{"nickname", "nickname"}, {"gender", "genderCode"}, {"birthday", "birthday"},
            {"weight", "weight"}, {"height", "height"}, {"goal", "goal"}, {"signature", "signature"},
            {"portrait", "portrait"}};

    final HttpServer server;
    final int versionCode;
    final String versionName;
    final byte[] updateFile;
    final boolean forced;
    final List<Map<String, Object>> users = new ArrayList<>();
    final Map<String, Map<String, Object>> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Object, TreeMap<Long, Map<String, Object>>> bodyInfos = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Random random = new Random();
    long clock;
    /** Set to answer without a content length, in chunks. */
    public volatile boolean chunked;

    /**
     * Listens on 127.0.0.1 (port 0 takes a free one). The version is what setting/newVersion offers; a null
     * updateFile serves a small zip naming that version; forced offers it as a forced update.
     */
    public BackendServer(int port, int versionCode, String versionName, byte[] updateFile, boolean forced) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forced = forced;
        if (updateFile == null) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("version.txt"));
                out.write((versionName + " (" + versionCode + ")\n").getBytes(StandardCharsets.UTF_8));
            }
            updateFile = zip.toByteArray();
        }
        this.updateFile = updateFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                args.length > 1 ? Integer.parseInt(args[1]) : 1, args.length > 2 ? args[2] : "1.0",
                args.length > 3 && !args[3].isEmpty() ? Files.readAllBytes(Paths.get(args[3])) : null,
                args.length > 4 && Boolean.parseBoolean(args[4]));
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last sent to a phone for registering (forget false) or retrieving, as its owner reads it. */
    public synchronized String smsCode(String telephone, boolean forget) {
        return smsCodes.get(telephone + "/" + forget);
    }

    String updatePath() {
        return "/download/scale-" + versionCode + ".apk";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        Object reply = null;
        synchronized (this) {
            if (path.startsWith(IMAGES)) {
                reply = images.get(path.substring(IMAGES.length()));
                type = "image/jpeg";
            } else if (path.equals(updatePath())) {
                reply = updateFile;
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/upload/uploadFiles")) {
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.startsWith(API)) {
                reply = api(path.substring(API.length()), form(new String(body, StandardCharsets.UTF_8)));
            }
        }
        byte[] bytes = reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8) : (byte[]) reply;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, chunked ? 0 : bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /** The client's envelope: {"ret":1,"data":...}, or {"ret":0,"code":N} for the codes core/ErrorMessages knows. */
    String api(String call, Map<String, String> p) {
        try {
            Object data = call(call, p);
            if (data == null) {
                return null;
            }
            return "{\"ret\":1,\"data\":" + (data instanceof String ? data : json(data)) + "}";
        } catch (Refused e) {
            return "{\"ret\":0,\"code\":" + e.code + "}";
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "{\"ret\":0}";
        }
    }

    Object call(String call, Map<String, String> p) {
        Map<String, Object> user = tokens.get(p.get("token"));
        String phone = p.get("telephone");
        switch (call) {
            case "user/sendSMSCode": {
                boolean forget = "1".equals(p.get("isForget"));
                if (forget == (find("telephone", phone) == null)) {
                    throw new Refused(forget ? 1001 : 1005);
                }
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                smsCodes.put(phone + "/" + forget, code);
                return obj("smsCode", code);
            }
            case "user/checkMobileAvailable":
                return available("telephone", phone);
            case "user/checkEmailAvailable":
                return available("email", p.get("email"));
            case "user/registerByMobile":
                useCode(phone, false);
                user = register("telephone", phone, p.get("password"));
                return obj("token", token(user), "userId", user.get("id"));
            case "user/register":
                register("email", p.get("account"), p.get("password"));
                return obj();
            case "user/login":
                user = find("email", p.get("account"));
                if (user == null) {
                    user = find("telephone", p.get("account"));
                }
                if (user == null || !p.get("password").equals(user.get("password"))) {
                    throw new Refused(1000);
                }
                user.put("lastLoginTime", now());
                return decodable(obj("token", token(user), "user", user));
            case "user/thirdLogin": {
                user = find("platformId", p.get("accessToken"));
                boolean first = user == null;
                if (first) {
                    user = register("platformId", p.get("accessToken"), null);
                }
                user.put("lastLoginTime", now());
                return decodable(obj("token", token(user), "user", user, "userSettingsInfo",
                        obj("goal", user.get("goal")), "first", first ? -1 : 0));
            }
            case "user/checkUser": {
                // 2 makes the client log in again, 3 makes it upload the profile this server lacks.
                String password = p.get("password");
                if (user == null) {
                    user = find("email", p.get("account"));
                }
                if (user == null) {
                    user = find("telephone", phone);
                }
                int flag = user == null || isEmpty(password) ? 1
                        : !password.equals(user.get("password")) ? 2 : user.get("height").equals(0L) ? 3 : 1;
                return decodable(obj("flag", flag));
            }
            case "user/resetPwd":
                user = find("telephone", phone);
                if (user == null) {
                    throw new Refused(1001);
                }
                useCode(phone, true);
                user.put("password", p.get("password"));
                return obj();
            case "user/updatePhoneNo": {
                Map<String, Object> owner = find("telephone", phone);
                if (owner != null && owner != signedIn(user)) {
                    throw new Refused(1005);
                }
                signedIn(user).put("telephone", phone);
                return obj();
            }
            case "user/updateUser":
                signedIn(user);
                if (p.containsKey("nickname")) {
                    call("user/verifyNickName", p);
                }
                for (String[] key : PROFILE) {
                    String value = p.get(key[0]);
                    if (value != null) {
                        user.put(key[1], isEmpty(value) ? "" : key[1].equals("portrait") && !value.startsWith("http://")
                                ? "http://upload.example" + IMAGES + value : user.get(key[1]) instanceof Long
                                ? (Object) Long.valueOf(value) : value);
                    }
                }
                return p.containsKey("portrait") ? decodable(obj("headImageUrl", user.get("portrait"))) : obj();
            case "user/verifyNickName":
                for (Map<String, Object> other : users) {
                    if (other != user && p.get("nickname").equals(other.get("nickname"))) {
                        throw new Refused(1017);
                    }
                }
                return obj();
            case "scale/getDesiredWeight":
                return obj("desiredWeight", signedIn(user).get("desiredWeight"));
            case "scale/updateDesiredWeight":
                signedIn(user).put("desiredWeight", Double.valueOf(p.get("desiredWeight")));
                return obj();
            case "scale/getLastModifyTime":
                return obj("lastModifyTime", signedIn(user).get("lastModifyTime"));
            case "scale/uploadBodyInfos": {
                TreeMap<Long, Map<String, Object>> records = records(signedIn(user));
                Object sent = p.containsKey("bodyInfos") ? parse(p.get("bodyInfos")) : null;
                for (Object element : sent instanceof List ? (List<?>) sent : List.of()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> info = (Map<String, Object>) element;
                    info.remove("isModify");
                    info.put("userId", user.get("id"));
                    info.put("modifyTime", now());
                    records.put(((Number) info.get("time")).longValue(), info);
                    user.put("lastModifyTime", info.get("modifyTime"));
                }
                return obj();
            }
            case "scale/getBodyInfos": {
                long begin = Long.parseLong(p.get("begin"));
                int page = Integer.parseInt(p.get("pageIndex"));
                int size = Integer.parseInt(p.get("pageSize"));
                List<Object> changed = new ArrayList<>();
                for (Map<String, Object> info : records(signedIn(user)).values()) {
                    if ((Long) info.get("modifyTime") > begin) {
                        changed.add(info);
                    }
                }
                int from = Math.min(page * size, changed.size());
                return obj("pageCount", (changed.size() + size - 1) / size, "currentTime", now(),
                        "bodyInfos", changed.subList(from, Math.min(from + size, changed.size())));
            }
            case "scale/getBodyDesc":
                return obj("bodyDescs", describe(signedIn(user), (Map<?, ?>) parse(p.get("bodyInfo")), p.get("language")));
            case "setting/newVersion":
                return obj("appVersion", obj("id", versionCode, "newVersion", versionName, "versionCode", versionCode,
                        "facility", "android", "updateDescList", List.of(obj("id", 1, "desc", "Version " + versionName)),
                        "updateUrl", "http://api.scale.example" + updatePath(), "createTime", LocalDate.now().toString(), "isForcedUpdating", forced ? 1 : 0));
            default:
                return null;
        }
    }

    /**
     * One sentence per KPI with a value: below, within or above its standard range, the ranges being the app's
     * own bands for the user's sex, age, height and weight.
     */
    List<Object> describe(Map<String, Object> user, Map<?, ?> info, String language) {
        boolean male = user.get("genderCode").equals(1L);
        long age = Period.between(LocalDate.ofEpochDay((Long) user.get("birthday") / 86400000L), LocalDate.now()).getYears();
        double height = (Long) user.get("height");
        double weight = ((Number) info.get("weight")).doubleValue();
        double ideal = male ? 0.7 * (height - 80) : 0.6 * (height - 70);
        double calorie = ideal * (male ? (age < 30 ? 24 : age < 50 ? 22.3 : 21.5) : (age < 30 ? 23.6 : age < 50 ? 21.7 : 20.7));
        double[][] bands = {
                {0.9 * ideal, 1.1 * ideal},
                male ? pick(age, 40, 60, 11, 17, 12, 18, 14, 20) : pick(age, 40, 60, 21, 28, 22, 29, 23, 30),
                male ? new double[]{55, 65} : new double[]{45, 60},
                male ? pick(weight, 60, 75, 2.0, 3.0, 2.4, 3.4, 2.7, 3.7) : pick(weight, 45, 60, 1.5, 2.1, 1.9, 2.5, 2.2, 2.8),
                male ? pick(height, 160, 170, 38.5, 46.5, 44.0, 52.4, 49.4, 59.4)
                        : pick(height, 150, 160, 29.1, 34.7, 32.9, 37.5, 36.5, 42.5),
                {1, 9},
                {0.9 * calorie, 1.1 * calorie},
                {18.5, 23.9}};
        boolean english = "en".equals(language);
        List<Object> descs = new ArrayList<>();
        for (int i = 0; i < KPIS.length; i++) {
            double value = info.get(KPIS[i]) instanceof Number ? ((Number) info.get(KPIS[i])).doubleValue() : 0;
            double low = bands[i][0], high = bands[i][1];
            if (value <= 0 || high <= 0) {
                continue;
            }
            int place = value < low ? 0 : value > high ? 2 : 1;
            String desc = english
                    ? String.format(Locale.US, "%s %.1f is %s the standard range %.1f-%.1f.", KPI_EN[i], value,
                            new String[]{"below", "within", "above"}[place], low, high)
                    : String.format(Locale.US, "%s%.1f，%s标准范围%.1f-%.1f。", KPI_ZH[i], value,
                            new String[]{"低于", "处于", "高于"}[place], low, high);
            descs.add(obj("name", KPIS[i], "desc", desc, "language", language));
        }
        return descs;
    }

    /** The band for x: the first pair below first, the second below second, else the third. */
    static double[] pick(double x, double first, double second, double... bands) {
        int i = x < first ? 0 : x < second ? 2 : 4;
        return new double[]{bands[i], bands[i + 1]};
    }

    /** Stores the pic part of uploadFiles' multipart form and answers Uploader's own {status, data.fileName}. */
    String upload(String contentType, byte[] body) {
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"pic\"");
        if (part < 0) {
            return json(obj("status", 0));
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        String name = "avatar" + (images.size() + 1) + ".jpeg";
        images.put(name, Arrays.copyOfRange(body, start, text.indexOf(boundary, start)));
        return json(obj("status", 1, "data", obj("fileName", name)));
    }

    Map<String, Object> register(String key, String account, String password) {
        if (isEmpty(account) || find(key, account) != null) {
            throw new Refused(1005);
        }
        // Unset text fields are empty text: the app reads them with getString, which makes a JSON null "null".
        Map<String, Object> user = obj("id", users.size() + 1L, "email", "", "password", password, "nickname", "",
                "telephone", "", "portrait", "", "platformType", "", "platformId", "", "signature", "",
                "genderCode", 0L, "height", 0L, "weight", 0L, "birthday", 0L, "createTime", now(), "lastLoginTime", 0L,
                "goal", 0L, "desiredWeight", 50.0, "lastModifyTime", 0L);
        user.put(key, account);
        users.add(user);
        return user;
    }

    Map<String, Object> find(String key, String value) {
        for (Map<String, Object> user : users) {
            if (!isEmpty(value) && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    Object available(String key, String value) {
        if (find(key, value) != null) {
            throw new Refused(1005);
        }
        return obj();
    }

    void useCode(String phone, boolean forget) {
        if (smsCodes.remove(phone + "/" + forget) == null) {
            throw new Refused(20003);
        }
    }

    String token(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    static Map<String, Object> signedIn(Map<String, Object> user) {
        if (user == null) {
            throw new Refused(10000);
        }
        return user;
    }

    TreeMap<Long, Map<String, Object>> records(Map<String, Object> user) {
        return bodyInfos.computeIfAbsent(user.get("id"), id -> new TreeMap<>());
    }

    /** Server time in ms, strictly increasing, so each change is newer than any time handed out before it. */
    long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    /** The client URL-decodes these replies whole, so their '%' and '+' are sent encoded. */
    static String decodable(Object data) {
        return json(data).replace("%", "%25").replace("+", "%2B");
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(element));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }

    /** Reads JSON: objects as LinkedHashMap, arrays as List, integers as Long, other numbers as Double. */
    static Object parse(String text) {
        return new JsonReader(text).value();
    }

    static final class JsonReader {
        final String text;
        int at;

        JsonReader(String text) {
            this.text = text;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (next() != '}') {
                    at--;
                    do {
                        next();
                        String key = string();
                        next();
                        map.put(key, value());
                    } while (next() == ',');
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (next() != ']') {
                    at--;
                    do {
                        list.add(value());
                    } while (next() == ',');
                }
                return list;
            } else if (c == '"') {
                return string();
            }
            int start = at - 1;
            while (at < text.length() && ",:]} \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word)
                    : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }

        /** The next character that is not white space, consumed. */
        char next() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return text.charAt(at++);
        }

        /** The rest of a string whose opening quote is consumed. */
        String string() {
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                        at += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                out.append(c);
            }
            return out.toString();
        }
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            super("refused with code " + code);
            this.code = code;
        }
    }
}
