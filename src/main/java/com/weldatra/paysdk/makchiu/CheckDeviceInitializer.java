/*
 * Fetches a device-verification switch from the game-switch URL and caches the server's answer in
 * one shared instance. initcheckdevice builds a request body from the game id, channel id and
 * device details, wraps it as the POST entity and hands it to post, which sends it asynchronously
 * through the xUtils HttpUtils client. On success the reply is Base64-decoded as UTF-8 and parsed
 * as JSON, and its fields are stored. Callers read them later through getStatus and
 * getcheckDeviceSwitch, which return fallback values until a reply has been parsed.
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
 * 设备校验开关控制类
 */
public class CheckDeviceInitializer {
    private static final String LOG_TAG = CheckDeviceInitializer.class
            .getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Single shared instance. getInstance creates it on first use together with its HttpUtils
     * client, so every request from this class goes through that one client.
     */
    private static CheckDeviceInitializer instance = null;
    private HttpUtils http;
    private Context context;
    /**
     * @Fields status : 状态值，以"1"结尾时原样返回，否则视为"0"
     */
    private String status;
    private String return_code;
    private String return_msg;


    /**
     * Holds the verification_status value from the last parsed reply and is null until then.
     */
    private String checkDeviceSwitch;  // 设备校验开关


    /**
     * A value passes through unchanged only if it ends in "1": "1" and "11" come back as they are,
     * while "0", "10", an empty string or a field no reply has set all become "0".
     */
    public String getStatus() {
        if (status != null && status.endsWith("1")) {
            return status;
        }
        return "0";
    }

    /**
     * Before any reply has been parsed the field is null and "" is returned. After a reply, a
     * missing verification_status key also gives "", because optString returns "" for absent keys.
     */
    public String getcheckDeviceSwitch() {
        if (checkDeviceSwitch != null) {
            return checkDeviceSwitch;
        }
        return "";
    }

    private CheckDeviceInitializer() {

    }

    public static CheckDeviceInitializer getInstance() {
        if (instance == null) {
            instance = new CheckDeviceInitializer();
            instance.http = new HttpUtils();
        }
        return instance;
    }

    /**
     * @Title: initcheckdevice
     * @Description: 初始化设备校验开关接口
     */
    public void initcheckdevice(Context context) {
        // The context is stored on the shared instance, so each call replaces the one kept by an
        // earlier call.
        this.context = context;
        String param = getParamStr();
        Log.d("youxin", "initJBY param==" + param);
        RequestParams params = new RequestParams();
        try {
            // If building the entity throws, params is set to null and post is still called with
            // that null.
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
        }
        // post returns at once and the reply arrives later in the callback, so the stored fields
        // are not yet updated when initcheckdevice returns.
        post(params);
        Log.d("youxin", "initcheckdevice url==" + MCHConstant.getInstance().getGameSwitchUrl() + " " + param);
    }

    /**
     * 参数配置：游戏、渠道及设备信息
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        // device and imei both carry the same getDeviceNo value. It is read using the MCApi
        // object's own context, not the context passed to initcheckdevice.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "checkdevice map params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }

    /**
     * @param params
     * @Title: post
     * @Description: 开始请求
     */
    private void post(RequestParams params) {
        // Posted asynchronously to the game-switch URL, and the outcome arrives in onSuccess or
        // onFailure.
        http.send(HttpRequest.HttpMethod.POST, MCHConstant
                        .getInstance().getGameSwitchUrl(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (DEBUG) {
                            MCLog.d(LOG_TAG, "Mak post success : "
                                    + responseInfo.result);
                            Log.i("youxin", "Mak post success : "
                                    + responseInfo.result);
                        }
                        // A reply exactly equal to this text is ignored, and the values stored
                        // earlier stay as they were.
                        if (responseInfo.result.equals("Unable to open file!")) {
                            return;
                        }
                        Log.i("youxin", "MCHConstant.getInstance().getDownloadcheckdeviceUrl()===" + MCHConstant.getInstance().getGameSwitchUrl());
                        try {
                            // The body is Base64 text that is decoded to bytes and read as UTF-8.
                            // If the decoded text is not valid JSON, the JSONException branch runs
                            // before any field is assigned.
                            String result = new String(Base64.decode(responseInfo.result), "utf-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // optString stores "" for any absent key, so a parsed reply replaces
                            // all four fields even when the server omits some of them.
                            checkDeviceSwitch = jsonObject.optString("verification_status");
                            status = jsonObject.optString("status");
                            return_code = jsonObject.optString("return_code");
                            return_msg = jsonObject.optString("return_msg");

                            Log.i("youxin", "result===" + result);
                            Log.i("youxin", "checkdeviceAddress===" + checkDeviceSwitch);

                            MCLog.e(LOG_TAG, "onSuccess: result = " + result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request changes no stored field. The getters keep returning
                        // what the last successful reply set, or their fallbacks.
                        MCLog.d(LOG_TAG, "抓取失败");
                    }
                });
    }
}
