package cn.lordevia.offprint.cache;

/**
 * Category names passed to the cache; FileCache names its files by their hashCode.
 */
public interface CacheCategory {
		public static final String CATEGORY_HTTP = "HTTP_CACHE";
		public static final String CATEGORY_SMALLPIC = "SMALLPIC_CACHE";
}
