/*
 * Robolectric tests of quick-game login and code login against a local platform server. Quick game
 * must register a guest account, log in with it, keep it in preferences, reuse the kept account on
 * a second run, and answer 259 when the server is down. Code login must answer 1 with a UserLogin
 * and write a device record and a database row. It must answer 2 on a wrong code, and 103 for an
 * account new to the device once device checking is switched on.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.request.CodeLoginRequest;
import com.weldatra.paysdk.http.thirdlogin.FastGameProcess;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.YouXinUtils;

import org.junit.Test;

/** Jobs 5 and 6: quick game and code login. */
public class LoginTest extends SdkTestCase {

    @Test
    public void quickGameRegistersTheGuestAccountLogsInAndKeepsIt() {
        quickGame();
        // The guest account is the one the SDK sent with its register request.
        String guest = server.lastRequests.get("register").optString("account");
        // channelAndGame is set only by a successful login, so this also proves the login ran.
        assertEquals(guest, PersonalCenterModel.getInstance().channelAndGame.getAccount());
        assertEquals(server.lastRequests.get("login").optString("password"), PreSharedManager.getString("password", activity));
        assertEquals(guest, PreSharedManager.getString("account", activity));
        assertFalse(PersonalCenterModel.getInstance().getUserId().isEmpty());
    }

    @Test
    public void quickGameWithAKeptAccountLogsInWithIt() {
        quickGame();
        String kept = PersonalCenterModel.getInstance().channelAndGame.getAccount();
        // Clearing the link and the recorded register request lets the second run show whether it
        // logs in again and whether it registers again.
        PersonalCenterModel.getInstance().channelAndGame = null;
        server.lastRequests.remove("register");

        quickGame();
        assertEquals(kept, PersonalCenterModel.getInstance().channelAndGame.getAccount());
        assertFalse("no second register", server.lastRequests.containsKey("register"));
    }

    @Test
    public void quickGameWithoutServerAnswers259() {
        server.stop();
        FastGameProcess process = new FastGameProcess();
        process.thirdLoginType = FastGameProcess.THIRDLOGIN_YK;
        process.post(handler);
        assertEquals(259, reply().what);
    }

    @Test
    public void codeLoginKeepsTheUserInTheDatabaseAndOnTheDevice() throws Exception {
        new CodeLoginRequest(handler, "13800000000", "").post(server.url("code_login"), params("phone", "13800000000", "code", "1234"));
        Message msg = reply();
        assertEquals(1, msg.what);
        UserLogin login = (UserLogin) msg.obj;
        assertEquals("13800000000", login.getUserName());
        assertFalse(login.getAccountUserId().isEmpty());
        assertFalse(login.getToken().isEmpty());
        assertTrue(YouXinUtils.checkUserLoginOnThisDevice("13800000000"));
        // Opens the SDK's database file read-only, to check the stored password without going
        // through the manager.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(YouXinUserDBManager.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT password FROM " + YouXinUserDBManager.TABLE_USER + " WHERE account = ?", new String[]{"13800000000"});
        assertTrue(cursor.moveToFirst());
        assertEquals(login.getPassword(), cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void codeLoginWithAWrongCodeAnswers2() throws Exception {
        new CodeLoginRequest(handler, "13800000000", "").post(server.url("code_login"), params("phone", "13800000000", "code", ""));
        Message msg = reply();
        assertEquals(2, msg.what);
        assertEquals("验证码错误", msg.obj);
    }

    @Test
    public void codeLoginWithDeviceCheckOnAnswers103ForAnAccountNewToTheDevice() throws Exception {
        new CodeLoginRequest(handler, "13900000000", "").post(server.url("code_login"), params("phone", "13900000000", "code", "1234"));
        assertEquals(1, reply().what);
        // Switches device checking on in the server's reply, then initializes again.
        server.gameSwitch.put("verification_status", "1");
        initAndAwait();

        // Cleared so that reply() returns the answer to the next request rather than an earlier
        // one.
        replies.clear();
        new CodeLoginRequest(handler, "13900000000", "").post(server.url("code_login"), params("phone", "13900000000", "code", "1234"));
        // 13900000000 logged in once before the switch, so its device record lets it through.
        assertEquals("logged in here before", 1, reply().what);
        replies.clear();
        new CodeLoginRequest(handler, "13700000000", "").post(server.url("code_login"), params("phone", "13700000000", "code", "1234"));
        assertEquals("new to this device", 103, reply().what);
        // A refused login must not leave a device record behind.
        assertFalse(YouXinUtils.checkUserLoginOnThisDevice("13700000000"));
    }
}
