package cn.lordevia.offprint.util;

/**
 * 空占位类。
 */
class EmptyStub {
}
