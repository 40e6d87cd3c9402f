/*
 * Holds a response whose data groups lists of MaterialModel entries, each of which may nest
 * MaterialItem entries; all three nested types are Serializable. MaterialModel defines value
 * equality, so entries can be found in lists or used in sets and as map keys.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class AccompanimentsModel extends BaseModel {
    public AccompanimentsModelData data;

    @Override
    public String toString() {
        return "AccompanimentsModel{" +
                "data=" + data +
                "} " + super.toString();
    }

    public static class AccompanimentsModelData implements Serializable {
        public List<MaterialModel> material;
        public List<MaterialModel> userMaterial;
        public List<MaterialModel> list;

        /**
         * Only material is set here; userMaterial and list stay null until assigned.
         */
        public AccompanimentsModelData(List<MaterialModel> material) {
            this.material = material;
        }

        /**
         * The text leaves out the list field, so two instances that differ only there print the
         * same.
         */
        @Override
        public String toString() {
            return "AccompanimentsModelData{" +
                    "material=" + material +
                    ", userMaterial=" + userMaterial +
                    '}';
        }
    }

    public static class MaterialModel implements Serializable {
        public String id;
        public String name;
        public String url;
        public List<AccompanimentsModel.MaterialItem> material;

        public MaterialModel(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "MaterialModel{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", material=" + material +
                    '}';
        }

        /**
         * Compares id, name and url, with null equal only to null; the nested material list is
         * ignored, so two entries with the same three strings but different items count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MaterialModel that = (MaterialModel) o;

            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return url != null ? url.equals(that.url) : that.url == null;
        }

        /**
         * Combines the same three fields that equals compares, with 31 as multiplier and 0 for
         * null, so equal objects always get equal hash codes.
         */
        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }
    }

    public static class MaterialItem implements Serializable {
        public String ins_id;
        public String ins_name;
        public String accompany;
        public String url;

        /**
         * The url field is left out of this text.
         */
        @Override
        public String toString() {
            return "MaterialItem{" +
                    "ins_id='" + ins_id + '\'' +
                    ", ins_name='" + ins_name + '\'' +
                    ", accompany='" + accompany + '\'' +
                    '}';
        }
    }
}
