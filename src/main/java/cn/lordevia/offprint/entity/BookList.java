/*
 * An ArrayList of books that also carries a total and a title.
 */
package cn.lordevia.offprint.entity;

import java.util.ArrayList;

public class BookList extends ArrayList {
    private static final long serialVersionUID = -4570663724051599061L;
    public int total;
    public String title;
}
