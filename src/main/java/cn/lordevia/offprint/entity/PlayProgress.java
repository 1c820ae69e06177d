package cn.lordevia.offprint.entity;

/**
 * A book's resume point: the chapter index and rid, and the offset in ms within that chapter.
 */
public class PlayProgress extends BookInfo {
    private static final long serialVersionUID = 1;
    public int chapterCount;
    public int chapterIndex;
    public int position;
    public int chapterId;
    public String chapterName;
}
