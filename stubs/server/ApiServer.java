// Stand-in for the app's backend (../shared/API.md), which can't be had here: users, SMS codes and
// sessions kept in memory, the SMS gateway stood in for by printing the code, brands and models
// read from cars.txt beside this file, and the brand logos in logos/ served by itself.
// Run: java stubs/server/ApiServer.java PORT   (from the project's folder)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    static final Path DIR = Paths.get("stubs", "server");
    private static final Pattern SESSION = Pattern.compile("/S:([^/]*)/");

    static class User {
        int uid;
        String username, password, session, nickname = "", avatar = "", carModelsId = "", carModelsName = "";
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String[]> cars = new ArrayList<>();
    private int nextUid = 1;

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]));
        System.out.println("ApiServer listening on http://127.0.0.1:" + server.port());
    }

    /** Starts serving on 127.0.0.1:port; port 0 takes a free one. */
    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("cars.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) cars.add(line.split("\t", -1));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last code sent to this phone: what the SMS would have said. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/logo/")) {
            Path file = DIR.resolve("logos").resolve(Paths.get(path.substring(6)).getFileName());
            if (Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) p.putAll(form(read(ex.getRequestBody())));
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        Matcher m = SESSION.matcher(ua == null ? "" : ua);
        String session = m.find() ? m.group(1) : "";
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String reply;
        synchronized (this) {
            reply = route(path, p, session, base);
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String route(String path, Map<String, String> p, String session, String base) {
        String phone = p.getOrDefault("username", "");
        User user = users.get(phone);
        switch (path) {
            case "/passport/reg":
                if (!p.getOrDefault("sms_code", "").equals(codes.get(phone))) return refuse("验证码错误");
                if (user != null) return refuse("该手机号已注册");
                if (p.getOrDefault("password", "").isEmpty()) return refuse("请设置密码");
                codes.remove(phone);
                user = new User();
                user.uid = nextUid++;
                user.username = phone;
                user.password = p.get("password");
                user.session = newSession();
                users.put(phone, user);
                return ok("{\"uid\":" + user.uid + ",\"session\":" + q(user.session) + ",\"username\":" + q(phone) + "}");
            case "/passport/login":
                if (user == null || !user.password.equals(p.get("password"))) return refuse("用户名或密码错误");
                user.session = newSession();
                return ok("{\"uid\":" + user.uid + ",\"session\":" + q(user.session) + ",\"username\":" + q(phone)
                        + ",\"avatar\":" + q(user.avatar) + ",\"nickname\":" + q(user.nickname) + "}");
            case "/passport/findpass":
                if (user == null) return refuse("该手机号未注册");
                if (!p.getOrDefault("sms_code", "").equals(codes.get(phone))) return refuse("验证码错误");
                if (p.getOrDefault("password", "").isEmpty()) return refuse("请设置密码");
                codes.remove(phone);
                user.password = p.get("password");
                return ok("\"\"");
            case "/user/setting":
                User me = null;
                for (User u : users.values()) {
                    if (!session.isEmpty() && session.equals(u.session)) me = u;
                }
                if (me == null) return refuse("请先登录");
                me.nickname = p.getOrDefault("nickname", "");
                me.carModelsId = p.getOrDefault("car_models_id", "");
                me.carModelsName = p.getOrDefault("car_models_name", "");
                return ok("\"\"");
            case "/car/brand":
                return ok(list("0", base));
            case "/car/models":
                return ok(list(p.getOrDefault("brand_id", ""), base));
            default:
                if (path.startsWith("/passport/sendsms/")) {
                    String to = path.substring("/passport/sendsms/".length());
                    if (!to.matches("\\d{11}")) return refuse("手机号格式不正确");
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(to, code);
                    System.out.println("[SMS to " + to + "] 验证码 " + code);
                    return ok("\"\"");
                }
                return null;
        }
    }

    /** The cars whose parent is the given id (0: the brands), as a JSON array. */
    private String list(String parent, String base) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] c : cars) {
            // id, parent, name, code, desc, created_at, logo
            if (!c[1].equals(parent)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(c[0]).append(",\"name\":").append(q(c[2])).append(",\"code\":").append(q(c[3]))
                    .append(",\"desc\":").append(q(c[4])).append(",\"created_at\":").append(c[5])
                    .append(",\"img\":").append(q(c[6].isEmpty() ? "" : base + "/logo/" + c[6])).append('}');
        }
        return sb.append(']').toString();
    }

    private String newSession() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String ok(String data) {
        return "{\"status\":1,\"msg_info\":\"\",\"data\":" + data + "}";
    }

    private static String refuse(String why) {
        return "{\"status\":0,\"msg_info\":" + q(why) + "}";
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
