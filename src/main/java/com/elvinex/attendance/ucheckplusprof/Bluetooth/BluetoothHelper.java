/*
 * Lazily created, synchronized singleton around the default Bluetooth adapter.
 */
package com.elvinex.attendance.ucheckplusprof.Bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's Bluetooth adapter; a device without one reports Bluetooth off, can't enable it and
 * has no address.
 */
@SuppressWarnings("MissingPermission")
public class BluetoothHelper {
    private static BluetoothHelper sInstance;

    public static synchronized BluetoothHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothHelper();
        }
        return sInstance;
    }

    /**
     * The adapter is looked up on every call instead of being cached. Each method then checks for
     * null, which covers devices that have no Bluetooth.
     */
    private BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean bluetoothIsEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean enableBluetoothAdapter() {
        BluetoothAdapter adapter = getAdapter();
        // enable only asks the system to turn Bluetooth on. True means the request was accepted,
        // not that the adapter is already on.
        return adapter != null && adapter.enable();
    }

    public String getBluetoothMacAddress() {
        BluetoothAdapter adapter = getAdapter();
        return adapter == null ? null : adapter.getAddress();
    }
}
