// Stands in for Firebase (messaging): the messaging entry that Home uses for topic subscription.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class FirebaseMessaging {

    /** Allowed topic names. */
    public static final Pattern TOPIC_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    /** The instance id that topic operations are queued for. */
    public final FirebaseInstanceId instanceId;

    private FirebaseMessaging(FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    public static FirebaseMessaging getInstance() {
        // Gives a new object on each call in this stub, unlike Firebase, which returns one shared
        // instance.
        return new FirebaseMessaging(FirebaseInstanceId.getInstance());
    }
}
