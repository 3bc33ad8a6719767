/*
 * Stand-in for the app's server (version check, collect, care and the old-photo AI upload): one HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) answering in the app's reply format, computed from each request.
 * Run alone: java ... com.ly.image.server.ServerStandIn PORT LATEST OLDEST   (PORT 0 = a free port)
 */
package com.ly.image.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServerStandIn {
    private static final String API = "/index/index/";
    private final HttpServer http;
    private final String latest, oldest;
    /** stored JSON bodies of collect and care */
    public final List<JSONObject> collects = new CopyOnWriteArrayList<>(), cares = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public ServerStandIn(int port, String latest, String oldest) throws IOException {
        this.latest = latest;
        this.oldest = oldest;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(API + "version/findAppVersionInfo", ex -> reply(ex, version(ex)));
        http.createContext(API + "nutritional/nItemStar/saveNItemStar", ex -> reply(ex, store(ex, collects, "itemId", "itemType")));
        http.createContext(API + "nutritional/nNutritionistStar/saveNNutritionistStar",
                ex -> reply(ex, store(ex, cares, "nutritionistId", "nutritionistName")));
        http.createContext("/lbxx/background/AI/AiUpload", ex -> reply(ex, upload(ex)));
        http.createContext("/apk/", ex -> send(ex, "application/vnd.android.package-archive", apk()));
    }

    public ServerStandIn start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** the file uploaded under this phone number, or null */
    public byte[] getUpload(String phone) {
        return uploads.get(phone);
    }

    /** true when version v is older than ref, compared part by part as numbers */
    static boolean older(String v, String ref) {
        String[] a = v.split("\\."), b = ref.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int diff = Integer.parseInt(b[i]) - Integer.parseInt(a[i]);
            if (diff != 0) return diff > 0;
        }
        return b.length > a.length;
    }

    private JSONObject version(HttpExchange ex) {
        String v = null, q = ex.getRequestURI().getRawQuery();
        for (String p : q == null ? new String[0] : q.split("&"))
            if (p.startsWith("version=")) v = URLDecoder.decode(p.substring(8), StandardCharsets.UTF_8);
        if (v == null || !v.matches("\\d+(\\.\\d+)*")) return result(400, "版本号有误: " + v, null);
        JSONObject data = new JSONObject();
        data.put("need_update", older(v, latest) ? "1" : "0");
        data.put("must_update", older(v, oldest) ? "1" : "0");
        data.put("content", "最新版本 " + latest + "，当前版本 " + v);
        data.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/apk/image-" + latest + ".apk");
        return result(200, "获取成功", data);
    }

    private JSONObject store(HttpExchange ex, List<JSONObject> into, String... fields) throws IOException {
        JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String f : fields)
            if (body == null || body.getString(f) == null || body.getString(f).isEmpty())
                return result(400, "缺少参数 " + f, null);
        into.add(body);
        return result(200, "操作成功", body.getString(fields[0]));
    }

    /** multipart/form-data with the parts file and lphone; bytes kept 1:1 in ISO-8859-1 strings */
    private JSONObject upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] file = null;
        String phone = null;
        if (b >= 0) {
            String body = "\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String delim = "\r\n--" + type.substring(b + 9).replace("\"", "");
            for (int at = body.indexOf(delim), next; at >= 0 && !body.startsWith("--", at + delim.length()); at = next) {
                next = body.indexOf(delim, at + delim.length());
                if (next < 0) break;
                int head = body.indexOf("\r\n\r\n", at + delim.length());
                String headers = body.substring(at + delim.length(), head);
                byte[] value = body.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("name=\"file\"")) file = value;
                if (headers.contains("name=\"lphone\"")) phone = new String(value, StandardCharsets.UTF_8);
            }
        }
        if (file == null || file.length == 0) return code("0", "未收到图片");
        if (phone == null || phone.isEmpty()) return code("0", "缺少手机号");
        uploads.put(phone, file);
        return code("1", "上传成功，" + file.length + " 字节已存入 " + phone);
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject code(String code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    /** an APK-shaped zip naming the latest version */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(latest.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, "application/json;charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn s = new ServerStandIn(Integer.parseInt(args[0]), args[1], args[2]).start();
        System.out.println("server stand-in on " + s.getUrl() + " (latest " + args[1] + ", oldest " + args[2] + ")");
    }
}
