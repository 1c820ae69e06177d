/*
 * The nine recommendation list kinds; declaration order fixes each ordinal.
 */
package cn.lordevia.offprint.entity;

public enum RecommendType {
    HOT,
    LATEST,
    DLOAD_WEEK,
    DLOAD_MONTH,
    PLAY_WEEK,
    PLAY_MONTH,
    PRIVATE_REC,
    EDITOR_REC,
    UP_FASTEST
}
