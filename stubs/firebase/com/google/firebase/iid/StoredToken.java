// Stands in for Firebase (instance id): a token record, the token and the version it was made for.
package com.google.firebase.iid;

public final class StoredToken {

    public final String token;

    final String version;

    StoredToken(String token, String version) {
        this.token = token;
        this.version = version;
    }

    /** Whether the token must be refreshed for that version: it was made for another one. */
    public final boolean needsRefresh(String version) {
        return !version.equals(this.version);
    }
}
