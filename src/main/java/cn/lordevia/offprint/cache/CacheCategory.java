package cn.lordevia.offprint.cache;

/**
 * Category names passed to the cache; FileCache keeps each category in a folder of that name.
 */
public interface CacheCategory {
		public static final String CATEGORY_HTTP = "HTTP_CACHE";
		public static final String CATEGORY_SMALLPIC = "SMALLPIC_CACHE";
}
