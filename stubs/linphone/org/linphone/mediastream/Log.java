// Stands in for the Linphone media streamer library (org.linphone.mediastream): its log, which
// writes to the Android log.
package org.linphone.mediastream;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
