/*
 * Stand-in for the game's platform server (sign-in, billing, role reports), which is not rebuilt here:
 * a plain server on the JDK's com.sun.net.httpserver for the tests. It reads each request as the SDK
 * sends it (Base64 of a JSON object) and answers Base64 of JSON, computed from the request and from
 * the accounts it keeps in memory. Billing always answers unpaid.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    public static final String NEWEST_SDK_VERSION = "2.0";
    private final HttpServer server;
    private final String baseUrl;
    /** What the start-up queries answer; a test may change them. */
    public final JSONObject customerService = new JSONObject();
    public final JSONObject logo = new JSONObject();
    public final JSONObject gameSwitch = new JSONObject();
    /** The last request body and Cookie header on each path, decoded. */
    public final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    public final Map<String, String> lastCookies = new ConcurrentHashMap<>();
    /** A body to answer as it is on a path, in place of the computed one; a test may set it. */
    public final Map<String, String> rawReplies = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public PlatformServer(String baseUrl) throws IOException, JSONException {
        this.baseUrl = baseUrl;
        customerService.put("customerService", "QQ " + sequence.incrementAndGet())
                .put("game_q_version", "1.0").put("game_q_url", baseUrl + "/download/game.apk");
        logo.put("status", "1").put("data", baseUrl + "/img/logo.png").put("icon", baseUrl + "/img/icon.png")
                .put("pact_url", baseUrl + "/pact.html").put("privacy_url", baseUrl + "/privacy.html")
                .put("login_status", "1").put("register_status", "1");
        gameSwitch.put("status", "1").put("verification_status", "0");
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/sdk/", this::handle);
        server.start();
    }

    public String url(String path) {
        return baseUrl + "/sdk/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8));
            lastRequests.put(path, request);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                lastCookies.put(path, cookie);
            }
            String raw = rawReplies.get(path);
            reply = raw != null ? raw.getBytes(StandardCharsets.UTF_8)
                    : Base64.getEncoder().encode(answer(path, request).toString().getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, reply.length);
        } catch (JSONException | IllegalArgumentException e) {
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, reply.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String account = request.optString("account");
        String password = request.optString("password");
        String userId = request.optString("user_id");
        switch (path) {
            case "customer_service":
                return customerService;
            case "logo":
                return logo;
            case "game_switch":
                return gameSwitch;
            case "fast_game":
                return ok().put("data", new JSONObject().put("account", "yk" + sequence.incrementAndGet())
                        .put("password", newSecret()));
            case "register":
                if (account.isEmpty() || password.isEmpty() || passwords.putIfAbsent(account, password) != null) {
                    return fail("账号已存在或为空");
                }
                userIds.put(account, String.valueOf(sequence.incrementAndGet()));
                return ok().put("user_id", userIds.get(account));
            case "login":
                if (!password.isEmpty() && password.equals(passwords.get(account))) {
                    return ok().put("account", account).put("user_id", userIds.get(account));
                }
                return fail("账号或密码错误");
            case "code_login":
                String phone = request.optString("phone");
                if (phone.isEmpty() || request.optString("code").isEmpty()) {
                    return fail("验证码错误");
                }
                if (passwords.putIfAbsent(phone, newSecret()) == null) {
                    userIds.put(phone, String.valueOf(sequence.incrementAndGet()));
                }
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                String token = newSecret();
                return ok().put("phone", phone).put("password", passwords.get(phone))
                        .put("user_id", userIds.get(phone)).put("token", token).put("timeStamp", timeStamp)
                        .put("sign", Integer.toHexString((userIds.get(phone) + token + timeStamp).hashCode()));
            case "role":
                return userIds.containsValue(userId) && !request.optString("role_id").isEmpty()
                        ? ok().put("return_msg", "上报成功") : fail("用户或角色不存在");
            case "create_order":
                if (request.optDouble("amount", 0) > 0) {
                    return ok().put("return_code", "success").put("pay_order_id", "PO" + sequence.incrementAndGet());
                }
                return fail("金额错误");
            case "jby_pay":
                return fail("未支付");
            case "bind_phone":
                return userIds.containsValue(userId) && !request.optString("phone").isEmpty()
                        ? ok().put("return_msg", "绑定成功") : fail("用户不存在或手机号为空");
            case "check_update":
                if (NEWEST_SDK_VERSION.equals(request.optString("version"))) {
                    return ok().put("code", "0");
                }
                return ok().put("code", "1").put("title", "新版本 " + NEWEST_SDK_VERSION)
                        .put("content", "请更新 SDK").put("url", baseUrl + "/download/sdk-" + NEWEST_SDK_VERSION + ".apk");
            default:
                return fail("未知接口 " + path);
        }
    }

    private static String newSecret() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "1");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("return_code", "fail").put("return_msg", message);
    }
}
