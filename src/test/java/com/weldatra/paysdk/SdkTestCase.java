package com.weldatra.paysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.thirdlogin.FastGameProcess;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import platformserver.PlatformServer;

/** Starts the platform server stand-in at the settings' address and the SDK as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected PlatformServer server;
    protected Activity activity;
    /** Messages that the SDK's requests send to {@link #handler}. */
    protected final List<Message> replies = new CopyOnWriteArrayList<>();
    protected Handler handler;

    @Before
    public void startSdk() throws Exception {
        activity = Robolectric.buildActivity(TransparencyActivity.class).setup().get();
        String settings = new Scanner(activity.getAssets().open("mch_config.json"), "UTF-8").useDelimiter("\\A").next();
        server = new PlatformServer(new JSONObject(settings).getString("ip_address"));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        PersonalCenterModel.getInstance().channelAndGame = null;
        initAndAwait();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The SDK start, until the three start-up queries hold the server's answers. The start-up
     * singletons begin anew, as in a new process, so that answers left from an earlier start can
     * neither meet the condition nor overwrite the new ones.
     */
    protected void initAndAwait() {
        ReflectionHelpers.setStaticField(MakInitializer.class, "instance", null);
        ReflectionHelpers.setStaticField(LogoInitializer.class, "instance", null);
        ReflectionHelpers.setStaticField(CheckDeviceInitializer.class, "instance", null);
        MCApiFactory.getMCApi().init(activity);
        await(() -> MakInitializer.getInstance().getCustomerService().equals(server.customerService.optString("customerService"))
                && LogoInitializer.getInstance().getLogoAddress().equals(server.logo.optString("data"))
                && CheckDeviceInitializer.getInstance().getcheckDeviceSwitch().equals(server.gameSwitch.optString("verification_status")));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /** The first message that the handler got. */
    protected Message reply() {
        await(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** A request body as the SDK's own requests build it. */
    protected static RequestParams params(String... keysAndValues) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(map)));
        return params;
    }

    /** Quick game as a guest, until the SDK holds the login. */
    protected void quickGame() {
        FastGameProcess process = new FastGameProcess();
        process.thirdLoginType = FastGameProcess.THIRDLOGIN_YK;
        process.post(handler);
        await(() -> PersonalCenterModel.getInstance().channelAndGame != null);
    }
}
