// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public interface IScanCallback {

    /**
     * One scan report.
     */
    void a(BluetoothLeDevice device);

    void a(BluetoothLeDeviceStore deviceStore);

    void a();
}
