package android.support.v7.widget.util;

import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

/**
 * Each callback is forwarded to the adapter under a different notify method, so keep these pairings
 * when editing.
 */
public abstract class AdapterListUpdateCallback implements ListUpdateCallback  {

	final RecyclerView.Adapter adapter;

	public AdapterListUpdateCallback(RecyclerView.Adapter target) {

		adapter = target;
	}

	@Override
	public void onInserted(int position, int count) {

		adapter.notifyItemRangeInserted(position, count);
	}

	@Override
	public void onRemoved(int position, int count) {

		adapter.notifyItemRangeRemoved(position, count);
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {

		adapter.notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onChanged(int position, int count, Object payload) {

		adapter.notifyItemRangeChanged(position, count);
	}
}
