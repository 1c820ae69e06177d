/*
 * Checks a favourite-list submission and, if it passes, delivers a request. Its toJson builds a
 * JSON body with the book ids, title, summary, the user's id and name, and a FavCnt of 0.
 */
package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRequest {
    private int[] bookIds = null;
    private String summary = "";
    private String title = "";
    private Account user = null;

    private FavoriteRequest(Account user, String title, String summary, int[] bookIds) {
        this.user = user;
        this.title = title;
        this.summary = summary;
        this.bookIds = bookIds;
    }

    /**
     * Rejections deliver "" through resultConsumer, and a null consumer makes the call do nothing.
     * A request needs a logged-in account, 3 to 50 ids inclusive and a non-empty title, so two ids
     * give "".
     */
    public static void build(Account account, String title, String summary, int[] bookIds, ResultConsumer resultConsumer) {
        if (resultConsumer != null) {
            if (account == null || !account.isLoggedIn()) {
                resultConsumer.onResult("");
            } else if (bookIds == null || bookIds.length < 3 || bookIds.length > 50) {
                resultConsumer.onResult("");
            } else if (StringUtil.isEmpty(title)) {
                resultConsumer.onResult("");
            } else {
                resultConsumer.onResult(new FavoriteRequest(account, title, summary, bookIds));
            }
        }
    }

    public String toJson() {
        // Null or empty ids give null. build admits no fewer than 3 ids, so beans it creates never
        // reach this branch.
        if (this.bookIds == null || this.bookIds.length == 0) {
            return null;
        }
        String result;
        JSONObject json = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (int bookId : this.bookIds) {
                ids.put(bookId);
            }
            json.put("Bids", ids);
            json.put("Title", this.title);
            json.put("Summary", this.summary);
            json.put("Uid", this.user.uid);
            json.put("Name", this.user.name);
            json.put("FavCnt", 0);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
