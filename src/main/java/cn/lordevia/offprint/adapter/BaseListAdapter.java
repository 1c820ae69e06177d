/*
 * Base for ListView adapters that interleave extra rows, used for ads, among the data rows. The
 * extra row positions come from BuildConfig.aDPos. getCount adds them and getItemViewType marks
 * them TYPE_EXTRA. A subclass's getView must turn a list position into an item index with
 * toDataPosition before calling getItem, which indexes items directly.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lordevia.offprint.BuildConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends ActivityAdapter {
	protected List items;
	protected ListView listView;
	protected List extraPositions = new ArrayList();

	protected static final int TYPE_DATA = 0;
	protected static final int TYPE_EXTRA = 1;
	protected View.OnClickListener itemClickListener;

	public BaseListAdapter() {
		super();
		// The positions of the extra (ad) rows are read by reflection from BuildConfig.aDPos
		try {
			Field field = BuildConfig.class.getField("aDPos");
			int[] values = (int[]) field.get(BuildConfig.class);

			for (int p : values) {
				extraPositions.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Maps a list position to an index into items by skipping the extra rows before it
	public int toDataPosition(int pos) {
		int dataPos = pos;
		if (extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				// With extra rows at 2 and 5 and ten items, list position 6 maps to item 4. The
				// extra rows skipped are the ones getCount counts.
				int extraPos = Integer.valueOf(o.toString());
				if (pos >= extraPos) {
					dataPos--;
				}
			}
		}
		return dataPos;
	}

	@Override
	public int getCount() {
		// An extra position counts only if it falls below the count built so far, so the result
		// can depend on the order in aDPos. Ten items with extras at 2 and 5 give 10, then 11,
		// then 12 rows.
		int count = items != null ? items.size() : 0;
		if (items != null && extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				int extraPos = Integer.valueOf(o.toString());
				if (extraPos < count) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				int extraPos = Integer.valueOf(o.toString());
				if (position == extraPos) {
					return TYPE_EXTRA;
				}
			}
		}
		return TYPE_DATA;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public final Object getItem(int position) {
		return items != null && position >= 0 && position < items.size() ? items.get(position) : null;

	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public void onItemsLoaded(int count) {

	}

	/**
	 * Appends to the current list, creating it if needed, and redraws. Unlike setItems, it does
	 * not call onItemsLoaded.
	 */
	public void addItems(List data) {
		if (data != null) {
			if (items == null) {
				items = new ArrayList();
			}
			items.addAll(data);
			this.refreshView();
		}
	}

	public final List getItems() {
		return items;
	}

	public final void setItemsArray(Object[] objs) {
		if (objs != null) {
			ArrayList arrayList = new ArrayList(objs.length);

			for (Object object : objs) {
				arrayList.add(object);
			}

			setItems(arrayList);
		}
	}

	/**
	 * The list is kept as given, not copied. A null list shows zero rows but still triggers a
	 * redraw.
	 */
	public void setItems(List items) {
		this.items = items;
		if (items != null) {
			onItemsLoaded(items.size());
		}
		this.refreshView();
	}

	/**
	 * Empties the list in place without notifying the view; the rows redraw only on a later
	 * refreshView.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	public final ListView getListView() {
		return listView;
	}

	public void attachListView(ListView lv) {
		listView = lv;
		lv.setAdapter(this);
	}

	public void refreshView() {
		notifyDataSetChanged();
	}
}
