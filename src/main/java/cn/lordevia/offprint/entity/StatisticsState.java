/*
 * Shared static state for behavior, category and source; behavior starts at 1.
 */
package cn.lordevia.offprint.entity;

public class StatisticsState {
    public static int mBehavior = 1;
    public static String mCategory;
    public static String mSource;
}
