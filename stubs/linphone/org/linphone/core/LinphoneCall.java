// Stands in for the Linphone core library (org.linphone.core): one call of the core, outgoing or
// incoming, with the state it has reached.
package org.linphone.core;

public final class LinphoneCall {

    public enum State {
        IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Error, CallEnd,
        CallReleased
    }

    final String address;
    final String displayName;
    State state;
    // The stand-in carries no media, so its calls are audio calls without a camera.
    private final LinphoneCallParams params = new LinphoneCallParams(false);

    LinphoneCall(String address, String displayName) {
        this.address = address;
        this.displayName = displayName;
    }

    public boolean cameraEnabled() {
        return params.getVideoEnabled();
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams(params.getVideoEnabled());
    }
}
