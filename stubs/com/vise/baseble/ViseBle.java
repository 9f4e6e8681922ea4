// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls, scanning through Android's own BluetoothAdapter.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;

import com.vise.baseble.callback.scan.ScanCallback;

public class ViseBle {

    private static ViseBle instance;

    /**
     * The one instance.
     */
    public static synchronized ViseBle a() {
        if (instance == null) {
            instance = new ViseBle();
        }
        return instance;
    }

    /**
     * Starts an LE scan on the default adapter.
     */
    public void a(ScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().startLeScan(callback);
    }

    /**
     * Stops the scan that callback started.
     */
    public void b(ScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(callback);
    }
}
