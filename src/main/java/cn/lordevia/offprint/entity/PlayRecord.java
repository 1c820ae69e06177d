/*
 * Pairs a title and a recommendation type with a position, all set at construction.
 */
package cn.lordevia.offprint.entity;

public class PlayRecord {
    public int position;
    public String title;
    public RecommendType type;

    public PlayRecord(String title, RecommendType type, int position) {
        this.type = type;
        this.title = title;
        this.position = position;
    }
}
