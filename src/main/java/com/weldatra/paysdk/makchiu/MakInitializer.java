/*
 * Fetches customer-service text and the latest game version from the app-id URL. It stores the
 * service text in one shared instance and, when the server version differs from the locally
 * configured one, prompts the user to download the new build. initJBY builds a request body from
 * the game, channel and device details and passes it to post, which sends it asynchronously with
 * the xUtils HttpUtils client. The success callback Base64-decodes and parses the JSON reply,
 * updates customerService, then compares game_q_version with ChannelAndGameInfo's version. On a
 * mismatch it shows a dialog whose button opens the download URL and then ends the process.
 */
package com.weldatra.paysdk.makchiu;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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
 * 客服信息及版本更新控制类
 */
public class MakInitializer {
    private static final String LOG_TAG = MakInitializer.class
            .getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Single shared instance, created by getInstance together with the HttpUtils client used for
     * every request.
     */
    private static MakInitializer instance = null;
    private HttpUtils http;
    /**
     * Set from the customerService key of each parsed reply and null before the first one.
     */
    private String customerService;
    private Context context;

    /**
     * Returns "" until a reply has been parsed, and "" also when the reply lacks the key.
     */
    public String getCustomerService() {
        if (customerService != null) {
            return customerService;
        }
        return "";
    }

    private MakInitializer() {

    }

    public static MakInitializer getInstance() {
        if (instance == null) {
            instance = new MakInitializer();
            instance.http = new HttpUtils();
        }
        return instance;
    }

    /**
     * @Title: initJBY
     * @Description: 初始化mak控制接口
     */
    public void initJBY(String json,Context context) {
        // This stored context is later used to build and show the update dialog and to start the
        // download activity. It must therefore be able to host a dialog window, such as an
        // Activity.
        this.context = context;
        String param = getParamStr(json);
        Log.d("youxin", "initJBY param==" + param);
        RequestParams params = new RequestParams();
        try {
            // If building the entity throws, params is set to null and post is still called with
            // it.
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
        }
        // post only queues the request. The reply, the customerService update and any update
        // dialog all come later in the callback.
        post(params);
        Log.d("youxin", "3213123123123"+MCHConstant
                .getInstance().getJybAppIdUrl() + " " + param);
    }

    /**
     * 参数配置：游戏、渠道及设备信息
     */
    private String getParamStr(String jsonStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        // device and imei carry the same getDeviceNo value, read with the MCApi object's own
        // context.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "fun#ptb_pay params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }

    private void post(RequestParams params) {
        // Posted asynchronously to the app-id URL, and the outcome arrives in onSuccess or
        // onFailure.
        http.send(HttpRequest.HttpMethod.POST, MCHConstant
                        .getInstance().getJybAppIdUrl(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (DEBUG) {
                            MCLog.d(LOG_TAG, "Mak post success : "
                                    + responseInfo.result);
                            Log.i("youxin", "Mak post success : "
                                    + responseInfo.result);
                        }
                        // A reply exactly equal to this text is ignored: customerService keeps its
                        // old value and no version check runs.
                        if(responseInfo.result.equals("Unable to open file!")){
                            return;
                        }
                        Log.i("youxin", "MCHConstant.getInstance().getJybAppIdUrl()===" + MCHConstant.getInstance().getJybAppIdUrl());
                        try {
                            // The reply is Base64 text, decoded and read as UTF-8 before JSON
                            // parsing. Invalid JSON lands in the JSONException branch with nothing
                            // updated.
                            final String result = new String(Base64.decode(responseInfo.result), "utf-8");
                            Log.i("youxin","result customerService===" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // Stored before the version check, so it updates even when the check
                            // below returns early.
                            customerService = jsonObject.optString("customerService");
                            Log.i("youxin","customerService===" + customerService);

                            // These are final because the dialog's click listener captures them
                            // and reads downloadAddress after this callback has returned.
                            final String newVersion = jsonObject.optString("game_q_version");
                            final String downloadAddress = jsonObject.optString("game_q_url");
                            MCLog.d("MakLog", "get download Address from json: " + downloadAddress);
                            Log.i("youxin", "result===" + result);

                            // No dialog appears when either the local or the server version is
                            // null or empty. This early return also skips the last log line, but
                            // customerService has already been stored.
                            if (TextUtils.isEmpty(ChannelAndGameInfo.getInstance().getGameQVersion()) || TextUtils.isEmpty(newVersion)) {
                                return;
                            }
                            // This is plain string inequality, not an ordering. Any difference
                            // triggers the prompt: for example, a local "1.0.2" against a server
                            // "1.0.1" still shows it.
                            if (!ChannelAndGameInfo.getInstance().getGameQVersion().equals(newVersion)){
                                MCLog.d("MakInitializer", " current code: " + ChannelAndGameInfo.getInstance().getGameQVersion()+
                                        " new Version: " + newVersion);
                                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("发现新的版本")
                                        .setMessage("请前往下载新版本")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens downloadAddress with whatever app handles
                                                // ACTION_VIEW for that URI.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadAddress));
                                                try {
                                                    context.startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    MCLog.e(LOG_TAG, "fun#onClick open download address failed: " + e);
                                                    // When no activity can open the address, the dialog
                                                    // closes after the click and the process keeps
                                                    // running.
                                                    return;
                                                }
                                                // 打开下载地址后结束当前进程
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                                // Reached only when startActivity returned without
                                                // ActivityNotFoundException. Exit status 1 is passed
                                                // in case killProcess has not already ended the
                                                // process.
                                                System.exit(1);
                                            }
                                        })
                                        .create();
                                // The dialog offers only the confirm button. Confirming sends the
                                // user to the download and then ends the app.
                                dialog.show();
                            }


                            MCLog.e(LOG_TAG, "onSuccess: result = " + result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request changes nothing: customerService keeps its previous
                        // value and no version prompt is shown.
                        MCLog.d(LOG_TAG, "抓取失败");
                    }
                });
    }
}
