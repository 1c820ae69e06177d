package cn.lordevia.offprint.adapter;

import android.view.View;

import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;

/**
 * Singleton holding the current book and category, plus three static adapters shared by every
 * caller.
 */
public class AppState {
	private static AppState instance = new AppState();
	private static PlayListAdapter detailHolder = new PlayListAdapter();
	private static DetailGridAdapter cacheHolder = new DetailGridAdapter();
	private static BookListAdapter categoryHolder = new BookListAdapter();
	private BookInfo category = null;
	private BookDetail item = null;

	public String getItemTitle() {
		// A fixed placeholder text is returned while no item is set.
		return item == null ? "暂无" : item.getDescription();
	}

	public void setCategory(BookInfo categoryBean) {
		category = categoryBean;
	}

	public BookInfo getCategory() {
		return category;
	}
	
	public void setData(BookDetail detail){
		item = detail;
		// All three adapters take the same detail. The book list is only updated when detail is
		// non-null.
		cacheHolder.buildRanges(detail);
		detailHolder.setItems(detail);
		
		if(detail != null){
			categoryHolder.setItems(detail.getBookList());
		}
	}
	
	public void setClickListener(View.OnClickListener onClickListener){
		cacheHolder.setItemClickListener(onClickListener);
		detailHolder.setItemClickListener(onClickListener);
	}

	public static AppState getInstance() {
		return instance;
	}

	public void refreshView() {
		// Only refreshes the view. The items of the adapter stay as they are.
		detailHolder.refreshView();
	}

	public void clearCache() {
		cacheHolder.refreshView();
	}
	
	
	
	public static DetailGridAdapter getCacheHolder() {
		return cacheHolder;
	}
	
	public static PlayListAdapter getDetailHolder() {
		return detailHolder;
	}
	
	public static BookListAdapter getCategoryHolder() {
		return categoryHolder;
	}
}
