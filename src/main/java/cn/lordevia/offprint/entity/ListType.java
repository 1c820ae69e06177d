/*
 * List type codes compared against BookInfo.type; 3 marks a local list.
 */
package cn.lordevia.offprint.entity;

public class ListType {
    public static final int LOCAL_LIST = 3;
    public static final int NET_LIST = 2;
}
