// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices by address, in the order first seen.
 */
public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    /**
     * Adds a device, or replaces the one with its address.
     */
    public void a(BluetoothLeDevice device) {
        devices.put(device.b(), device);
    }

    public List<BluetoothLeDevice> c() {
        return new ArrayList<>(devices.values());
    }
}
