/*
 * Callback that receives an array of URL strings and an array of long sizes.
 */
package cn.lordevia.offprint.cache;

public interface CacheSizeListener {
	void onCacheSizes(String[] urls, long[] sizes);
}
