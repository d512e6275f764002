// Stand-in for a Firebase Realtime Database snapshot (not served here): the value read at a path, null if none.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The stored type comes back as is, e.g. Integer; the real snapshot gives Long.
     */
    public Object getValue() {
        return value;
    }
}
