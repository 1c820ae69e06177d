/*
 * Turns a chapter list into a grid of numbered download buttons, one per block of ten chapters.
 * buildRanges stores the raw list and sets the blocks as this adapter's items. getView shows each
 * block's 1-based range and gives it the finished background when no chapter in it has loadStatus
 * 0.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.entity.TrackStatus;

import java.util.ArrayList;
import java.util.List;

public class DetailGridAdapter extends BaseListAdapter {
	/**
	 * Block size; every block but the last holds exactly this many chapters.
	 */
	private final int pageSize = 10;
	private List rawItems = null;

	public DetailGridAdapter() {
		// This grid has no ad cells, so the ad positions of BaseListAdapter are dropped.
		extraPositions.clear();
	}

	// Groups the items into ranges of pageSize; a range is complete when none of its items has loadStatus 0
	public void buildRanges(List detailItems) {

		List list = new ArrayList();

		this.rawItems = detailItems;

		// With no list the grid is emptied, and getRawItems returns null.
		if (detailItems == null) {
			super.setItems(list);
			return;
		}

		Boolean complete = true;
		int rangeSize = 0;
		int rangeStart = 0;

		for (int i = 0; i < detailItems.size(); i++) {
			rangeSize++;

			if (((SongBean) detailItems.get(i)).loadStatus == 0) {
				complete = false;
			}
			
			// rangeStart holds the first index of the current range.
			if (rangeSize == 1) {
				rangeStart = i;
			}

			if (rangeSize == pageSize) {
				TrackStatus page = new TrackStatus();
				page.start = rangeStart;
				page.end = i;
				page.complete = complete;
				list.add(page);
				complete = true;
				rangeSize = 0;
			}

		}

		// Leftover chapters form a shorter last block: 23 chapters give blocks 0-9, 10-19 and
		// 20-22, the last ending at 20 + 3 - 1.
		if (rangeSize != 0) {
			TrackStatus page = new TrackStatus();
			page.start = rangeStart;
			page.end = rangeStart + rangeSize - 1;
			page.complete = complete;
			list.add(page);
		}

		super.setItems(list);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.book_detail_gridview_item, null);
			GridItemHolder holder = new GridItemHolder(this);
			holder.button = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		}

		GridItemHolder holder = (GridItemHolder) convertView.getTag();

		if (items != null && items.size() != 0 && holder.button != null) {
			TrackStatus track = (TrackStatus) getItem(position);
			if (track != null) {
				// Stored indexes are 0-based, so the button shows 1-10 for block 0-9.
				bindRangeButton(holder.button, track.start + 1, track.end + 1, track.complete);
			}
		}

		return convertView;
	}

	public void bindRangeButton(Button button, int start, int end, boolean complete) {

		if (start != end) {
			button.setText(start + "-" + end);
		} else {
			button.setText(end + "");
		}

		// An unfinished block only changes its background; its clickable state is left as it was.
		if (complete) {
			button.setBackgroundResource(R.drawable.download_check_end);
			button.setClickable(true);
		} else {
			button.setBackgroundResource(R.drawable.download_check);
		}

	}

	public List getRawItems() {
		return rawItems;
	}

}
