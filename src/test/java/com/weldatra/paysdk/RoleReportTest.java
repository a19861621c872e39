package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SubmitRoleLogin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 7 to 9: the role reports, each with its callback. */
public class RoleReportTest extends SdkTestCase {
    /**
     * Each report's callback appends its status string here, and result() takes them oldest first.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private String result() {
        await(() -> !results.isEmpty());
        // Removing the taken entry makes the next result() wait for the next report instead of
        // reading this one again.
        return results.remove(0);
    }

    private JSONObject sent() {
        // Only the last body on the role path is kept, so read it after the matching result() and
        // before the next report is sent.
        return server.lastRequests.get("role");
    }

    @Test
    public void roleLevelReport() {
        quickGame();
        new ChangePlayerLevel("2", "r1", "30", results::add).change();
        assertEquals("1", result());
        assertEquals("2", sent().optString("type"));
        assertEquals("30", sent().optString("role_level"));
        assertEquals(PersonalCenterModel.getInstance().getUserId(), sent().optString("user_id"));

        // The longer constructor with changeWithServerId adds the server fields, checked here
        // through server_id.
        new ChangePlayerLevel("2", "r1", "hero", "31", "s1", "Server 1", results::add).changeWithServerId();
        assertEquals("1", result());
        assertEquals("s1", sent().optString("server_id"));
    }

    @Test
    public void roleNameReport() {
        quickGame();
        new ChangeRoleName("1", "r1", "hero", results::add).change();
        assertEquals("1", result());
        assertEquals("1", sent().optString("type"));
        assertEquals("hero", sent().optString("role_name"));

        // Same report through the server-id variant, checked through the server name it adds.
        new ChangeRoleName("1", "r1", "knight", "s2", "Server 2", results::add).changeWithServerId();
        assertEquals("1", result());
        assertEquals("Server 2", sent().optString("server_name"));
    }

    @Test
    public void roleLoginReportAndItsFailure() {
        quickGame();
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        String userId = PersonalCenterModel.getInstance().getUserId();
        new SubmitRoleLogin("3", userId, info.getGameId(), "s1", "Server 1", "r1", "hero", "30",
                info.getChannelId(), "1.0", results::add).submit();
        assertEquals("1", result());
        assertEquals("3", sent().optString("type"));

        new SubmitRoleLogin("3", userId, info.getGameId(), "s1", "Server 1", "", "hero", "30",
                info.getChannelId(), "1.0", results::add).submit();
        assertEquals("no role id", "0", result());
    }

    @Test
    public void reportsWithNobodyLoggedInPostNothing() throws Exception {
        new ChangePlayerLevel("2", "r1", "30", results::add).change();
        new ChangeRoleName("1", "r1", "hero", results::add).changeWithServerId();
        // Plain literal ids, since no quick game ran in this test and startSdk cleared the held
        // login.
        new SubmitRoleLogin("3", "1", "1", "s1", "Server 1", "r1", "hero", "30", "0", "1.0", results::add).submit();
        // The sleep leaves time for any request already sent to finish; await(() -> true) then
        // runs the main looper once, so a late callback would still land in results before the
        // asserts.
        Thread.sleep(300);
        await(() -> true);
        assertTrue(results.isEmpty());
        assertFalse(server.lastRequests.containsKey("role"));
    }
}
