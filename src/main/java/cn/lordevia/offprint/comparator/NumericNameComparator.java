package cn.lordevia.offprint.comparator;

import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.util.StringUtil;

import java.util.Comparator;

public class NumericNameComparator implements Comparator {

    private static NumericNameComparator INSTANCE = new NumericNameComparator();

    @Override
    public int compare(Object a, Object b) {
        return compareByNumber((SongBean) a, (SongBean) b);
    }

    /**
     * Null or empty names sort first, with the same -1/1/0 rule as OrderComparator. Otherwise the
     * names are compared by the number parsed from them; two names with no digits by their text.
     */
    public int compareByNumber(SongBean as, SongBean bs) {
        int asValue = (as == null || StringUtil.isEmpty(as.name)) ? -1 : 0;
        int bsValue = (bs == null || StringUtil.isEmpty(bs.name)) ? 1 : 0;
		
        if (asValue == 0 && bsValue == 0) {
            long numA = parseNumber(as.name);
            long numB = parseNumber(bs.name);
            if (numA == -1 && numB == -1) {
                return as.name.compareTo(bs.name);
            } else {
                if (numA == numB) {
                    return 0;
                } else if (numA - numB > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } else {
            return asValue + bsValue;
        }
    }

    /**
     * All digits in the string are joined wherever they appear. For example, "第12集" gives 12 and
     * "1a2" gives 12. An empty string or a name with no digits gives -1.
     */
    private long parseNumber(String str) {
        if (StringUtil.isEmpty(str)) {
            return -1;
        } else {
            char[] chars = str.toCharArray();
            long value = -1;

            for (char c : chars) {
                if (Character.isDigit(c)) {
                    value = (Math.max(value, 0) * 10) + (c - '0');
                }
            }

            return value;
        }
    }

    public static NumericNameComparator getInstance() {
        return INSTANCE;
    }

}
