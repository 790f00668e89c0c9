// Stands in for the Linphone core library (org.linphone.core): a SIP core without network or audio.
// It keeps the accounts, codecs, settings and calls, and reports each call's states to its
// listeners; the SIP server's part is receiveCall, which hands it an incoming call.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class LinphoneCore {

    public enum MediaEncryption {
        None, SRTP, ZRTP, DTLS
    }

    // A user part and a domain, neither empty nor holding spaces.
    private static final Pattern SIP_ADDRESS = Pattern.compile("sip:[^@\\s]+@[^@\\s]+");

    private final PayloadType[] payloadTypes = {
            new PayloadType("g729", 8000), new PayloadType("speex", 8000), new PayloadType("speex", 16000),
            new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000), new PayloadType("SILK", 16000)
    };
    // Listeners may remove themselves while a state is being reported.
    private final CopyOnWriteArrayList<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private LinphoneProxyConfig defaultProxyConfig;
    private final List<String> tunnelServers = new ArrayList<>();
    private boolean tunnelDualMode;
    private String tunnelMode;
    private String stunServer;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private int deviceRotation;

    public PayloadType findPayloadType(String mime) {
        return findPayloadType(mime, 0);
    }

    /** A rate of 0 matches any rate. */
    public PayloadType findPayloadType(String mime, int rate) {
        for (PayloadType payloadType : payloadTypes) {
            if (payloadType.mime.equalsIgnoreCase(mime) && (rate == 0 || payloadType.rate == rate)) {
                return payloadType;
            }
        }
        return null;
    }

    public void enablePayloadType(PayloadType payloadType, boolean enable) throws LinphoneCoreException {
        payloadType.enabled = enable;
    }

    public void addListener(LinphoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    private void report(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        for (LinphoneCoreListenerBase listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    /** Starts a call to a sip:user@domain address; OutgoingInit is reported before it returns. */
    public void invite(String address, String displayName) throws LinphoneCoreException {
        if (!SIP_ADDRESS.matcher(address).matches()) {
            throw new LinphoneCoreException("Cannot call " + address);
        }
        LinphoneCall call = new LinphoneCall(address, displayName);
        calls.add(call);
        report(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
    }

    /** The SIP server's part: an incoming call from the given address, waiting to be accepted. */
    public void receiveCall(String from) {
        LinphoneCall call = new LinphoneCall(from, null);
        calls.add(call);
        report(call, LinphoneCall.State.IncomingReceived, "Incoming call");
    }

    /**
     * Moves each call one state on. With no network the far end answers an outgoing call as soon
     * as it rings.
     */
    public void iterate() {
        for (LinphoneCall call : getCalls()) {
            switch (call.state) {
                case OutgoingInit:
                    report(call, LinphoneCall.State.OutgoingProgress, "Call in progress");
                    break;
                case OutgoingProgress:
                    report(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
                    break;
                case OutgoingRinging:
                    report(call, LinphoneCall.State.Connected, "Connected");
                    break;
                case Connected:
                    report(call, LinphoneCall.State.StreamsRunning, "Streams running");
                    break;
                default:
                    break;
            }
        }
    }

    /** The newest call still going, or null. */
    public LinphoneCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public boolean isIncall() {
        return !calls.isEmpty();
    }

    public boolean isInComingInvitePending() {
        LinphoneCall call = getCurrentCall();
        return call != null && call.state == LinphoneCall.State.IncomingReceived;
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        if (call.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("No incoming call to accept");
        }
        report(call, LinphoneCall.State.Connected, "Connected");
    }

    /** The call leaves the core before CallEnd is reported. */
    public void terminateCall(LinphoneCall call) {
        if (calls.remove(call)) {
            report(call, LinphoneCall.State.CallEnd, "Call terminated");
            report(call, LinphoneCall.State.CallReleased, "Call released");
        }
    }

    /** No media here: offering the call's streams again changes nothing. */
    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    /** No audio here, so the keypad tone is not played. */
    public void playDtmf(char number, int duration) {
    }

    public void addAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void removeAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public LinphoneAuthInfo[] getAuthInfosList() {
        return authInfos.toArray(new LinphoneAuthInfo[0]);
    }

    public void addProxyConfig(LinphoneProxyConfig proxyConfig) {
        proxyConfigs.add(proxyConfig);
    }

    public void removeProxyConfig(LinphoneProxyConfig proxyConfig) {
        proxyConfigs.remove(proxyConfig);
        if (proxyConfig == defaultProxyConfig) {
            defaultProxyConfig = null;
        }
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig) {
        defaultProxyConfig = proxyConfig;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    /** No network, so there is no registrar to register with again. */
    public void refreshRegisters() {
    }

    /**
     * The STUN server, encryption, rotation and tunnel settings are only stored here and never
     * used, unlike Linphone, which applies them to its network and media.
     */
    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setMediaEncryption(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    /** Drops the tunnel servers and dual mode. */
    public void resetTunnel() {
        tunnelServers.clear();
        tunnelDualMode = false;
    }

    public void addTunnelServer(String host, int port) {
        tunnelServers.add(host + ":" + port);
    }

    public void enableTunnelDualMode(boolean enable) {
        tunnelDualMode = enable;
    }

    public void setTunnelMode(String mode) {
        tunnelMode = mode;
    }
}
