package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ArrayList, yet chapters lives in its own field, null until set.
 */
public class BookDetail extends ArrayList {
    private static final long serialVersionUID = -6936408113571805996L;
    private List chapters;
    private String cover;
    private String description;
    private int level;
    private UserInfo user;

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
     * str must be non-null. After trimming, empty text or the literal "null" becomes "暂无", not the
     * constructor's longer default.
     */
    public void setDescription(String str) {
        String trim = str.trim();
        if (StringUtil.isEmpty(trim) || trim.equals("null")) {
            this.description = "暂无";
        } else {
            this.description = trim;
        }
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public UserInfo getUser() {
        return this.user;
    }

    public void setUser(UserInfo userInfo) {
        this.user = userInfo;
    }

    public void setCover(String str) {
        this.cover = str;
    }

    public String getCover() {
        return this.cover;
    }

    public List getChapters() {
        return this.chapters;
    }

    public void setChapters(List list) {
        this.chapters = list;
    }
}
