/*
 * Advertises the user's number as Bluetooth LE service data while the fragment is started. onStart
 * checks, in order, the university's disable flag, the adapter and an LE advertiser, then starts
 * non-connectable low-latency advertising. onStop stops it. mAdvertiser is the state the two
 * share: it is set only while advertising is taken to be running and cleared on failure, so onStop
 * stops only what was started. Each outcome is written to one status text view.
 */
package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.R;

import java.nio.charset.Charset;

/**
 * Virtual beacon: while the screen is shown the phone advertises the user's number over Bluetooth
 * LE so that students' phones in the room can find it.
 */
@SuppressWarnings("MissingPermission")
public class BLEAdvertiseModeFragment extends BaseFragment {
    private TextView mStatusTv;
    private BluetoothLeAdvertiser mAdvertiser;

    /**
     * Kept in a field because stopAdvertising needs the same callback instance that started the
     * advertising.
     */
    private final AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            mStatusTv.setText(getString(R.string.beacon_advertising));
        }

        @Override
        public void onStartFailure(int errorCode) {
            // Cleared so that onStop does not try to stop advertising that never started.
            mAdvertiser = null;
            showFailure("error " + errorCode);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ble_advertise_mode_fragment, null);
        mStatusTv = root.findViewById(R.id.ble_status_tv);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the value Y, in any case, turns the mode off. Null or any other value lets
        // advertising go ahead.
        if ("Y".equalsIgnoreCase(CurrentUserData.getInstance().getDisableVirtualBeaconModeYN())) {
            mStatusTv.setText(getString(R.string.beacon_disabled));
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            showFailure("Bluetooth off");
            return;
        }
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            showFailure("no advertiser");
            return;
        }

        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();
        // The same UUID serves both as the advertised service and as the key of the service data.
        ParcelUuid serviceUuid = ParcelUuid.fromString(getString(R.string.beacon_service_uuid));
        String userNo = CurrentUserData.getInstance().getUserNo();
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceUuid(serviceUuid)
                .addServiceData(serviceUuid, (userNo == null ? "" : userNo).getBytes(Charset.forName("UTF-8")))
                .build();

        try {
            // Set before starting, so onStartFailure, which clears it, always runs after it was
            // set.
            mAdvertiser = advertiser;
            advertiser.startAdvertising(settings, data, mAdvertiseCallback);
        } catch (SecurityException e) {
            mAdvertiser = null;
            showFailure(e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mAdvertiser != null) {
            mAdvertiser.stopAdvertising(mAdvertiseCallback);
            mAdvertiser = null;
            // The stopped text appears only if advertising had started, so an earlier failure
            // message stays visible.
            mStatusTv.setText(getString(R.string.beacon_stopped));
        }
    }

    private void showFailure(String reason) {
        // beacon_failed is a format string that takes the reason as its argument.
        mStatusTv.setText(getString(R.string.beacon_failed, reason));
    }
}
