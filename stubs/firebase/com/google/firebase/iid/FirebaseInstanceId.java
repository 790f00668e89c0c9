// Stands in for Firebase (instance id): the app's instance id and its stored token record.
package com.google.firebase.iid;

import android.content.Context;

/**
 * The app's instance id. The init provider hands it the application Context, which opens the store.
 */
public final class FirebaseInstanceId {

    public static InstanceIdStore store;

    static Context context;

    private static FirebaseInstanceId instance;

    private final String id;

    private FirebaseInstanceId(String id) {
        this.id = id;
    }

    public static void init(Context context) {
        FirebaseInstanceId.context = context.getApplicationContext();
        store = new InstanceIdStore(FirebaseInstanceId.context);
        instance = new FirebaseInstanceId(store.id());
    }

    public static FirebaseInstanceId getInstance() {
        // Gives null before init in this stub, unlike Firebase, which throws
        // IllegalStateException.
        return instance;
    }

    public final String getId() {
        return id;
    }

    /** The stored token record, or null when no token was made yet. */
    public final StoredToken getStoredToken() {
        return store.getToken(id);
    }
}
