package cn.lordevia.offprint.entity;

/**
 * One range of chapters in the download grid: its first and last index (0-based, inclusive) and
 * whether the range is complete (or its download has been started).
 */
public class TrackStatus {
    public int start;
    public int end;
    public boolean complete;
}
