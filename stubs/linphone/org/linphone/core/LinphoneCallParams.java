// Stands in for the Linphone core library (org.linphone.core): the media settings of a call.
package org.linphone.core;

public final class LinphoneCallParams {

    private final boolean videoEnabled;

    LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }
}
