/*
 * A BookInfo subtype that adds only its own serialVersionUID.
 */
package cn.lordevia.offprint.entity;

public class LocalBookInfo extends BookInfo {
    private static final long serialVersionUID = 1;

    public LocalBookInfo() {
    }
}
