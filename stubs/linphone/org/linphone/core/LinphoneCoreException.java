// Stands in for the Linphone core library (org.linphone.core): the error the core raises when it
// cannot do what it is asked.
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
