// Stand-in for the obfuscated name of the support library's RecyclerView.Adapter: the letter methods the
// app's adapters override are what the real RecyclerView 28.0.0 calls through this class.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class bu<VH extends cv> extends RecyclerView.Adapter<VH> {

    /** onCreateViewHolder */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void a(VH holder, int position);

    /** getItemCount */
    public abstract int a();

    /** getItemViewType */
    public int a(int position) {
        return super.getItemViewType(position);
    }

    /** onAttachedToRecyclerView */
    public void a(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        a(holder, position);
    }

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final int getItemViewType(int position) {
        return a(position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        a(recyclerView);
    }

    /** notifyDataSetChanged */
    public final void d() {
        notifyDataSetChanged();
    }

    /** notifyItemRangeChanged */
    public final void a(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /** notifyItemMoved */
    public final void b(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    /** notifyItemRangeInserted */
    public final void c(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /** notifyItemRangeRemoved */
    public final void d(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }
}
