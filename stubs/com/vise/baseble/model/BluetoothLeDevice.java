// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;

import com.vise.baseble.model.adrecord.AdRecord;
import com.vise.baseble.model.adrecord.AdRecordStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One scanned device with its advertising data.
 */
public class BluetoothLeDevice {

    private final BluetoothDevice device;
    private final AdRecordStore recordStore;

    public BluetoothLeDevice(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.recordStore = new AdRecordStore(parse(scanRecord));
    }

    /**
     * Each record is a length byte, a type byte and length - 1 data bytes; a length of 0 ends the
     * data.
     */
    private static List<AdRecord> parse(byte[] scanRecord) {
        List<AdRecord> records = new ArrayList<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length);
            records.add(new AdRecord(type, data));
            index += length + 1;
        }
        return records;
    }

    /**
     * The device's name, null when it has none.
     */
    public String f() {
        return device.getName();
    }

    /**
     * The device's address.
     */
    public String b() {
        return device.getAddress();
    }

    /**
     * The advertising records.
     */
    public AdRecordStore a() {
        return recordStore;
    }
}
