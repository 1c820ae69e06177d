// Stand-in for the obfuscated name of the support library's list-update callback (SortedList.Callback's
// ListUpdateCallback part): a = onInserted, b = onRemoved, c = onMoved, d = onChanged.
package android.support.v7.b;

import android.support.v7.util.ListUpdateCallback;

public abstract class o implements ListUpdateCallback {

    public abstract void a(int position, int count);

    public abstract void b(int position, int count);

    public abstract void c(int fromPosition, int toPosition);

    public abstract void d(int position, int count);

    @Override
    public final void onInserted(int position, int count) {
        a(position, count);
    }

    @Override
    public final void onRemoved(int position, int count) {
        b(position, count);
    }

    @Override
    public final void onMoved(int fromPosition, int toPosition) {
        c(fromPosition, toPosition);
    }

    @Override
    public final void onChanged(int position, int count, Object payload) {
        d(position, count);
    }
}
