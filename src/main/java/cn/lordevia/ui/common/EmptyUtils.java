/*
 * Decides emptiness with one instanceof chain, checked in order, so the first matching kind
 * decides; any object that is not a number, string, collection, map or array counts as not empty.
 */
package cn.lordevia.ui.common;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判断一个对象是否为空
 */
public class EmptyUtils {

    /**
     * null、整数值为0的数值、空字符串、空集合、空Map及空数组视为空，其它对象不为空
     *
     * @param object
     * @return boolean 返回改对象是否为空
     */
    public static boolean isEmpty(Object object) {
        boolean result = true;
        if (object != null) {
            if (object instanceof Number) {
                // intValue truncates and wraps. Double 0.5 becomes 0 and counts as empty, and Long
                // 4294967296 also becomes 0 and counts as empty.
                result = ((Number) object).intValue() == 0;
            } else if (object instanceof String) {
                String str = (String) object;
                // A string of spaces is not empty here; only the zero-length string is.
                result = (str == null || "".equals(str));
            } else if (object instanceof Collection<?>) {
                result = ((Collection<?>) object).isEmpty();
            } else if (object instanceof Map<?, ?>) {
                result = ((Map<?, ?>) object).isEmpty();
            } else if (object.getClass().isArray()) {
                // Array.getLength also handles primitive arrays such as int[].
                result = Array.getLength(object) == 0;
            } else {
                result = false;
            }
        }
        return result;
    }
}
