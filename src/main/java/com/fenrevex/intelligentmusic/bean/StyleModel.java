/*
 * Response model whose data is a list of MoodModel entries, carried alongside the BaseModel
 * fields.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.ArrayList;

public class StyleModel extends BaseModel {
    public ArrayList<MoodModel> data;
}
