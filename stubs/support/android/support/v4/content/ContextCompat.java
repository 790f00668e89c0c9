// Stands in for the support library's ContextCompat: the permission check.
package android.support.v4.content;

import android.content.Context;

public final class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23 here; the library also serves older versions.
        return context.checkSelfPermission(permission);
    }
}
