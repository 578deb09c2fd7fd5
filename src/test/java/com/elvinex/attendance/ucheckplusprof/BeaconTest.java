/*
 * Checks under Robolectric that the beacon screen advertises the user number over Bluetooth LE
 * while it is shown. It also checks that advertising stops when the screen is torn down, and that
 * nothing is advertised when the university's switch is "Y".
 */
package com.elvinex.attendance.ucheckplusprof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.os.ParcelUuid;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof.Activity.BLEAdvertiseModeActivity;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    @Test
    public void advertisesTheUserNumberWhileShownUnlessDisabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        // The in-memory user is cleared and then given only a user number and the switch "N", so
        // values from an earlier test cannot affect the screen.
        CurrentUserData.getInstance().clearAllData();
        CurrentUserData.getInstance().setUserNo("P1001");
        CurrentUserData.getInstance().setDisableVirtualBeaconModeYN("N");

        ActivityController<BLEAdvertiseModeActivity> screen = Robolectric.buildActivity(BLEAdvertiseModeActivity.class).setup();
        // Exactly one advertisement request must be running once the screen is set up.
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        AdvertiseData data = advertiser.getLastAdvertisingData();
        // The service data under this UUID must be the user number as UTF-8 bytes.
        ParcelUuid uuid = ParcelUuid.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
        assertEquals("P1001", new String(data.getServiceData().get(uuid), StandardCharsets.UTF_8));
        assertEquals("Advertising. Students nearby can check in.", ((TextView) screen.get().findViewById(R.id.ble_status_tv)).getText().toString());
        // Pausing, stopping and destroying the screen must end the advertisement.
        screen.pause().stop().destroy();
        assertEquals(0, advertiser.getAdvertisementRequestCount());

        // With the switch set to "Y", a new screen must start no advertisement and show the
        // turned-off text instead.
        CurrentUserData.getInstance().setDisableVirtualBeaconModeYN("Y");
        screen = Robolectric.buildActivity(BLEAdvertiseModeActivity.class).setup();
        assertEquals(0, advertiser.getAdvertisementRequestCount());
        assertEquals("Your university has turned off beacon mode.", ((TextView) screen.get().findViewById(R.id.ble_status_tv)).getText().toString());
    }
}
