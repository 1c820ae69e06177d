package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.BookInfo;

/**
 * Keeps books whose id equals classId. test must get a BookInfo, or the cast throws.
 */
class ClassIdFilter implements Filter {
    final LocalDataManager owner;
    final int classId;

    ClassIdFilter(LocalDataManager localDataManager, int i) {
        this.owner = localDataManager;
        this.classId = i;
    }

    @Override
    public boolean test(Object obj) {
        return matches((BookInfo) obj);
    }

    public boolean matches(BookInfo bookInfo) {
        return bookInfo.id == this.classId;
    }
}
