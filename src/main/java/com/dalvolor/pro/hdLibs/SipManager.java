package com.dalvolor.pro.hdLibs;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Process-wide owner of the SIP core. hdLibService creates it when it starts and drops it when it
 * stops.
 */
public final class SipManager {
    /** single instance of this class, null while the service is not running */
    private static volatile SipManager instance;

    /**
     * Built together with the manager, so each create() gives a fresh core and destroy() drops it.
     */
    public final LinphoneCore core = new LinphoneCore();

    /**
     * A field that takes the address to call and the name shown for it.
     */
    public interface AddressInput {
        void setText(CharSequence text);

        void setDisplayedName(String name);
    }

    private SipManager() { }

    /**
     * The field is volatile so threads other than the service's see the new instance.
     */
    static void create() {
        instance = new SipManager();
    }

    static void destroy() {
        instance = null;
    }

    public static final boolean isInstantiated() {
        return instance != null;
    }

    public static final SipManager getInstance() {
        return instance;
    }

    public static final LinphoneCore getCore() {
        // Throws NullPointerException while the service is not running; getCoreOrNull is for
        // callers that may run then.
        return instance.core;
    }

    public static final LinphoneCore getCoreOrNull() {
        return instance == null ? null : instance.core;
    }

    /**
     * Calls the number at the default account's SIP domain, shown with the given name. An address
     * the core cannot call throws LinphoneCoreException.
     */
    public final void placeCall(String number, String name) throws LinphoneCoreException {
        // The number goes in unescaped: "5551234" becomes "sip:5551234@" plus the domain. With no
        // default account, this throws NullPointerException.
        core.invite("sip:" + number + "@" + core.getDefaultProxyConfig().getDomain(), name);
    }

    /**
     * placeCall for callers that catch nothing: an address the core cannot call is thrown as
     * IllegalArgumentException.
     */
    public final void startCall(String number, String name) {
        try {
            placeCall(number, name);
        } catch (LinphoneCoreException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
