/*
 * RecyclerView adapter that inflates one row layout for every item and leaves binding to the
 * subclass's onBindItem. When an item click listener is set, each bound row gets a highlight
 * background and an ItemClickHandler that reports the row's layout position to that listener.
 */
package cn.lordevia.offprint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter {
	private List data;
	private Context context;
	private LayoutInflater inflater;
	private int layoutRes;
	/**
	 * Package-visible so ItemClickHandler can reach it.
	 */
	cn.lordevia.offprint.adapter.OnItemClickListener itemClickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
		bindItem((CommonViewHolder) v, position);
	}

	public SimpleRecyclerAdapter(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	public SimpleRecyclerAdapter(List items, int layoutRes) {
		data = items;
		this.layoutRes = layoutRes;
	}

	/**
	 * viewType is ignored; every row uses layoutRes.
	 */
	public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = getInflater().inflate(layoutRes, parent, false);
		return new CommonViewHolder(view);

	}

	public final List getData() {
		return data == null ? new ArrayList() : data;
	}


	public void setData(List items) {
		data = items;
		notifyDataSetChanged();
	}

	public void clearData() {
		if (data != null) {
			// Clears the list in place. Unlike setData, it does not call notifyDataSetChanged().
			data.clear();
		}
	}

	protected LayoutInflater getInflater() {
		if (inflater == null) {
			if (context == null) {
				context = MainActivity.Instance;
			}
			inflater = LayoutInflater.from(context);
		}

		return inflater;
	}

	public void bindItem(CommonViewHolder v, int position) {
		// getItemCount is above zero only when data holds items, so data.get is reached only with
		// a list set.
		onBindItem(v, data.get(position), position);
		// The listener is checked at bind time, so a listener set later reaches only rows bound
		// afterwards.
		if (itemClickListener != null) {
			v.itemView.setBackgroundResource(R.drawable.recycler_bg);
			v.itemView.setOnClickListener(new ItemClickHandler(this,v));
		}

	}

	@Override
	public int getItemCount() {
		// Zero for both a null and an empty list.
		return data != null && data.size() != 0 ? data.size() : 0;
	}

	public abstract void onBindItem(CommonViewHolder holder, Object obj, int position);

	public void setItemClickListener(cn.lordevia.offprint.adapter.OnItemClickListener listener) {
		itemClickListener = listener;
	}

}
