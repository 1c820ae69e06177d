/*
 * Network reads a chapter as the server sends it; Local also restores the book Id, local Path and
 * LoadStatus, which toJson always writes, so a stored object round-trips through Local.
 */
package cn.lordevia.offprint.json;

import cn.lordevia.offprint.entity.SongBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SongBean (a chapter) to and from JSON {Rid, Name, Artist, Duration (s), ResPath, Popularity}.
 * Local also keeps the book Id, the local file Path and the LoadStatus.
 */
public enum SongParser implements JsonConverter {
    Network, Local;

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        SongBean song = new SongBean();
        // Rid is required: getInt throws JSONException when it is missing or not a number.
        song.rid = json.getInt("Rid");
        song.name = json.optString("Name");
        song.artist = json.optString("Artist");
        song.duration = json.optInt("Duration");
        song.resPath = json.optString("ResPath");
        song.popularity = json.optInt("Popularity");
        if (this == Local) {
            song.id = json.optInt("Id");
            // With null as the fallback, a missing Path leaves localPath null rather than empty
            // text.
            song.localPath = json.optString("Path", null);
            // A missing LoadStatus becomes -1, unlike the 0 default of the other number members.
            song.loadStatus = json.optInt("LoadStatus", -1);
        }
        return song;
    }

    @Override
    public JSONObject toJson(Object target) {
        SongBean song = (SongBean) target;
        JSONObject json = new JSONObject();
        try {
            json.put("Rid", song.rid);
            json.put("Name", song.name);
            json.put("Artist", song.artist);
            json.put("Duration", song.duration);
            json.put("ResPath", song.resPath);
            json.put("Popularity", song.popularity);
            json.put("Id", song.id);
            json.put("Path", song.localPath);
            json.put("LoadStatus", song.loadStatus);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
