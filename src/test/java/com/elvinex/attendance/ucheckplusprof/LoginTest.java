package com.elvinex.attendance.ucheckplusprof;

import static com.elvinex.attendance.ucheckplusprof.TestSupport.addUniversity;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.clickOk;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.latestDialog;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.logIn;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.elvinex.attendance.ucheckplusprof.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.ProfSettingActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.RegistUnivActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.SitinWebViewActivity;
import com.elvinex.attendance.ucheckplusprof.DB.ProfSQLiteHelper;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.Model.UserInformation;

import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.UnivServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private UnivServer server;

    @Before
    public void setUp() throws Exception {
        CurrentUserData.getInstance().clearAllData();
        server = TestSupport.startServer(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void universitiesAreAddedRemovedAndCleared() throws Exception {
        ProfSettingActivity login = Robolectric.buildActivity(ProfSettingActivity.class).setup().get();
        login.findViewById(R.id.add_univ_btn).performClick();
        assertEquals(RegistUnivActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        addUniversity("DEMO");
        addUniversity("NOBEACON");

        login = Robolectric.buildActivity(ProfSettingActivity.class).setup().get();
        Spinner univs = login.findViewById(R.id.univ_select_spinner);
        assertEquals(2, univs.getCount());

        login.findViewById(R.id.remove_univ_btn).performClick();
        clickOk();
        assertEquals("Demo University was removed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, univs.getCount());

        login.findViewById(R.id.remove_cache_btn).performClick();
        clickOk();
        assertEquals(IntroActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(0, Robolectric.buildActivity(ProfSettingActivity.class).setup().get().<Spinner>findViewById(R.id.univ_select_spinner).getCount());
    }

    @Test
    public void professorAndTaLogInAndAreKept() throws Exception {
        addUniversity("DEMO");
        for (String[] user : new String[][] { { "prof1", "secret1", "0", "P1001" }, { "ta1", "secret2", "1", "T2001" } }) {
            ProfSettingActivity login = logIn("DEMO", user[0], user[1], Integer.parseInt(user[2]));
            clickOk();

            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(SitinWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("IS_FROM_USER_LOGIN", false));
            assertEquals(user[3], CurrentUserData.getInstance().getUserNo());
            assertEquals(user[0], UserInformation.getInstance(login).getUserID());
            assertEquals(CurrentUserData.getInstance().getToken(), UserInformation.getInstance(login).getToken());
            assertTrue(CurrentUserData.getInstance().getHomeUrl().startsWith(server.url() + "/DEMO/home"));
            SQLiteDatabase tokens = new ProfSQLiteHelper(login, "user_token_list", null, 1).getReadableDatabase();
            assertEquals(1, DatabaseUtils.queryNumEntries(tokens, "user_token_list", "token = ?", new String[] { CurrentUserData.getInstance().getToken() }));
        }
    }

    @Test
    public void failedLoginsSayWhy() throws Exception {
        logIn("DEMO", "prof1", "secret1", 0);
        assertEquals("Select a university.", ShadowToast.getTextOfLatestToast());

        addUniversity("DEMO");
        logIn("DEMO", "prof1", "wrong", 0);
        assertEquals("The ID or password is wrong.", ShadowToast.getTextOfLatestToast());
        logIn("DEMO", "prof1", "secret1", 1);
        assertEquals("The ID or password is wrong.", ShadowToast.getTextOfLatestToast());
        logIn("DEMO", "", "secret1", 0);
        assertEquals("Enter your ID.", ShadowToast.getTextOfLatestToast());
        logIn("DEMO", "prof1", "", 0);
        assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
        assertNull(CurrentUserData.getInstance().getToken());

        server.stop();
        logIn("DEMO", "prof1", "secret1", 0);
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("A network error occurred."));
    }

    @Test
    public void autoLoginOpensTheWebAppUntilTheCacheIsRemoved() throws Exception {
        addUniversity("DEMO");
        logIn("DEMO", "prof1", "secret1", 0);
        String token = CurrentUserData.getInstance().getToken();
        CurrentUserData.getInstance().clearAllData();

        Intent autoLogin = new Intent(RuntimeEnvironment.getApplication(), ProfSettingActivity.class).putExtra("AUTO_LOGIN", true);
        ProfSettingActivity restarted = Robolectric.buildActivity(ProfSettingActivity.class, autoLogin).setup().get();
        assertEquals(SitinWebViewActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, CurrentUserData.getInstance().getToken());
        assertEquals("02-123-4567", CurrentUserData.getInstance().getCustomerContacts());

        restarted = Robolectric.buildActivity(ProfSettingActivity.class).setup().get();
        restarted.findViewById(R.id.remove_cache_btn).performClick();
        clickOk();
        assertEquals(IntroActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        restarted = Robolectric.buildActivity(ProfSettingActivity.class, autoLogin).setup().get();
        assertNull(shadowOf(restarted).getNextStartedActivity());
        assertNotNull(restarted.findViewById(R.id.login_btn));
    }

    @Test
    public void closedLoginScreenStopsItsRequestQueues() throws Exception {
        addUniversity("DEMO");
        long before = volleyThreads();
        Robolectric.buildActivity(ProfSettingActivity.class).setup().pause().stop().destroy();
        waitFor(() -> volleyThreads() <= before);
        assertTrue(volleyThreads() <= before);
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley")).count();
    }

    @Test
    public void ulsanLogsInOverTlsTrustingItsCertificate() throws Exception {
        server.stop();
        server = TestSupport.startServer(true);
        // The university list comes from a server with a public certificate; ULSAN's own server is this one.
        ProfSQLiteHelper univDB = new ProfSQLiteHelper(RuntimeEnvironment.getApplication(), "user_univ_list", null, 1);
        univDB.insertUnivData(univDB.getWritableDatabase(), new UnivItemRegistUnivListItem(
                new JSONObject().put("customer_code", "ULSAN").put("customer_name", "Harbor University").put("customer_url", server.url() + "/ULSAN")));
        logIn("ULSAN", "prof2", "secret3", 0);
        assertNotNull(latestDialog());
        assertEquals("P3001", CurrentUserData.getInstance().getUserNo());
    }
}
