// Stands in for Firebase (instance id): the app's instance id and its stored token record.
package com.google.firebase.iid;

import android.content.Context;

/**
 * The app's instance id. The init provider hands it the application Context, which opens the store.
 */
public final class FirebaseInstanceId {

    /** The store. */
    public static j a;

    static Context context;

    private static FirebaseInstanceId instance;

    /** The instance id. */
    public final Id b;

    private FirebaseInstanceId(String id) {
        b = new Id(id);
    }

    public static void init(Context context) {
        FirebaseInstanceId.context = context.getApplicationContext();
        a = new j(FirebaseInstanceId.context);
        instance = new FirebaseInstanceId(a.id());
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The stored token record, or null when no token was made yet. */
    public final r b() {
        return a.getToken(b.a());
    }

    public static final class Id {

        private final String id;

        Id(String id) {
            this.id = id;
        }

        public final String a() {
            return id;
        }
    }
}
