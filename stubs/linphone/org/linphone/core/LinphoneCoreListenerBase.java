// Stands in for the Linphone core library (org.linphone.core): the listener the core reports each
// call's state changes to.
package org.linphone.core;

public abstract class LinphoneCoreListenerBase {

    public abstract void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
}
