// Stands in for the Linphone core library (org.linphone.core): a SIP account's server settings.
package org.linphone.core;

public final class LinphoneProxyConfig {

    final String username;
    private String domain;
    private String proxy;
    private String transport;
    private boolean register;

    public LinphoneProxyConfig(String username, String domain, String proxy, String transport) {
        this.username = username;
        this.domain = domain;
        this.proxy = proxy;
        this.transport = transport;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void enableRegister(boolean enable) {
        register = enable;
    }

    public boolean registerEnabled() {
        return register;
    }
}
