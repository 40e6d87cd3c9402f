/*
 * Builds a one-item JSON play report for an OpusModel from a play position and a total length,
 * both divided by 1000 for the time fields; toRead wraps the instance in a list, so the JSON is an
 * array of one object.
 */
package com.fenrevex.intelligentmusic.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostModel implements Serializable {

    private String feed_type = "1";
    private String type;
    private String mood;
    private String feed_id;
    private String id;
    private String style;
    private String genre;
    private String author;
    private String readType;
    private String totalTime;

    private String readTime;

    public PostModel(OpusModel data, long get_pos, long total) {
        this.type = Integer.toString(data.type);
        this.mood = "";//mood
        this.feed_id = data.feed_id;
        this.id = data.opus_id;
        this.style = data.style;
        this.genre = "";//genre
        // data.userInfo must be non-null, or this line throws NullPointerException.
        this.author = data.userInfo.userId;

        // readType is "4" past the halfway mark, else "1", "2" or "3" for positions below 5000,
        // below 10000, or beyond. Example: total 60000 and position 8000 give "2"; position 31000
        // gives "4".
        if (get_pos > (total / 2)) {
            this.readType = "4";
        } else if (get_pos < 5000) {
            this.readType = "1";
        } else if (get_pos < 10000) {
            this.readType = "2";
        } else {
            this.readType = "3";
        }

        // Within 1000 of the end the full length is reported: position 59500 of 60000 gives
        // readTime "60" instead of "59".
        if (total - get_pos < 1000) {
            this.readTime = Long.toString((total) / 1000);
        } else {
            this.readTime = Long.toString((get_pos) / 1000);
        }

        this.totalTime = Long.toString((total) / 1000);
    }

    public String toRead() {
        List<PostModel> postModels = new ArrayList<>();
        postModels.add(this);
        return new Gson().toJson(postModels);
    }
}
