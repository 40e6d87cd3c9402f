/*
 * Response listing style options, each with speed options, and turning them into TagModel lists
 * for selection. Both tag methods use the list position as the TagModel index, paired with the
 * style id or speed value.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreationOptionsModel extends BaseModel {

    public List<CreationOption> data;

    /**
     * Returns a new list on each call; null or empty data gives an empty list. A null entry in
     * data throws when its name is read.
     */
    public List<TagModel> getTagCreationOption() {
        List<TagModel> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                CreationOptionsModel.CreationOption creationOption = data.get(i);
                TagModel model = new TagModel(creationOption.name, i, creationOption.styleId);
                list.add(model);
            }
        }
        return list;
    }

    public static class CreationOption implements Serializable {
        public String styleId;//风格id
        public String name;//风格名
        public List<SpeedOption> speeds;//节奏

        /**
         * Works like the outer method but over speeds: two speeds give tags with indices 0 and 1,
         * each carrying its speed_val.
         */
        public List<TagModel> getTagSpeedOptions() {
            List<TagModel> list = new ArrayList<>();
            if (speeds != null && speeds.size() > 0) {
                for (int i = 0; i < speeds.size(); i++) {
                    CreationOptionsModel.SpeedOption speedOption = speeds.get(i);
                    TagModel model = new TagModel(speedOption.name, i, speedOption.speed_val);
                    list.add(model);
                }
            }
            return list;
        }

        /**
         * Unlike the tag methods, this returns null when speeds is null and an empty array when it
         * is empty. A null entry maps to "0", so an entry with speed_val "120" followed by a null
         * gives ["120", "0"].
         */
        public String[] getSpeedValues() {
            String[] speeds_val = null;
            if (speeds != null) {
                speeds_val = new String[speeds.size()];
                for (int i = 0; i < speeds.size(); i++) {
                    SpeedOption speedOption = speeds.get(i);
                    if (speedOption != null) {
                        speeds_val[i] = speedOption.speed_val;
                    } else {
                        speeds_val[i] = "0";
                    }
                }
            }
            return speeds_val;
        }

    }

    /**
     * Non-static, unlike CreationOption, so building one in code needs an enclosing
     * CreationOptionsModel.
     */
    public class SpeedOption implements Serializable {
        public String id;//节奏id
        public String name;//节奏名
        public String speed_val;
    }
}
