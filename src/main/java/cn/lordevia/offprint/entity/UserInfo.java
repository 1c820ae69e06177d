package cn.lordevia.offprint.entity;

/**
 * The uploader of a book, from the "UserInfo" object of a book's detail reply.
 */
public class UserInfo {
    public int id;
    public String name;
    public String regTime;
    public String intro;
    public String mail;
    public String birth;
    public String region;
}
