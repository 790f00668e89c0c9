// Stands in for the Linphone core library (org.linphone.core): the credentials of a SIP account.
package org.linphone.core;

public final class LinphoneAuthInfo {

    final String username;
    final String password;
    final String domain;

    public LinphoneAuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
