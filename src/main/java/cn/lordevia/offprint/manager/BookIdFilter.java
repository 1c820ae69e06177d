package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.BookInfo;

/**
 * Keeps books whose id equals bookId. test must get a BookInfo, or the cast throws.
 */
class BookIdFilter implements Filter {
    final LocalDataManager owner;
    final int bookId;

    BookIdFilter(LocalDataManager localDataManager, int bookId) {
        this.owner = localDataManager;
        this.bookId = bookId;
    }

    @Override
    public boolean test(Object obj) {
        return matches((BookInfo) obj);
    }

    public boolean matches(BookInfo bookInfo) {
        return bookInfo.id == this.bookId;
    }
}
