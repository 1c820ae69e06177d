/*
 * Static helpers over raw Lists: walking items forward or backward through a BinaryFunction,
 * finding the first item a Filter accepts or its index, and making a shallow copy. A null or empty
 * list is treated as having no items.
 */
package cn.lordevia.offprint.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.lordevia.offprint.func.BinaryFunction;
import cn.lordevia.offprint.func.Filter;

/**
 * 对集合对象的辅助类
 * 
 * 
 */
public class CollectionUtils {
	/**
	 * 迭代集合中的所有数据，并执行function(item,null)
	 * 
	 * @param collection
	 * @param function
	 */
	public static void forEach(List collection, BinaryFunction function) {
		forEachDirected(collection, function, true);
	}

	/**
	 * 迭代
	 * 
	 * @param collection
	 * @param function
	 * @param ascend
	 */
	public static void forEachDirected(List collection, BinaryFunction function, boolean ascend) {
		Iterator it;
		// A null or empty list, or a null function, makes this a no-op. The second argument passed
		// to apply is always null.
		if (collection == null || collection.size() == 0 || function == null) {
			return;
		}
		if (ascend) {
			it = collection.iterator();
			while (it.hasNext()) {
				Object item = it.next();
				function.apply(item, null);
			}
		} else {
			for (int i = collection.size() - 1; i >= 0; --i) {
				function.apply(collection.get(i), null);
			}
		}
	}

	/**
	 * 查找第一条满足filter.test返回值为true的对象
	 * 
	 * @param collection
	 *            要查找的集合
	 * @param filter
	 *            条件
	 * @return 返回符合条件的第一条数据对象
	 */
	public static Object findFirst(List collection, Filter filter) {
		if (collection == null || collection.size() == 0) {
			return null;
		}
		Iterator it = collection.iterator();
		Object item;
		while (it.hasNext()) {
			item = it.next();
			// A null filter accepts anything, so the first item is returned. A null result means
			// either there was no match or the matching item was itself null.
			if (filter == null || filter.test(item)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 查找第一条满足filter.test返回值为true的对象，并返回其位置
	 * 
	 * @param collection
	 *            要查找的集合
	 * @param filter
	 *            条件
	 * @return 返回符合条件的第一条数据对象的索引位置，不存在则返回-1。
	 */
	public static int indexOf(List collection, Filter filter) {
		if (collection == null || collection.size() == 0) {
			return -1;
		}
		int i = 0;
		Iterator it = collection.iterator();
		Object item;
		while (it.hasNext()) {
			item = it.next();
			// i counts the items already passed, so it equals the matched item's position. A null
			// filter gives 0 for any non-empty list.
			if (filter == null || filter.test(item)) {
				return i;
			}
			++i;
		}
		return -1;
	}

	/**
	 * 创建一个集合的副本。
	 * 
	 * @param source
	 * @return
	 */
	public static List copyOf(List source) {
		if (source == null) {
			return null;
		}
		// addAll copies element references only, so the new list shares its items with the source.
		List list = new ArrayList();
		list.addAll(source);
		return list;
	}
}
