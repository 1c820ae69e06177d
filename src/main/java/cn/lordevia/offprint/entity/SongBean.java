/*
 * Holds one chapter's metadata and playback flags; toString prints the main ones for logging.
 */
package cn.lordevia.offprint.entity;

public class SongBean {
    public String artist;
    public int duration;
    public boolean error = false;
    public int id;
    public int index;
    public String name;
    public boolean playing = false;
    public int popularity;
    public int rid;
    /**
     * Starts empty rather than null.
     */
    public String resPath = "";
    /**
     * Starts at -1. Local scans set it to 2 for chapters backed by a scanned file.
     */
    public int loadStatus = -1;
    public String localPath;
    public int bitrate;
    public boolean newChapter;
    public int sortKey;

    @Override
    public final String toString() {
        return "name = " + this.name + "; artist = " + this.artist + "; duration = " + this.duration + "; rid = " + this.rid + "; popularity = " + this.popularity + "; error = " + this.error + "; loadStatus = " + this.loadStatus + "; playing = " + this.playing + " ;";
    }
}
