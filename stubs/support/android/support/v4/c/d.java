// Stands in for the support library's CursorLoader (shrunk name d): a content resolver query.
package android.support.v4.c;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class d extends f<Cursor> {

    private final Context context;
    private final Uri uri;
    private final String sortOrder;

    public d(Context context, Uri uri, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.sortOrder = sortOrder;
    }

    /** All columns of all rows at the uri, in the sort order. */
    @Override
    public final Cursor load() {
        return context.getContentResolver().query(uri, null, null, null, sortOrder);
    }
}
