/*
 * Robolectric tests of the order, JBY pay, phone binding and update-check requests against a local
 * platform server. Each test checks the message code and object that a request sends to the
 * handler. The cases cover a normal reply, an error reply with the server's message, a reply that
 * is not JSON, an empty or null URL and a stopped server.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckYouXinUpdateRequest;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.http.request.UserChangeBindPhoneRequest;
import com.weldatra.paysdk.http.request.YouXinCreateOrderRequest;
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Test;

import platformserver.PlatformServer;

/** Jobs 10 to 13: orders, JBY pay, phone binding and the SDK update check. */
public class PaymentTest extends SdkTestCase {

    /**
     * Takes the oldest reply and drops it, so consecutive requests in one test read their own
     * answers.
     */
    private Message next() {
        Message msg = reply();
        replies.remove(0);
        return msg;
    }

    @Test
    public void createOrder() throws Exception {
        String url = MCHConstant.getInstance().getYouxinCreateOrderUrl();
        new YouXinCreateOrderRequest(handler).post(url, params("amount", "6"));
        Message msg = next();
        // 112 carries the new order number, which the server starts with PO.
        assertEquals(112, msg.what);
        assertTrue(((String) msg.obj).startsWith("PO"));

        new YouXinCreateOrderRequest(handler).post(url, params("amount", "0"));
        msg = next();
        assertEquals(113, msg.what);
        // A zero amount gives 113 with the server's own message.
        assertEquals("金额错误", msg.obj);

        new YouXinCreateOrderRequest(handler).post("", params("amount", "6"));
        // An empty URL answers 50.
        assertEquals(50, next().what);
    }

    @Test
    public void createOrderAnswersWhenTheReplyHoldsNoOrder() throws Exception {
        String url = MCHConstant.getInstance().getYouxinCreateOrderUrl();
        // The two non-JSON replies map to different 113 messages, one for a server error and one
        // for a parse error.
        server.rawReplies.put("create_order", "Unable to open file!");
        new YouXinCreateOrderRequest(handler).post(url, params("amount", "6"));
        Message msg = next();
        assertEquals(113, msg.what);
        assertEquals("服务器异常", msg.obj);

        server.rawReplies.put("create_order", "error");
        new YouXinCreateOrderRequest(handler).post(url, params("amount", "6"));
        msg = next();
        assertEquals(113, msg.what);
        assertEquals("解析数据异常", msg.obj);
    }

    @Test
    public void jbyPayAnswersTheServersMessage() throws Exception {
        new JBYPayRequest(handler).post(server.url("jby_pay"), params("amount", "6"), "", "", "", activity);
        Message msg = next();
        assertEquals(23, msg.what);
        // The server's status message comes back with code 23.
        assertEquals("未支付", msg.obj);
    }

    @Test
    public void changeBoundPhone() throws Exception {
        quickGame();
        // Sets a session cookie as the verify-code step would leave it; the bind request must send
        // it along.
        VerifyCodeCookisStore.cookieStore = new BasicCookieStore();
        VerifyCodeCookisStore.cookieStore.addCookie(new BasicClientCookie("PHPSESSID", "abc"));
        String userId = PersonalCenterModel.getInstance().getUserId();
        new UserChangeBindPhoneRequest(handler).post(server.url("bind_phone"), params("user_id", userId, "phone", "13600000000"));
        assertEquals(114, next().what);
        assertEquals("the verify code's cookie goes along", "PHPSESSID=abc", server.lastCookies.get("bind_phone"));
        // Reset so that the global store does not carry over into later tests.
        VerifyCodeCookisStore.cookieStore = null;

        // An unknown user id gives 115 with the server's message.
        new UserChangeBindPhoneRequest(handler).post(server.url("bind_phone"), params("user_id", "nobody", "phone", "13600000000"));
        Message msg = next();
        assertEquals(115, msg.what);
        assertEquals("用户不存在或手机号为空", msg.obj);

        new UserChangeBindPhoneRequest(handler).post(null, params());
        // A null URL answers 52, unlike the 50 that an empty URL gives for other requests.
        assertEquals(52, next().what);
    }

    @Test
    public void sdkUpdateCheck() throws Exception {
        String url = MCHConstant.getInstance().getCheckYouXinUpdateUrl();
        new CheckYouXinUpdateRequest(handler).post(url, params("version", PlatformServer.NEWEST_SDK_VERSION));
        Message msg = next();
        assertEquals(1, msg.what);
        // A client already on the newest version gets code 1 with the text 0.
        assertEquals("0", msg.obj);

        new CheckYouXinUpdateRequest(handler).post(url, params("version", "1.0"));
        msg = next();
        assertEquals(1, msg.what);
        JSONObject update = new JSONObject((String) msg.obj);
        // An older version gets a JSON object with code 1 and an apk download URL.
        assertEquals("1", update.getString("code"));
        assertTrue(update.getString("url").endsWith(".apk"));

        new CheckYouXinUpdateRequest(handler).post("", params());
        assertEquals(50, next().what);

        server.rawReplies.put("check_update", "Unable to open file!");
        new CheckYouXinUpdateRequest(handler).post(url, params("version", "1.0"));
        // An unreadable reply answers 0.
        assertEquals(0, next().what);

        server.stop();
        new CheckYouXinUpdateRequest(handler).post(url, params("version", "1.0"));
        msg = next();
        // A stopped server also answers 0, with the network error message.
        assertEquals(0, msg.what);
        assertEquals("网络异常", msg.obj);
    }
}
