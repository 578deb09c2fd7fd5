package com.elvinex.attendance.ucheckplusprof;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.elvinex.attendance.ucheckplusprof.Activity.ProfSettingActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.RegistUnivActivity;
import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.UnivServer;

/** Drives the app's screens against the university-server stand-in. */
final class TestSupport {
    static UnivServer startServer(boolean tls) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        UnivServer server = UnivServer.start(0, tls);
        RuntimeEnvironment.getApplication().getSharedPreferences("univ_server", Context.MODE_PRIVATE).edit()
                .putString("univ_list_url", server.url() + "/sacApp2/getUnivList.do").commit();
        return server;
    }

    /** Runs the main looper until done holds, as network answers arrive. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Lets an answer that changes nothing on screen arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Picks the university with that code in the add-university screen. */
    static void addUniversity(String code) throws InterruptedException {
        RegistUnivActivity activity = Robolectric.buildActivity(RegistUnivActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0);
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (((UnivItemRegistUnivListItem) list.getItemAtPosition(i)).customer_code.equals(code)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** Fills in the login screen and presses login; waits for the answer's dialog or toast. */
    static ProfSettingActivity logIn(String code, String id, String password, int type) throws InterruptedException {
        ProfSettingActivity activity = Robolectric.buildActivity(ProfSettingActivity.class).setup().get();
        Spinner univs = activity.findViewById(R.id.univ_select_spinner);
        for (int i = 0; i < univs.getCount(); i++) {
            if (((UnivItemRegistUnivListItem) univs.getItemAtPosition(i)).customer_code.equals(code)) {
                univs.setSelection(i);
            }
        }
        ((Spinner) activity.findViewById(R.id.login_type_select_spinner)).setSelection(type);
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.id_input_et)).setText(id);
        ((EditText) activity.findViewById(R.id.password_input_et)).setText(password);
        ShadowToast.reset();
        ((Button) activity.findViewById(R.id.login_btn)).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || latestDialog() != null);
        return activity;
    }

    static void clickOk() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog on screen, other than the loading one. */
    static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }
}
