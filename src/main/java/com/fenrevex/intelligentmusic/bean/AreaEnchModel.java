/*
 * Wraps a list of AreaEnchCountryModel entries; setData keeps the caller's list reference rather
 * than copying it.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.List;

public class AreaEnchModel {
    private List<AreaEnchCountryModel> data;

    public List<AreaEnchCountryModel> getData() {
        return data;
    }

    public void setData(List<AreaEnchCountryModel> data) {
        this.data = data;
    }
}
