// Stands in for Firebase (instance id): the store, a preferences file holding the instance id, the token records and
// the topic operation queue.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class InstanceIdStore {

    /** The lock for read-and-rewrite changes of the store. */
    public static final Object LOCK = new Object();

    public final SharedPreferences preferences;

    InstanceIdStore(Context context) {
        preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    /** The instance id, made and stored on first use. */
    final String id() {
        synchronized (LOCK) {
            String id = preferences.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("id", id).apply();
            }
            return id;
        }
    }

    final StoredToken getToken(String id) {
        String token = preferences.getString(id + "|token", null);
        return token == null ? null : new StoredToken(token, preferences.getString(id + "|version", null));
    }

    final void putToken(String id, StoredToken record) {
        preferences.edit().putString(id + "|token", record.token).putString(id + "|version", record.version).apply();
    }
}
