package com.dalvolor.pro.hdLibs;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The SIP account and media settings, applied to the core. The default account's proxy, domain
 * and transport setters throw NullPointerException when there is no default account.
 */
public final class ConfigManager {
    /** single instance of this class*/
    private static ConfigManager instance;
    /**
     * A tunnel server's host is kept here until its port is set, which adds the server.
     */
    private String tunnelHost;
    private String tunnelSecHost;

    private ConfigManager() { }

    /**
     * Synchronized so two threads cannot each build an instance.
     */
    public static final synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * SipManager.getCore() dereferences its instance, so every static method here throws
     * NullPointerException while hdLibService is not running.
     */
    public static final LinphoneCore getCore() {
        return SipManager.getCore();
    }

    /**
     * Adds the SIP account: its auth info, with the auth key as password, and its proxy config,
     * which registers and becomes the default.
     */
    public static final void createAccount(String username, String password, String domain, String proxy, String transport) {
        LinphoneCore core = getCore();
        // Calling this again adds a further account and makes that one the default; earlier ones
        // stay.
        core.addAuthInfo(new LinphoneAuthInfo(username, password, domain));
        LinphoneProxyConfig account = new LinphoneProxyConfig(username, domain, proxy, transport);
        account.enableRegister(true);
        core.addProxyConfig(account);
        core.setDefaultProxyConfig(account);
    }

    public static final int getAccountCount() {
        return getCore().getProxyConfigList().length;
    }

    public static final LinphoneAuthInfo getAuthInfo(int index) {
        // The index counts auth infos, which form a separate list from the proxy configs.
        return getCore().getAuthInfosList()[index];
    }

    public static final LinphoneProxyConfig getProxyConfig(int index) {
        return getCore().getProxyConfigList()[index];
    }

    /**
     * True while the core has a default account.
     */
    public static final boolean getStatus() {
        return getCore().getDefaultProxyConfig() != null;
    }

    public static final void setStunServer(String stunServer) {
        getCore().setStunServer(stunServer);
    }

    public static final void setProxy(String proxy) {
        getCore().getDefaultProxyConfig().setProxy(proxy);
    }

    public static final void setDomain(String domain) {
        getCore().getDefaultProxyConfig().setDomain(domain);
    }

    public static final void setTransport(String transport) {
        getCore().getDefaultProxyConfig().setTransport(transport);
    }

    public static final void setMediaEncryption(LinphoneCore.MediaEncryption mediaEncryption) {
        getCore().setMediaEncryption(mediaEncryption);
    }

    public static final void enableDualMode() {
        getCore().enableTunnelDualMode(true);
    }

    public final void resetTunnel() {
        getCore().resetTunnel();
    }

    public final void setTunnelHost(String host) {
        tunnelHost = host;
    }

    /**
     * Each call adds one server using the host set last; with no host set, the host passed is
     * null.
     */
    public final void setTunnelPort(int port) {
        getCore().addTunnelServer(tunnelHost, port);
    }

    public final void setTunnelSecHost(String host) {
        tunnelSecHost = host;
    }

    /**
     * Same rule as setTunnelPort, but for the second host.
     */
    public final void setTunnelSecPort(int port) {
        getCore().addTunnelServer(tunnelSecHost, port);
    }

    public final void setTunnelMode(String mode) {
        getCore().setTunnelMode(mode);
    }
}
