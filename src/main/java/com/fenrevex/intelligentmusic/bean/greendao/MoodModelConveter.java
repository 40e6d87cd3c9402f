/*
 * Lets greenDAO store a List<MoodModel> in one text column by turning it into JSON with Gson and
 * back.
 */
package com.fenrevex.intelligentmusic.bean.greendao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.bean.MoodModel;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MoodModelConveter implements PropertyConverter<List<MoodModel>, String> {
    @Override
    public List<MoodModel> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the element type that erasure would drop.
        return new Gson().fromJson(databaseValue, new TypeToken<List<MoodModel>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<MoodModel> entityProperty) {
        return new Gson().toJson(entityProperty);
    }
}
