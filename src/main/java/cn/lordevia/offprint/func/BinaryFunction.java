/*
 * Two-argument step function, applied as a fold step such as PendingTaskFinder.
 */
package cn.lordevia.offprint.func;

/**
 * 二元操作函数接口
 */
public interface BinaryFunction {
    Object apply(Object accumulator, Object element);
}
