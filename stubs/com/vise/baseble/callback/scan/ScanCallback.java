// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.vise.baseble.model.BluetoothLeDevice;

/**
 * Wraps each Android scan report in a BluetoothLeDevice and hands it on.
 */
public class ScanCallback implements BluetoothAdapter.LeScanCallback {

    private final IScanCallback scanCallback;

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        scanCallback.a(new BluetoothLeDevice(device, scanRecord));
    }
}
