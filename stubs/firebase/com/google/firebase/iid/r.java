// Stands in for Firebase (instance id): a token record, the token and the version it was made for.
package com.google.firebase.iid;

public final class r {

    /** The token. */
    public final String a;

    final String version;

    r(String a, String version) {
        this.a = a;
        this.version = version;
    }

    /** Whether the token must be refreshed for that version: it was made for another one. */
    public final boolean b(String version) {
        return !version.equals(this.version);
    }
}
