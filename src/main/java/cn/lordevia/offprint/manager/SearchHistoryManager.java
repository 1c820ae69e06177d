/*
 * Eagerly created singleton that passes search-history reads and writes straight to BookStore and
 * returns its results unchanged.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.db.BookStore;

import java.util.List;

public class SearchHistoryManager {
    private static SearchHistoryManager instance;
    private BookStore history;

    public final List getRecords() {
        return this.history.getSearchHistory();
    }

    public final boolean add(String str) {
        return this.history.addSearchHistory(str);
    }

    public final boolean contains(String str) {
        return this.history.hasSearchHistory(str);
    }

    public final boolean clear() {
        return this.history.clearSearchHistory();
    }

    public final boolean isEmpty() {
        return this.history.isSearchHistoryEmpty();
    }

    public static SearchHistoryManager getInstance() {
        return instance;
    }

    static {
        // Built when the class loads, so getInstance never returns null and BookStore.getInstance
        // runs at that moment.
        instance = new SearchHistoryManager();
    }

    private SearchHistoryManager() {
        this.history = BookStore.getInstance();
    }
}
