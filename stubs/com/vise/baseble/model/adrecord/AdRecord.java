// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.model.adrecord;

/**
 * One advertising record: its type and data bytes.
 */
public class AdRecord {

    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The record's type, e.g. 0xFF for manufacturer data.
     */
    public int c() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
