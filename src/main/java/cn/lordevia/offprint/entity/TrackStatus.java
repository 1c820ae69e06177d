package cn.lordevia.offprint.entity;

/**
 * Plain holder of a track's state, position and finished flag.
 */
public class TrackStatus {
    public boolean finished;
    public int position;
    public int state;
}
