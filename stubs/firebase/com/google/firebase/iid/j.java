// Stands in for Firebase (instance id): the store, a preferences file holding the instance id, the token records and
// the topic operation queue.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class j {

    /** The lock for read-and-rewrite changes of the store. */
    public static final Object a = new Object();

    public final Prefs b;

    j(Context context) {
        b = new Prefs(context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE));
    }

    /** The instance id, made and stored on first use. */
    final String id() {
        synchronized (a) {
            String id = b.a.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                b.a.edit().putString("id", id).apply();
            }
            return id;
        }
    }

    final r getToken(String id) {
        String token = b.a.getString(id + "|token", null);
        return token == null ? null : new r(token, b.a.getString(id + "|version", null));
    }

    final void putToken(String id, r record) {
        b.a.edit().putString(id + "|token", record.a).putString(id + "|version", record.version).apply();
    }

    public static final class Prefs {

        public final SharedPreferences a;

        Prefs(SharedPreferences a) {
            this.a = a;
        }
    }
}
