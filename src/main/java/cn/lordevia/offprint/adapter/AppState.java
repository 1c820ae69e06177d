/*
 * Keeps the book being shown and its chapter detail, and pushes that detail into the shared
 * adapters whenever it changes. setData feeds the download grid (as ranges), the play list and the
 * book list. setClickListener hands one listener to both the grid and the play list.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;

import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;

/**
 * Singleton holding the current book and its chapter list, plus three static adapters shared by every
 * caller.
 */
public class AppState {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AppState instance = new AppState();
	private static PlayListAdapter playListAdapter = new PlayListAdapter();
	private static DetailGridAdapter downloadGridAdapter = new DetailGridAdapter();
	private static BookListAdapter bookListAdapter = new BookListAdapter();
	private BookInfo book = null;
	private BookDetail detail = null;

	public String getDescription() {
		// A fixed placeholder text is returned while no chapter list is set.
		return detail == null ? "暂无" : detail.getDescription();
	}

	public void setBook(BookInfo bookInfo) {
		book = bookInfo;
	}

	public BookInfo getBook() {
		return book;
	}
	
	public void setData(BookDetail detail){
		this.detail = detail;
		downloadGridAdapter.buildRanges(detail);
		playListAdapter.setItems(detail);
		
		// A null detail leaves the book list showing its previous items, while the download grid
		// gets an empty range list.
		if(detail != null){
			bookListAdapter.setItems(detail.getBookList());
		}
	}
	
	public void setClickListener(View.OnClickListener onClickListener){
		downloadGridAdapter.setItemClickListener(onClickListener);
		playListAdapter.setItemClickListener(onClickListener);
	}

	public static AppState getInstance() {
		return instance;
	}

	/**
	 * Only the play list is redrawn here; the grid has its own refreshDownloadGrid.
	 */
	public void refreshView() {
		playListAdapter.refreshView();
	}

	public void refreshDownloadGrid() {
		downloadGridAdapter.refreshView();
	}
	
	
	
	public static DetailGridAdapter getDownloadGridAdapter() {
		return downloadGridAdapter;
	}
	
	public static PlayListAdapter getPlayListAdapter() {
		return playListAdapter;
	}
	
	public static BookListAdapter getBookListAdapter() {
		return bookListAdapter;
	}
}
