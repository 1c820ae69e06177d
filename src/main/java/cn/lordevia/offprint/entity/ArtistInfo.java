/*
 * Plain holder for an artist's name, count, popularity and digest; toString prints them for
 * logging.
 */
package cn.lordevia.offprint.entity;

public class ArtistInfo {
    public String artist;
    public int count;
    public String digest;
    public int popularity;

    @Override
    public String toString() {
        return "artist = " + this.artist + "; count = " + this.count + "; popularity = " + this.popularity + "; digest = " + this.digest + " ;";
    }
}
