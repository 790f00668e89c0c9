// Stands in for the support library's CursorLoader: a content resolver query.
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class CursorLoader extends Loader<Cursor> {

    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** The rows at the uri that the query selects, in the sort order. */
    @Override
    public final Cursor load() {
        // There is no reload on content change here, unlike the library.
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
