/*
 * Response wrapper over BaseModel whose data holds a list of MaterialModel groups. Each group is
 * keyed by ins, gathers instrument names through addInstrument and carries
 * AccompanimentsModel.MaterialModel entries in data.
 */
package com.fenrevex.intelligentmusic.bean;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源包列表
 */

public class OpusUpKeyModel extends BaseModel {
    public OpusUpKey data;

    @Override
    public String toString() {
        return "OpusUpKeyModel{" +
                "data=" + data +
                "} " + super.toString();
    }

    public static class OpusUpKey implements Serializable {
        public List<MaterialModel> material;

        @Override
        public String toString() {
            return "OpusUpKey{" +
                    "material=" + material +
                    '}';
        }
    }

    public static class MaterialModel implements Serializable {
        public String ins;
        public List<String> name;
        public List<AccompanimentsModel.MaterialModel> data;

        public MaterialModel(String ins) {
            this.ins = ins;
        }

        /**
         * The name list is created on the first add, so it stays null until an instrument is
         * added; duplicate names are kept.
         */
        public void addInstrument(InstrumentModel instrument) {
            if (name == null) name = new ArrayList<>();
            name.add(instrument.instrumentName);
        }

        /**
         * Writes name as a Gson JSON array but leaves data out of the text.
         */
        @Override
        public String toString() {
            return "{" +
                    "ins:'" + ins + '\'' +
                    ", name:" + new Gson().toJson(name) +
                    '}';
        }
    }
}
