/*
 * Builds a brace-wrapped, comma-separated text from a list of string entries, where each entry can
 * be produced by the nested ItemStructure. For example, the items "c1":["i1"] and "c2":["i2","i3"]
 * become {"c1":["i1"], "c2":["i2","i3"]}.
 */
package com.fenrevex.intelligentmusic.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstrumentStructure implements Serializable {

    /**
     * Created lazily by addItemStructure, so it stays null until the first add.
     */
    public List<String> itemStructures;

    public void addItemStructure(String itemStructure) {
        if (itemStructures == null) {
            itemStructures = new ArrayList<>();
        }
        itemStructures.add(itemStructure);
    }

    @Override
    public String toString() {
        // A null or empty list yields an empty string rather than "{}".
        if (itemStructures == null || itemStructures.isEmpty()) {
            return "";
        }
        String subStr = itemStructures.toString();
        if (TextUtils.isEmpty(subStr)) {
            return subStr;
        }
        try {
            // The list's toString gives "[a, b]". The brackets are cut off and replaced by braces,
            // giving "{a, b}", and the ", " separators are kept.
            if (subStr.startsWith("[") && subStr.endsWith("]")) {
                subStr = subStr.substring(1, subStr.length() - 1);
                subStr = "{" + subStr + "}";
                return subStr;
            } else {
                return "";
            }
        } catch (Exception e) {
            return subStr;
        }
    }

    /**
     * One chord id with its instrument ids. Its toString yields a quoted key, a colon and a JSON
     * array, suitable as one entry of the outer list.
     */
    public static class ItemStructure implements Serializable {

        public String chordId;
        public List<String> instrumentIds;

        public ItemStructure() {
            instrumentIds = new ArrayList<>();
        }

        public void setChordId(String chordId) {
            this.chordId = chordId;
        }

        public void addInstrumentId(String instrumentId) {
            if (instrumentIds == null) {
                instrumentIds = new ArrayList<>();
            }
            instrumentIds.add(instrumentId);
        }

        @Override
        public String toString() {
            // Gson serialises the array as a JSON string array, for example ["i1","i2"]. A null
            // chordId is printed as the text null inside the quotes.
            String[] array = instrumentIds.toArray(new String[0]);
            return "\"" + chordId + "\":" + new Gson().toJson(array);
        }

    }

}
