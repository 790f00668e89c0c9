// Stands in for the support library's Loader: loads one piece of data.
package android.support.v4.content;

public abstract class Loader<D> {

    public abstract D load();
}
