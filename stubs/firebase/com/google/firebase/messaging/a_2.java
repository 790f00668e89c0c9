// Stands in for Firebase (messaging): the messaging entry that Home uses for topic subscription.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class a_2 {

    /** Allowed topic names. */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    /** The instance id that topic operations are queued for. */
    public final FirebaseInstanceId b;

    private a_2(FirebaseInstanceId b) {
        this.b = b;
    }

    public static a_2 a() {
        return new a_2(FirebaseInstanceId.getInstance());
    }
}
