// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.utils;

import com.vise.baseble.model.adrecord.AdRecord;

import java.nio.charset.StandardCharsets;

public class AdRecordUtil {

    /**
     * The record's data as text.
     */
    public static String a(AdRecord record) {
        return new String(record.getData(), StandardCharsets.UTF_8);
    }
}
