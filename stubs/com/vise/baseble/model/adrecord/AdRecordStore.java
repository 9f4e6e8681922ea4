// Stand-in for the com.vise.baseble BLE library, which no registry here serves: own code, written
// from this app's calls.
package com.vise.baseble.model.adrecord;

import java.util.Collection;
import java.util.Collections;

/**
 * The advertising records of one scan report, in the order they came.
 */
public class AdRecordStore {

    private final Collection<AdRecord> records;

    public AdRecordStore(Collection<AdRecord> records) {
        this.records = Collections.unmodifiableCollection(records);
    }

    public Collection<AdRecord> a() {
        return records;
    }
}
