/*
 * Fetches logo, icon and agreement addresses plus login and register switches from the logo
 * download URL, and keeps them in one shared instance. initLogo builds a request body from the
 * game id, channel id and device details and passes it to post, which sends it asynchronously with
 * the xUtils HttpUtils client. The success callback Base64-decodes the reply as UTF-8, parses the
 * JSON and overwrites the cached fields. The getters then hand the values out: the address getters
 * turn a never-set null into an empty string, and getStatus turns anything not ending in "1" into
 * "0".
 */
package com.weldatra.paysdk.makchiu;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片、协议地址及登录注册开关控制类
 */
public class LogoInitializer {
    private static final String LOG_TAG = LogoInitializer.class
            .getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Single shared instance. getInstance creates it on first use along with the HttpUtils client
     * that every request from this class reuses.
     */
    private static LogoInitializer instance = null;
    private HttpUtils http;
    private Context context;
    /**
     * @Fields status : 状态值，以"1"结尾时原样返回，否则视为"0"
     */
    private String status;
    private String return_code;
    private String return_msg;


    /**
     * Unlike the address getters, this returns the raw field. It is null until a reply has been
     * parsed, and "" if a parsed reply lacked login_status.
     */
    public String getLogin_status() {
        return login_status;
    }

    private String login_status;

    /**
     * Behaves like getLogin_status: null before any parsed reply, and "" when register_status is
     * absent from one.
     */
    public String getRegister_status() {
        return register_status;
    }

    private String register_status;
    /**
     *@Fields logoAddress : 图片地址
     */
    private String logoAddress;

    /**
     * Returns status only when it ends in "1". For example, "1" passes, while "10", "" and null
     * all yield "0".
     */
    public String getStatus() {
        if (status != null && status.endsWith("1")) {
            return status;
        }
        return "0";
    }

    /**
     * Returns "" instead of null before the first parsed reply. After a reply it holds that
     * reply's data value.
     */
    public String getLogoAddress() {
        if (logoAddress != null) {
            return logoAddress;
        }
        return "";
    }

    public String getUserAgreementAddress() {
        if (userAgreementAddress != null) {
            return userAgreementAddress;
        }
        return "";
    }

    public String getYinsiAgreementAddress() {
        if (yinsiAgreementAddress != null) {
            return yinsiAgreementAddress;
        }
        return "";
    }

    /**
     * These three fields are filled by the success callback from pact_url, privacy_url and icon.
     */
    private String userAgreementAddress;  // 用户协议地址
    private String yinsiAgreementAddress;  // 隐私协议地址
    private String iconAddress;  // 图标地址

    public String getIconAddress() {
        if (iconAddress != null) {
            return iconAddress;
        }
        return "";
    }

    private LogoInitializer() {

    }

    public static LogoInitializer getInstance() {
        if (instance == null) {
            instance = new LogoInitializer();
            instance.http = new HttpUtils();
        }
        return instance;
    }

    /**
     * @Title: initLogo
     * @Description: 初始化图片开关接口
     */
    public void initLogo(Context context) {
        // Kept on the shared instance, so each call replaces the context stored by the previous
        // one.
        this.context = context;
        String param = getParamStr();
        Log.d("youxin", "initJBY param==" + param);
        RequestParams params = new RequestParams();
        try {
            // If building the entity throws, params becomes null and post is still called with it.
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
        }
        // The request runs asynchronously, so the cached fields still hold their old values when
        // initLogo returns.
        post(params);
    }

    /**
     * 参数配置：游戏、渠道及设备信息
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        // device and imei both receive the same getDeviceNo result, read with the MCApi object's
        // own context.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "logo map params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }

    /**
     * @param params
     * @Title: post
     * @Description: 开始请求
     */
    private void post(RequestParams params) {
        // The body format matches the device-check request, but here it is posted to the logo
        // download URL.
        http.send(HttpRequest.HttpMethod.POST, MCHConstant
                        .getInstance().getDownloadLogoUrl(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (DEBUG) {
                            MCLog.d(LOG_TAG, "Mak post success : "
                                    + responseInfo.result);
                            Log.i("youxin", "Mak post success : "
                                    + responseInfo.result);
                        }
                        // A reply exactly equal to this text is dropped, and every field keeps the
                        // value from the previous reply.
                        if (responseInfo.result.equals("Unable to open file!")) {
                            return;
                        }
                        Log.i("youxin", "MCHConstant.getInstance().getDownloadLogoUrl()===" + MCHConstant.getInstance().getDownloadLogoUrl());
                        try {
                            // The reply is Base64 text that is decoded and read as UTF-8. Invalid
                            // JSON ends in the JSONException branch before any field is touched.
                            String result = new String(Base64.decode(responseInfo.result), "utf-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply's data key becomes the logo address. As with every
                            // optString call below, a missing key stores "" rather than null.
                            logoAddress = jsonObject.optString("data");
                            status = jsonObject.optString("status");
                            return_code = jsonObject.optString("return_code");
                            return_msg = jsonObject.optString("return_msg");



                            // Once the JSON object has been built, optString does not throw. A
                            // parsed reply therefore updates all nine fields together, never just
                            // some of them.
                            iconAddress = jsonObject.optString("icon");
                            userAgreementAddress = jsonObject.optString("pact_url");
                            yinsiAgreementAddress = jsonObject.optString("privacy_url");
                            login_status = jsonObject.optString("login_status");
                            register_status = jsonObject.optString("register_status");
                            Log.i("youxin", "result===" + result);
                            Log.i("youxin", "logoAddress===" + logoAddress);
                            Log.i("youxin", "iconAddress===" + iconAddress);
                            Log.i("youxin", "userAgreementAddress===" + userAgreementAddress);
                            Log.i("youxin", "yinsiAgreementAddress===" + yinsiAgreementAddress);
                            Log.i("youxin", "login_status===" + login_status);
                            Log.i("youxin", "register_status===" + register_status);

                            MCLog.e(LOG_TAG, "onSuccess: result = " + result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure leaves every cached field unchanged, so the getters keep serving
                        // the last successful reply or their fallbacks.
                        MCLog.d(LOG_TAG, "抓取失败");
                    }
                });
    }
}
