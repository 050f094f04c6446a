/*
 * Stand-in for the SDK's login server, a sign-in service that can't be had here. It is no copy of
 * the real one: it follows the protocol of ../shared/SCOPE.md (AES/ECB "data" field, md5 signs,
 * the quick-login GET) and keeps accounts, tokens, SMS codes, heartbeats and events in memory.
 * Tests and the example start it in-process on a loopback port; main(port) starts it alone.
 */
package loginserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginServerStub {
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    public static class Account {
        public String name;
        public String password;
        public String uid;
        public boolean verified;
    }

    /** Whether accounts made from now on have passed real-name verification. */
    public volatile boolean newAccountsVerified = true;
    /** The uid of each heartbeat received, and "page/event" of each click event. */
    public final List<String> heartBeats = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();

    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    /** phone -> {session id, code} sent by the SMS gateway. */
    private final Map<String, String[]> smsSessions = new HashMap<>();
    private final HttpServer server;
    private int nextUid = 100001;

    public LoginServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("login server stand-in at " + new LoginServerStub(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Account addAccount(String name, String password) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.uid = String.valueOf(nextUid++);
        account.verified = newAccountsVerified;
        accountsByName.put(name, account);
        accountsByUid.put(account.uid, account);
        return account;
    }

    public synchronized Account accountOfUid(String uid) {
        return accountsByUid.get(uid);
    }

    /** Stands in for the SMS gateway: a new session id and code for this phone, {sessionId, code}. */
    public synchronized String[] sendSms(String phone) {
        String[] session = {UUID.randomUUID().toString(), String.valueOf(100000 + (int) (Math.random() * 900000))};
        smsSessions.put(phone, session);
        return session;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject answer;
        if (path.equals("sdk/quick_login")) {
            answer = quickLogin(parseForm(exchange.getRequestURI().getRawQuery()));
        } else {
            String body = new String(readAll(exchange), StandardCharsets.UTF_8);
            answer = post(path, JSONObject.parseObject(decrypt(parseForm(body).get("data"))));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject post(String path, JSONObject p) {
        switch (path) {
            case "user/login": {
                if (!signed(p, "user_name", "passwd", "appid")) return fail("签名错误");
                Account account = accountsByName.get(p.getString("user_name"));
                if (account == null) return fail("账号不存在");
                if (!account.password.equals(p.getString("passwd"))) return fail("密码错误");
                return login(account);
            }
            case "user/guest": {
                if (!signed(p, "member_id", "appid")) return fail("签名错误");
                return login(addAccount("guest" + nextUid, UUID.randomUUID().toString()));
            }
            case "user/phone_login": {
                if (!signed(p, "phone", "sessionid", "code", "appid", "member_id")) return fail("签名错误");
                String phone = p.getString("phone");
                String[] session = smsSessions.get(phone);
                if (session == null || !session[0].equals(p.getString("sessionid")) || !session[1].equals(p.getString("code"))) {
                    return fail("验证码错误");
                }
                smsSessions.remove(phone);
                Account account = accountsByName.get(phone);
                return login(account != null ? account : addAccount(phone, UUID.randomUUID().toString()));
            }
            case "user/register": {
                if (!signed(p, "user_name", "passwd", "repasswd", "appid", "member_id")) return fail("签名错误");
                if (accountsByName.containsKey(p.getString("user_name"))) return fail("已被注册");
                if (!p.getString("passwd").equals(p.getString("repasswd"))) return fail("两次输入密码不一致");
                return login(addAccount(p.getString("user_name"), p.getString("passwd")));
            }
            case "user/app_login": {
                if (!signed(p, "uid", "appid")) return fail("签名错误");
                Account account = accountsByUid.get(p.getString("uid"));
                return account == null ? fail("用户不存在") : login(account);
            }
            case "user/heartbeat": {
                if (!signed(p, "token", "uid", "appid")) return fail("签名错误");
                Account account = accountsByToken.get(p.getString("token"));
                if (account == null || !account.uid.equals(p.getString("uid"))) return fail("登录已失效");
                heartBeats.add(account.uid);
                return ok(null);
            }
            case "event/click": {
                if (!signed(p, "page", "event", "appid")) return fail("签名错误");
                events.add(p.getString("page") + "/" + p.getString("event"));
                return ok(null);
            }
            default:
                return fail("unknown path " + path);
        }
    }

    /** Quick login: the sign is md5(md5(sorted non-empty key=value pairs joined by & + salt)). */
    private JSONObject quickLogin(Map<String, String> query) {
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                info.append(info.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        if (!md5(md5(info + SIGN_SALT)).equals(query.get("sign"))) return fail("签名错误");
        Account account = query.get("token") == null ? null : accountsByToken.get(query.get("token"));
        return account == null ? fail("登录已过期") : login(account);
    }

    private JSONObject login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(token, account);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("login_uid", account.uid);
        data.put("idcard_verify", account.verified ? 1 : 0);
        data.put("user_name", account.name);
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("message", "success");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", message);
        return answer;
    }

    /** The sign: md5 of the named fields' values in that order, then the salt. */
    private static boolean signed(JSONObject p, String... keys) {
        StringBuilder info = new StringBuilder();
        for (String key : keys) {
            info.append(p.getString(key));
        }
        return md5(info + SIGN_SALT).equals(p.getString("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
