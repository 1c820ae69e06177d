/*
 * Holds a book's detail: description, level, uploader, chapter sort order, cover, chapters and
 * related books, reached through getters and setters. It extends ArrayList, but its own data lives
 * in fields. The constructor sets a placeholder description and level 1, and leaves cover,
 * uploader and chapters null.
 */
package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookDetail extends ArrayList {
    private static final long serialVersionUID = -6936408113571805996L;
    /**
     * Null from the constructor until setChapters runs, so callers must check before iterating.
     */
    private List chapters;
    private String cover;
    private String description;
    /**
     * Defaults to 1, and the setter takes any int with no range check.
     */
    private int level;
    private UserInfo user;
    /**
     * Stays 0 unless setSortOrder is called, so a detail that never got a sort order reads as 0,
     * not 2.
     */
    private int sortOrder;
    /**
     * Write-only here: it has a setter but no getter.
     */
    private String createDate;
    /**
     * Null until setBookList runs, and getBookList hands back this same list object.
     */
    private List bookList;

    public BookDetail() {
        this.description = "详情简介：暂无";
        this.level = 1;
        this.user = null;
        this.cover = null;
        this.chapters = null;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * description must be non-null. After trimming, empty text or the literal "null" becomes "暂无", not the
     * constructor's longer default.
     */
    public void setDescription(String description) {
        String trim = description.trim();
        if (StringUtil.isEmpty(trim) || trim.equals("null")) {
            this.description = "暂无";
        } else {
            this.description = trim;
        }
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public UserInfo getUser() {
        return this.user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * The uploader's name, or null when the reply had no UserInfo.
     */
    public String getShortcutFlag() {
        return this.user == null ? null : this.user.name;
    }

    /**
     * The reply's Ni: 2 means the chapters are in reverse order.
     */
    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * The related books.
     */
    public List getBookList() {
        return this.bookList;
    }

    public void setBookList(List bookList) {
        this.bookList = bookList;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return this.cover;
    }

    public List getChapters() {
        return this.chapters;
    }

    public void setChapters(List chapters) {
        this.chapters = chapters;
    }
}
