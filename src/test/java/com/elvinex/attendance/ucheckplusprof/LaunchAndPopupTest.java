package com.elvinex.attendance.ucheckplusprof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.elvinex.attendance.ucheckplusprof.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.ProfSettingActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.PushAlertDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndPopupTest {
    private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE };

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void launchWithPermissionsOpensLoginWithAutoLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ProfSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AUTO_LOGIN", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void launchWithDeniedPermissionsCloses() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.runtime_permission_introduce_ll).getVisibility());

        intro.findViewById(R.id.runtime_permission_introduce_btn).performClick();
        assertEquals(PERMISSIONS.length, shadowOf(intro).getLastRequestedPermission().requestedPermissions.length);
        intro.onRequestPermissionsResult(181818, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });

        assertEquals("The app cannot run without the requested permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void popupLinkOpensInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertDialogActivity.class)
                .putExtra("TITLE", "Class moved").putExtra("MESSAGE", "Room 301 today")
                .putExtra("URLS", new String[] { "https://campus.example/notice/1", "https://campus.example/notice/2" });
        PushAlertDialogActivity popup = Robolectric.buildActivity(PushAlertDialogActivity.class, intent).setup().get();

        ListView links = popup.findViewById(R.id.popup_listview);
        links.performItemClick(null, 1, 1);
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://campus.example/notice/2", opened.getDataString());
        assertTrue(popup.isFinishing());
    }
}
