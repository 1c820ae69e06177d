/*
 * Boolean test on a single element of type T.
 */
package cn.lordevia.offprint.func;

/**
 * 谓词过滤接口
 */
public interface Filter<T> {
    boolean test(T element);
}
