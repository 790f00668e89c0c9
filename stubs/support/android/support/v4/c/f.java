// Stands in for the support library's Loader (shrunk name f): loads one piece of data.
package android.support.v4.c;

public abstract class f<T> {

    public abstract T load();
}
