// Stands in for the Linphone core library (org.linphone.core): an audio codec the core offers,
// enabled or not.
package org.linphone.core;

public final class PayloadType {

    final String mime;
    final int rate;
    boolean enabled = true;
    String recvFmtp;

    PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public void setRecvFmtp(String fmtp) {
        recvFmtp = fmtp;
    }
}
