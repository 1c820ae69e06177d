/*
 * A named value with an enabled flag that starts as true.
 */
package cn.lordevia.offprint.entity;

public class ItemInfo {
    public boolean enabled = true;
    public String name;
    public String value;
}
