package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 to 4: the SDK start and the three start-up queries that it starts. */
public class StartTest extends SdkTestCase {

    @Test
    public void initKeepsContextAndSendsSettingsToTheStartUpQueries() {
        assertSame(activity, MCApiFactory.getMCApi().getContext());
        // Each of the three start-up queries must carry game id 1 and promote id 0 in its decoded
        // body.
        for (String path : new String[]{"customer_service", "logo", "game_switch"}) {
            JSONObject request = server.lastRequests.get(path);
            assertEquals("1", request.optString("game_id"));
            assertEquals("0", request.optString("promote_id"));
        }
    }

    @Test
    public void customerServiceAndNewGameVersionDialog() throws Exception {
        assertEquals(server.customerService.getString("customerService"), MakInitializer.getInstance().getCustomerService());
        // The server's default game_q_version is 1.0, which this test treats as the running
        // version, so no update dialog may show.
        assertNull("same version: no dialog", ShadowAlertDialog.getLatestAlertDialog());
        server.customerService.remove("game_q_version");
        // Changing customerService too means initAndAwait returns only once this new answer is
        // held, not on the old value.
        server.customerService.put("customerService", "QQ 2");
        initAndAwait();
        assertNull("no version in the reply: no dialog", ShadowAlertDialog.getLatestAlertDialog());

        server.customerService.put("game_q_version", "1.1");
        // Plain init without resetting the singletons; the wait below is on the dialog rather than
        // on the start-up answers.
        MCApiFactory.getMCApi().init(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新的版本", shadowOf(dialog).getTitle());
    }

    @Test
    public void logoAgreementsAndSwitches() {
        LogoInitializer logo = LogoInitializer.getInstance();
        // The server's defaults give 1 for status, login_status and register_status.
        assertEquals("1", logo.getStatus());
        assertEquals(server.logo.optString("icon"), logo.getIconAddress());
        assertEquals(server.logo.optString("pact_url"), logo.getUserAgreementAddress());
        assertEquals(server.logo.optString("privacy_url"), logo.getYinsiAgreementAddress());
        assertEquals("1", logo.getLogin_status());
        assertEquals("1", logo.getRegister_status());
    }

    @Test
    public void deviceCheckSwitch() throws Exception {
        assertEquals("0", CheckDeviceInitializer.getInstance().getcheckDeviceSwitch());
        // Moving the switch off its default 0 makes initAndAwait return only once the new
        // game_switch answer is held.
        server.gameSwitch.put("verification_status", "1");
        initAndAwait();
        assertEquals("1", CheckDeviceInitializer.getInstance().getcheckDeviceSwitch());
        // This status comes from the game_switch answer's own status field, 1 by default.
        assertEquals("1", CheckDeviceInitializer.getInstance().getStatus());
    }
}
