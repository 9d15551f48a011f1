/*
 * Stand-in for the app's backend: one small HTTP server for every host the app names (only the
 * path counts). State is in memory, seeded from data.json beside this
 * class. Seeded user: phone 13800138000, password abc123 (stored as its MD5 hex).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private static final String[] POLICY_ROW = {"insurance_name", "id", "insurance_time", "img_url",
            "policy", "the_insured", "read_status", "valid_status", "db_index", "user_id"};
    private static final String[] POLICY_INFO = {"policy_name", "policy_code", "insurance_money",
            "ensure_content", "max_ensure", "policyholder_name", "policyholder_card",
            "policyholder_phone", "the_insured_name", "the_insured_sex", "the_insured_birth", "img_url"};
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "app_mine/personal_information", "app_mine/modify_nickname", "app_mine/certification",
            "app_mine/exit_logon", "app_mine/welfare", "app_mine/my_policy", "app_mine/policy_info",
            "app_mine/calculation_bespeak", "dianjin/loan/api/mine"));

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();  // phone -> user
    private final Map<String, String> sessions = new HashMap<>();   // token -> phone
    private final Set<String> randoms = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();   // phone -> code
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 20001;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray seeded = data.getJSONArray("users");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject u = seeded.getJSONObject(i);
                users.put(u.getString("phone_num"), u);
            }
        } catch (JSONException e) {
            throw new IOException("bad data.json", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The phone's SMS inbox: the last captcha sent to it and not used yet. */
    public synchronized String sms(String phone) {
        return captchas.get(phone);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject answer;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = params(ex);
            String token = cookieToken(ex);
            JSONObject user = token == null || !sessions.containsKey(token) ? null : users.get(sessions.get(token));
            answer = route(ex, path, p, token, user);
            if (answer == null) {
                code = 404;
                answer = reply(404, "接口不存在: " + path);
            }
        } catch (Exception e) {
            code = 500;
            answer = new JSONObject();
            try {
                answer.put("status", 500).put("msg", "服务器错误: " + e);
            } catch (JSONException ignored) {
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject route(HttpExchange ex, String path, Map<String, String> p, String token, JSONObject user)
            throws JSONException {
        switch (path) {
            case "app_sys/verison/checker":
                return ok(data.getJSONObject("version"));
            case "heiniu_app_index/rotation_map":
                return ok(new JSONObject().put("data_list", data.getJSONArray("banners")));
            case "heiniu_app_index/recommend": {
                JSONArray all = byKind(data.getJSONObject("products"), "1");
                JSONArray ids = data.getJSONArray("recommend");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    for (int j = 0; j < all.length(); j++) {
                        if (all.getJSONObject(j).getString("id").equals(ids.getString(i))) rows.put(all.get(j));
                    }
                }
                return ok(rows);
            }
            case "app_product/preferred_product":
                return ok(byKind(data.getJSONObject("products"), p.get("choice")));
            case "dianjin/loan/api/list/insu":
                return ok(byKind(data.getJSONObject("insurances"), p.get("action")));
            case "app_user/random":
            case "dianjin/loan/api/random": {
                String r = UUID.randomUUID().toString().replace("-", "");
                randoms.add(r);
                return ok(new JSONObject().put("r", r));
            }
            case "app_user/captcha":
            case "app_user/forget_password_captcha":
                return captcha(p.get("r"), p.get("phone_num"));
            case "dianjin/loan/api/captcha":
                return captcha(p.get("r"), p.get("phone"));
            case "dianjin/loan/api/bind": {
                String phone = p.get("mobile");
                if (!isPhone(phone)) return reply(1, "手机号不合法");
                if (!useCaptcha(phone, p.get("captcha"))) return reply(2, "验证码错误");
                JSONObject u = users.containsKey(phone) ? users.get(phone) : newUser(phone, "");
                String t = login(ex, phone);
                return reply(0, "绑定成功").put("token", t).put("phone_num", phone).put("nickname", u.getString("nickname"));
            }
            case "app_user/register": {
                String phone = p.get("phone_num");
                if (!isPhone(phone)) return reply(1, "手机号不合法");
                if (users.containsKey(phone)) return reply(3, "该手机号已注册");
                if (isEmpty(p.get("password"))) return reply(4, "密码不能为空");
                if (!useCaptcha(phone, p.get("captcha"))) return reply(2, "验证码错误");
                newUser(phone, p.get("password").toLowerCase());
                return loginReply(ex, phone, "注册成功");
            }
            case "app_user/login": {
                String phone = p.get("phone_num");
                JSONObject u = users.get(phone);
                if (u == null) return reply(5, "该手机号未注册");
                String pwd = p.get("password");
                if (pwd == null || !pwd.toLowerCase().equals(u.optString("password"))) return reply(6, "密码错误");
                return loginReply(ex, phone, "登录成功");
            }
            case "app_user/forget_password": {
                String phone = p.get("phone_num");
                JSONObject u = users.get(phone);
                if (u == null) return reply(5, "该手机号未注册");
                if (isEmpty(p.get("new_password"))) return reply(4, "密码不能为空");
                if (!useCaptcha(phone, p.get("captcha"))) return reply(2, "验证码错误");
                u.put("password", p.get("new_password").toLowerCase());
                return reply(0, "密码重置成功，请重新登录");
            }
            case "app_mine/settings":
                return ok(data.getJSONObject("settings"));
            case "heiniu_app_mine/help_feedback":
                return ok(data.getJSONArray("help"));
            case "app_mine/feedback": {
                if (!"POST".equals(ex.getRequestMethod()) && !p.containsKey("feed_content")) {
                    return ok(data.getJSONObject("contact"));
                }
                if (isEmpty(p.get("feed_content"))) return reply(7, "请填写反馈内容");
                feedbacks.add(new JSONObject().put("feed_content", p.get("feed_content"))
                        .put("contact_way", p.get("contact_way") == null ? "" : p.get("contact_way"))
                        .put("phone_num", user == null ? "" : user.getString("phone_num")));
                return reply(0, "提交成功");
            }
            case "dianjin/loan/api/evaluate/loan":
                return reply(0, "成功").put("dkdz", data.getString("dkdz")).put("data", new JSONArray());
        }
        if (!NEED_LOGIN.contains(path)) return null;
        if (user == null) {
            return new JSONObject().put("status", 200010)
                    .put(path.equals("dianjin/loan/api/mine") ? "mag" : "msg", "请先登录");
        }
        switch (path) {
            case "app_mine/personal_information":
                return ok(new JSONObject(user, new String[]{"phone_num", "nickname", "id_card_status", "id_card", "real_name"}));
            case "app_mine/modify_nickname": {
                String nickname = p.get("nickname");
                if (isEmpty(nickname)) return reply(8, "昵称不能为空");
                user.put("nickname", nickname);
                return reply(0, "修改成功").put("data", new JSONObject().put("nickname", nickname));
            }
            case "app_mine/certification": {
                if (isEmpty(p.get("real_name")) || isEmpty(p.get("id_card"))) return reply(9, "请填写真实姓名和身份证号");
                user.put("real_name", p.get("real_name")).put("id_card", p.get("id_card")).put("id_card_status", "0");
                return reply(0, "认证成功").put("data", new JSONObject().put("id_card_status", "0"));
            }
            case "app_mine/exit_logon":
                sessions.remove(token);
                ex.getResponseHeaders().add("Set-Cookie", "token=; Path=/; Max-Age=0");
                return reply(0, "退出成功");
            case "app_mine/welfare":
                return ok(data.getJSONArray("welfare"));
            case "app_mine/my_policy": {
                String choice = p.get("choice");
                JSONArray all = user.getJSONArray("policies");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject pol = all.getJSONObject(i);
                    boolean valid = "0".equals(pol.getString("valid_status"));
                    if ("2".equals(choice) && !valid || "3".equals(choice) && valid) continue;
                    rows.put(new JSONObject(pol, POLICY_ROW).put("user_id", user.getString("user_id")));
                }
                return ok(rows);
            }
            case "app_mine/policy_info": {
                JSONArray all = user.getJSONArray("policies");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject pol = all.getJSONObject(i);
                    if (pol.getString("id").equals(p.get("id"))) {
                        pol.put("read_status", "200020");
                        return ok(new JSONObject(pol, POLICY_INFO));
                    }
                }
                return reply(10, "保单不存在");
            }
            case "app_mine/calculation_bespeak": {
                String choice = p.get("choice");
                JSONArray all = user.getJSONArray("bespeaks");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    String st = all.getJSONObject(i).getString("bespeak_status");
                    boolean calc = st.equals("200022") || st.equals("200023");
                    if ("2".equals(choice) && calc || "3".equals(choice) && !calc) continue;
                    rows.put(all.get(i));
                }
                return ok(rows);
            }
            default: // dianjin/loan/api/mine
                return ok(new JSONObject().put("list", new JSONObject().put("loan_url", data.getString("loan_url"))));
        }
    }

    private JSONObject captcha(String r, String phone) throws JSONException {
        if (r == null || !randoms.remove(r)) return reply(11, "请先获取随机码");
        if (!isPhone(phone)) return reply(1, "手机号不合法");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return reply(0, "验证码已发送").put("captcha", code);
    }

    private boolean useCaptcha(String phone, String code) {
        if (code == null || !code.equals(captchas.get(phone))) return false;
        captchas.remove(phone);
        return true;
    }

    private JSONObject newUser(String phone, String password) throws JSONException {
        JSONObject u = new JSONObject().put("user_id", String.valueOf(nextUserId++)).put("phone_num", phone)
                .put("password", password).put("nickname", "").put("id_card_status", "200011")
                .put("id_card", "").put("real_name", "")
                .put("policies", new JSONArray()).put("bespeaks", new JSONArray());
        users.put(phone, u);
        return u;
    }

    /** Starts a session for the phone: new token, kept server-side and sent as the token cookie. */
    private String login(HttpExchange ex, String phone) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        return token;
    }

    private JSONObject loginReply(HttpExchange ex, String phone, String msg) throws JSONException {
        JSONObject u = users.get(phone);
        return reply(0, msg).put("data", new JSONObject().put("token", login(ex, phone)).put("phone_num", phone)
                .put("nickname", u.getString("nickname")).put("id_card_status", u.getString("id_card_status")));
    }

    /** Choice/action "1" (or none) gives every kind in key order; otherwise that kind's rows. */
    private static JSONArray byKind(JSONObject kinds, String choice) throws JSONException {
        JSONArray rows = new JSONArray();
        Set<String> keys = new TreeSet<>();
        for (Iterator<String> it = kinds.keys(); it.hasNext(); ) keys.add(it.next());
        for (String k : keys) {
            if (choice == null || choice.equals("1") || choice.equals(k)) {
                JSONArray a = kinds.getJSONArray(k);
                for (int i = 0; i < a.length(); i++) rows.put(a.get(i));
            }
        }
        return rows;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return reply(0, "成功").put("data", data);
    }

    private static JSONObject reply(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String cookieToken(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                part = part.trim();
                if (part.startsWith("token=") && part.length() > 6) return part.substring(6);
            }
        }
        return null;
    }

    /** Query parameters, then a JSON object body or a form-encoded body, for any method. */
    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!json.isNull(k)) p.put(k, json.get(k).toString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
