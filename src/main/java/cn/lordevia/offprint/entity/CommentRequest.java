/*
 * Checks a comment and, if it passes, delivers a request whose toJson builds a JSON body from Uid,
 * Name, Blid and Comment.
 */
package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest {
    private int blid;
    private String comment = "";
    private String name = "";
    private int uid;

    private CommentRequest(int uid, String name, int blid, String comment) {
        this.uid = uid;
        this.name = name;
        this.blid = blid;
        this.comment = comment;
    }

    /**
     * Results go out only through resultConsumer, and a null consumer makes the call do nothing. A
     * rejection delivers "" instead of a request, so the consumer must check the type. comment
     * must be non-null.
     */
    public static void create(int uid, String name, int blid, String comment, ResultConsumer resultConsumer) {
        if (resultConsumer != null) {
            if (StringUtil.isEmpty(name)) {
                resultConsumer.onResult("");
                return;
            }
            int length = comment.length();
            // Both bounds are inclusive: 6 and 500 characters pass, while 5 or 501 fail.
            if (length < 6 || length > 500) {
                resultConsumer.onResult("");
            } else {
                resultConsumer.onResult(new CommentRequest(uid, name, blid, comment));
            }
        }
    }

    public String toJson() {
        String result;
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", this.uid);
            json.put("Name", this.name);
            json.put("Blid", this.blid);
            json.put("Comment", this.comment);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
