// Stands in for Firebase (messaging): a received push and its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** The message's data are the string extras of the intent that delivered it. */
    RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every extra is kept in this stub, unlike Firebase, which drops its own reserved
                // keys such as from.
                data.put(key, extras.getString(key));
            }
        }
    }

    public final Map<String, String> getData() {
        return data;
    }
}
