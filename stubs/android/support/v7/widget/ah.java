// Stand-in for the obfuscated name of the support library's GridLayoutManager.SpanSizeLookup.
package android.support.v7.widget;

public abstract class ah extends GridLayoutManager.SpanSizeLookup {

    /** getSpanSize */
    public abstract int a(int position);

    @Override
    public final int getSpanSize(int position) {
        return a(position);
    }
}
