/*
 * Read-only nested model with no setters and no constructor arguments. getCities returns the
 * stored list itself, so a change to that list changes the model.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.List;

/**
 * A country, or a city of one, from the raw area_ench file: its id, Chinese and English names,
 * and, for a country, its cities.
 */
public class AreaEnchCountryModel {
    private String id;
    private String ch;
    private String en;
    private List<AreaEnchCountryModel> cities;

    public String getId() {
        return id;
    }

    public String getCh() {
        return ch;
    }

    public String getEn() {
        return en;
    }

    public List<AreaEnchCountryModel> getCities() {
        return cities;
    }
}
