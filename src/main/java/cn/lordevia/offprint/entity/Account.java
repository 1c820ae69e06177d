package cn.lordevia.offprint.entity;

/**
 * A user account as FavoriteRequest reads it (the app has no login of its own): uid 0 is no user.
 */
public class Account {
    public int uid;
    public String name;

    public boolean isLoggedIn() {
        return uid != 0;
    }
}
