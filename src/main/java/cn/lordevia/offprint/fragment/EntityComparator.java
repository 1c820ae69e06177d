/*
 * Orders BookInfo objects by ascending numeric id. Both arguments must be BookInfo, or the casts
 * throw ClassCastException.
 */
package cn.lordevia.offprint.fragment;

import java.util.Comparator;

import cn.lordevia.offprint.entity.BookInfo;

class EntityComparator  implements Comparator {
    final ChannelHomeFragment fragment;

    EntityComparator(ChannelHomeFragment chf) {
        this.fragment = chf;
    }
    @Override
    public int compare(Object o1, Object o2) {
        BookInfo info1 = (BookInfo) o1;
        BookInfo info2 = (BookInfo) o2;
        // Returns only 1, 0 or -1; e.g. ids 5 and 9 give -1.
        return (info1.id > info2.id) ? 1 : (info1.id == info2.id ? 0 : -1);
    }
}
