package cn.lordevia.offprint.entity;

public class PlayRecord {
    public int position;
    public String title;
    public RecommendType type;

    /**
     * Arguments come in the order title, type, position, unlike the field order.
     */
    public PlayRecord(String str, RecommendType recommendType, int i) {
        this.type = recommendType;
        this.title = str;
        this.position = i;
    }
}
