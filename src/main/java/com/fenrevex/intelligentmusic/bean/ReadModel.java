/*
 * Builds a one-item JSON read report from a RecommendModel, copying its feed type and id, mood,
 * opus id, style, genre and customer id as author.
 */
package com.fenrevex.intelligentmusic.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读模型
 */
public class ReadModel implements Serializable {

    public String feed_type;
    public String feed_id;
    public String mood;

    public String id;
    public String style;
    public String genre;
    public String author;
    public String readType;

    public ReadModel(RecommendModel data) {
        this.feed_type = data.feed_type;
        this.feed_id = data.feed_id;
        this.mood = data.mood;

        this.id = data.opus_id;
        this.style = data.style;
        this.genre = data.genre;
        this.author = data.customer_id;

        // readType depends on playPosition alone: below 5000 gives "1", below 10000 gives "2",
        // anything else "3", and unlike PostModel there is no halfway "4" case. Example: 7000
        // gives "2".
        if (data.playPosition < 5000) {
            this.readType = "1";
        } else if (data.playPosition < 10000) {
            this.readType = "2";
        } else {
            this.readType = "3";
        }
    }

    /**
     * Wraps this instance in a list so the JSON is an array holding one object.
     */
    public String toRead() {
        List<ReadModel> readModels = new ArrayList<>();
        readModels.add(this);
        return new Gson().toJson(readModels);
    }
}
